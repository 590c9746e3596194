/*
 * Runs the settings screen: it shows the cache size, a group-settings entry, password change,
 * cache clearing and logout. init binds the views, registers a local receiver that closes the
 * screen on a "modify_pw" broadcast, and fills the cache label; onDestroy unregisters that
 * receiver. Logout asks for confirmation, broadcasts "user_exit", clears the stored token and user
 * info, and opens MainActivity.
 */
package com.nortavo.taodianke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavo.taodianke.AppApplication;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.util.CacheCleaner;
import com.nortavo.taodianke.util.PrefsStore;

public class SettingActivity extends BaseActivity {

    private LocalBroadcastManager localBroadcastManager;

    @BindView(R.id.user_group_rl)RelativeLayout user_group_rl;
    @BindView(R.id.setting_cache_tv)TextView setting_cache_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    /**
     * The passed title is ignored; the toolbar always shows the settings string.
     */
    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, getString(R.string.setting));
    }

    private void init() {
        ButterKnife.bind(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("modify_pw");
        // This registration is paired with the unregister in onDestroy; without it the receiver
        // would stay registered after the screen closes.
        localBroadcastManager.registerReceiver(receiver, filter);
        setting_cache_tv.setText(getCacheSize());
        // Group settings are shown only for a logged-in user with a non-empty pid.
        user_group_rl.setVisibility(getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getPid()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Built as a field initializer, so it already exists when init registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("modify_pw".equals(action)) {
                finish();
            }
        }
    };

    @OnClick(R.id.user_group_rl)
    public void groupSet() {
        startActivityByClass(GroupMessageSettingActivity.class);
    }

    @OnClick(R.id.user_modify_rl)
    public void modifyPw() {
        startActivityByClass(ModifyPasswordActivity.class);
    }

    @OnClick(R.id.setting_cache_rl)
    public void clearCache() {
        // Besides the app cache, this clears the stored "sp_category" value and the image loader's
        // memory and disk caches, then measures the cache size again for the label.
        CacheCleaner.clearAll(AppApplication.getInstance());
        PrefsStore.saveObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.tokenNamePrefName, "sp_category", null);
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        setting_cache_tv.setText(getCacheSize());
    }

    @OnClick(R.id.exit_tv)
    public void exit() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.exitConfirm)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("user_exit");
                // Listeners for "user_exit" are told before the token and the user info are
                // cleared.
                localBroadcastManager.sendBroadcast(intent);
                PrefsStore.saveObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.tokenNamePrefName, PrefKeys.tokenDataPrefName, null);
                PrefsStore.saveObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.prefFileName, PrefKeys.userInfoPrefName, null);
                startActivityByClass(MainActivity.class);
                finish();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * The label falls back to "0MB" when measuring the cache directory throws.
     */
    private String getCacheSize() {
        String cacheSize = "0MB";
        try {
            cacheSize = CacheCleaner.getFormattedSize(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }
}
