/*
 * Base for fragments that need their host activity. onAttach stores the host as baseActivity,
 * onCreateView inflates the subclass's layout and passes it to setupView, and the helpers forward
 * token, user and permission requests to that activity. It also keeps a day-long category cache in
 * preferences, written by saveCategories and read back by loadCachedCategories under the same file
 * and key.
 */
package com.nortavo.taodianke.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.CategoryCache;
import com.nortavo.taodianke.model.Category;
import com.nortavo.taodianke.model.ShopAccount;
import com.nortavo.taodianke.util.PrefsStore;

import java.util.ArrayList;

/**
 * Base of the tab fragments: inflates getLayoutId(), hands the view to setupView and reaches the
 * host BaseActivity for the token, the user and the requests.
 */
public abstract class BaseFragment extends Fragment {

    /** The cached categories are fetched again after a day. */
    private static final long CATEGORY_CACHE_MILLIS = 24 * 60 * 60 * 1000L;

    protected BaseActivity baseActivity;

    protected abstract int getLayoutId();

    protected abstract void setupView(View view, Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseActivity. Until this runs,
        // baseActivity is null and every helper here would fail.
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        setupView(view, savedInstanceState);
        return view;
    }

    public String getToken() {
        return baseActivity.getToken();
    }

    public ShopAccount getUserInfo() {
        return baseActivity.getUserInfo();
    }

    /**
     * The result goes to the activity's onRequestPermissionsResult, not this fragment's, since the
     * request is made through the activity.
     */
    public void getPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(baseActivity, new String[]{permission}, requestCode);
    }

    /**
     * The categories saved within the last day, or null.
     */
    public CategoryCache loadCachedCategories() {
        CategoryCache cache = (CategoryCache) PrefsStore.getObject(baseActivity, PrefKeys.tokenNamePrefName, "sp_category");
        // Age is compared with >, so a cache exactly a day old still counts. For a save 25 hours
        // ago the age, 90,000,000 ms, exceeds 86,400,000 and null is returned.
        if (cache == null || System.currentTimeMillis() - cache.getSaveStamp() > CATEGORY_CACHE_MILLIS) {
            return null;
        }
        return cache;
    }

    public void saveCategories(ArrayList<Category> categories) {
        CategoryCache cache = new CategoryCache();
        cache.setCategories(categories);
        // The stamp is the save time, so every save restarts the day.
        cache.setSaveStamp(System.currentTimeMillis());
        PrefsStore.saveObject(baseActivity, PrefKeys.tokenNamePrefName, "sp_category", cache);
    }
}
