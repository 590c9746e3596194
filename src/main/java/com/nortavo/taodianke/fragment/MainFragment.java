/*
 * Shows a progress bar when the fragment first starts and hides it two seconds later through a
 * delayed task on a main-thread handler. It also keeps one text argument across state saves. The
 * task holds the fragment only weakly and is removed from the handler when the view is destroyed,
 * so a pending hide does not outlive the view.
 */
package com.nortavo.taodianke.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortavo.taodianke.R;

import java.lang.ref.WeakReference;

public class MainFragment extends Fragment {

    public static final String TAG = MainFragment.class.getSimpleName();

    /**
     * One handler is shared by all instances and bound to the main looper, so the hide task always
     * runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private HideLoadingTask hideLoadingTask = new HideLoadingTask(this);

    private String mText;
    private ProgressBar progressBar;
    private TextView reloadTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires an arguments bundle; without one, getArguments() returns null and this line
        // throws.
        mText = getArguments().getString("extra_text");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reloadTextView = (TextView) view.findViewById(R.id.reload_tv);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a fresh start shows the loader; after recreation the saved text replaces the
        // argument value and no loader is shown.
        if (savedInstanceState == null) {
            showLoadingDelayed();
        } else {
            mText = savedInstanceState.getString("extra_text");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("extra_text", mText);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending hide so it cannot reach the views released just below.
        handler.removeCallbacks(hideLoadingTask);

        reloadTextView = null;
        progressBar = null;
        super.onDestroyView();
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showLoadingDelayed() {
        setProgressVisible(true);
        // Example: if the bar is shown at time t, the task runs at t + 2000 ms and hides it,
        // unless onDestroyView removed the task first.
        handler.postDelayed(hideLoadingTask, 2000);
    }

    /**
     * Static and holding only a weak reference, so a queued task does not keep a finished fragment
     * alive.
     */
    private static class HideLoadingTask implements Runnable {
        WeakReference<MainFragment> fragmentRef;

        public HideLoadingTask(MainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            final MainFragment fragment = fragmentRef.get();
            // Skips the hide when the fragment has been collected or is detached.
            if (fragment != null && !fragment.isDetached()) {
                fragment.setProgressVisible(false);
            }
        }
    }
}
