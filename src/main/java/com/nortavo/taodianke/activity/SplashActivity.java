/*
 * Runs the app's start screen. onCreate starts loadImageInfo at once, then shows either the guide
 * pager or the countdown, chosen by a saved flag. The guide's last page saves that flag and starts
 * the countdown itself. The countdown is the tick Runnable posted on handler: it relabels
 * cut_down_tv each second and ends in jumpThis, the one way out to MainActivity. startActive also
 * leaves through jumpThis and then opens the start image's page, and every exit stops the tick
 * first.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.AppApplication;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.IndexAdapter;
import com.nortavo.taodianke.adapter.ViewPagerAdapter;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.ImageInfo;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.PrefsStore;

import java.util.ArrayList;

/**
 * 启动页: the guide pages on the first run, then the start image with a 3-second countdown
 * (tap to skip) and the main screen. Fetches the start-up info meanwhile.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Preference key of the flag that the guide has been finished; onCreate reads it and the last
     * guide page writes it.
     */
    private static final String GUIDE_SPLASH = "guide_splash";

    ImageView img_pic;
    Toolbar toolbar;
    ViewPager splash_guide_vp;
    RecyclerView splash_index_rv;
    TextView cut_down_tv;

    /**
     * Created while the activity is built on the main thread, so tick runs there and may change
     * cut_down_tv.
     */
    private final Handler handler = new Handler();
    /**
     * Seconds still to show. It only goes down and is never reset, so the countdown runs once per
     * activity.
     */
    private int secondsLeft = 3;
    /**
     * Trace from 3: the label reads 跳过 3 at once, 跳过 2 after one second and 跳过 1 after two. On the
     * fourth run, three seconds in, secondsLeft is 0 and jumpThis leaves. The post-decrement shows
     * the value before lowering it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                jumpThis();
                return;
            }
            cut_down_tv.setText("跳过 " + secondsLeft--);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        toolbar.setVisibility(View.GONE);
        // The request goes out on both paths, so the start image may already be loaded when the
        // guide ends.
        loadImageInfo();
        // The flag is written only by a tap on the last guide page, so the guide keeps showing
        // until the user has tapped through it once.
        if (PrefsStore.getBoolean(PrefKeys.prefFileName, GUIDE_SPLASH)) {
            startCountDown();
        } else {
            showGuide();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending tick so the countdown cannot call jumpThis after the activity is gone.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    /**
     * Replaces the stored start info with the server's and shows its image in img_pic. The image
     * appears only after a successful response, never from the cached info, and the countdown runs
     * on regardless of the outcome.
     */
    private void loadImageInfo() {
        getApiRetrofit(new ResultCallback<ApiResponse<ImageInfo>>() {
            @Override
            public void onSuccess(ApiResponse<ImageInfo> response) {
                // A response with no data is ignored, so the stored info is not overwritten.
                ImageInfo info = response.getData();
                if (info != null) {
                    // look_time is kept on the device only; the server's value would bring the
                    // last notice back on every start.
                    ImageInfo cached = getImageInfo();
                    if (cached != null) {
                        info.setLook_time(cached.getLook_time());
                    }
                    setImageInfo(info);
                    AppApplication.imageLoader.displayImage(info.getImg(), img_pic, AppApplication.displayOptions);
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                // The cached info, if any, stays in use.
            }
        }, new TypeToken<ApiResponse<ImageInfo>>() {
        }.getType(), null, false).fetchImageInfo();
    }

    /**
     * Guide pages (placeholder colours) with dots that follow the page; a tap on the last page
     * ends the guide for good.
     */
    private void showGuide() {
        cut_down_tv.setVisibility(View.GONE);
        // One page per colour, so adding a colour adds a page and a dot; the click listener below
        // always goes on whichever page is last.
        int[] colours = {R.color.wholeRed, R.color.wholeYellow, R.color.t5490ff};
        ArrayList<View> pages = new ArrayList<>();
        for (int colour : colours) {
            ImageView page = new ImageView(this);
            page.setBackgroundColor(ContextCompat.getColor(this, colour));
            pages.add(page);
        }
        pages.get(pages.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the countdown starts, so the next start skips the guide even if the
                // app is closed during the countdown.
                PrefsStore.saveBoolean(PrefKeys.prefFileName, GUIDE_SPLASH, true);
                splash_guide_vp.setVisibility(View.GONE);
                splash_index_rv.setVisibility(View.GONE);
                startCountDown();
            }
        });
        // Dots sized to the page count; onPageSelected moves the highlight so it follows each
        // swipe.
        final IndexAdapter indexAdapter = new IndexAdapter(pages.size());
        splash_index_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        splash_index_rv.setAdapter(indexAdapter);
        splash_index_rv.setVisibility(View.VISIBLE);
        splash_guide_vp.setAdapter(new ViewPagerAdapter(pages));
        splash_guide_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexAdapter.setSelection(position);
            }
        });
        splash_guide_vp.setVisibility(View.VISIBLE);
    }

    private void startCountDown() {
        // The label is hidden while the guide shows and is made visible only here.
        cut_down_tv.setVisibility(View.VISIBLE);
        // post rather than postDelayed, so the first number appears at once.
        handler.post(tick);
    }

    /**
     * Tap on the start image: the main screen with the image's page over it.
     */
    public void startActive() {
        ImageInfo info = getImageInfo();
        // With no stored info, an empty url or an exit already under way, the tap does nothing and
        // the countdown keeps running.
        if (info == null || TextUtils.isEmpty(info.getUrl()) || isFinishing()) {
            return;
        }
        // MainActivity is started first, so the web page opens above it and back returns to the
        // main screen rather than to this one.
        jumpThis();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", info.getUrl());
        startActivity(intent);
    }

    /**
     * 跳过: straight to the main screen.
     */
    public void jumpThis() {
        // Stops a second exit, such as a skip tap landing in the same moment as the last tick,
        // from starting MainActivity twice.
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacks(tick);
        startActivityByClass(MainActivity.class);
        finish();
    }
}
