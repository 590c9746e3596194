/*
 * Shows a share poster fetched from the API and lets the user send its image URL to a social
 * platform. onCreate binds the views and calls init, which fills a four-column platform grid and
 * then starts loadPoster. loadPoster shows a progress dialog, requests poster info with the user's
 * token, and hands the returned QR code URL to Picasso; the Picasso Target then dismisses the
 * dialog and shows either the bitmap or the failure text. A platform tap comes back through
 * ShareHandler, which maps the tapped alias to a ShareSDK platform name and shares imageUrl.
 * imageUrl is the state shared by the load path and the share path, and it stays empty until a
 * load succeeds.
 */
package com.nortavo.taodianke.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.SharePlatformAdapter;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.PosterInfo;
import com.nortavo.taodianke.model.SharePlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SharePosterActivity extends BaseActivity {
    @BindView(R.id.poster_iv) ImageView poster_iv;
    @BindView(R.id.poster_platform_rv) RecyclerView poster_platform_rv;
    @BindView(R.id.fail_tv) TextView fail_tv;
    private ProgressDialog progressDialog;
    /**
     * Written by loadPoster's success callback and read by ShareHandler when a platform is tapped.
     */
    private String imageUrl = "";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        init();
    }

    /**
     * Ignores the title argument, so the toolbar always shows the sharePoster string.
     */
    @Override public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, getString(R.string.sharePoster));
    }

    /**
     * The handler is static and holds the activity only weakly, so messages still queued do not
     * keep a finished activity in memory. As a field initializer it exists before onCreate runs,
     * so init can already pass it to the adapter.
     */
    private final ShareHandler shareHandler = new ShareHandler(this);

    private void init() {
        ButterKnife.bind(this);
        poster_platform_rv.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter gets the handler instead of a listener, so platform taps arrive as messages
        // and ShareHandler reads the alias from msg.obj.
        poster_platform_rv.setAdapter(new SharePlatformAdapter(buildPlatformList(), shareHandler, 40));
        loadPoster();
    }

    /**
     * The alias strings must match the case labels in ShareHandler.handleMessage; a platform whose
     * alias has no case is shared with an empty platform name.
     */
    private ArrayList<SharePlatform> buildPlatformList() {
        ArrayList<SharePlatform> sharePlatforms = new ArrayList<>();

        sharePlatforms.add(new SharePlatform(
            R.drawable.ssdk_oks_classic_wechat,
            getString(R.string.share_platform_wechat),
            "wechat"
        ));

        sharePlatforms.add(new SharePlatform(
            R.drawable.ssdk_oks_classic_wechatmoments,
            getString(R.string.share_platform_wechat_moments),
            "wechat_moments"
        ));

        sharePlatforms.add(new SharePlatform(
            R.drawable.ssdk_oks_classic_sinaweibo,
            getString(R.string.share_platform_sina),
            "sina"
        ));

        sharePlatforms.add(new SharePlatform(
            R.drawable.ssdk_oks_classic_qq,
            getString(R.string.share_platform_qq),
            "qq"
        ));

        return sharePlatforms;
    }

    /**
     * Both the API failure path and the image callbacks end here. The null check covers a call
     * made before loadPoster has created a dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null) progressDialog.cancel();
    }

    /**
     * Kept in a field because Picasso holds Targets only weakly; an anonymous Target that nothing
     * else references could be collected before the image arrives.
     */
    private Target imageLoadCallback = new Target() {
        @Override public void onBitmapFailed(Drawable drawable) {
            dismissProgress();
            fail_tv.setVisibility(View.VISIBLE);
        }

        // Nothing to do here, because loadPoster already shows the progress dialog before the
        // request starts.
        @Override public void onPrepareLoad(Drawable drawable) {

        }

        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            fail_tv.setVisibility(View.GONE);
            dismissProgress();
            poster_iv.setImageBitmap(bitmap);
        }
    };

    @OnClick(R.id.poster_record_ll) public void shareRecord() {
        startActivityByClass(PosterRecordActivity.class);
    }

    @OnClick(R.id.poster_share_ll) public void share() {
        poster_platform_rv.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the poster hides the platform grid again, so it works together with share().
     */
    @OnClick(R.id.poster_iv) public void hide() {
        poster_platform_rv.setVisibility(View.GONE);
    }

    /**
     * Each retry goes through loadPoster, so a new progress dialog is shown for every attempt.
     */
    @OnClick(R.id.fail_tv) public void reload() {
        loadPoster();
    }

    private void loadPoster() {
        // Replaces the previous dialog reference, so dismissProgress only ever cancels the newest
        // dialog.
        progressDialog = ProgressDialog.show(this, "", "正在加载海报");

        getApiRetrofit(new ResultCallback<ApiResponse<PosterInfo>>() {
            @Override public void onSuccess(ApiResponse<PosterInfo> response) {
                fail_tv.setVisibility(View.GONE);
                // Set before the image download starts, so sharing uses this URL even if Picasso
                // later fails to decode it.
                imageUrl = response.getData().getQrcode_url();

                // The progress dialog stays up until imageLoadCallback reports either success or
                // failure.
                Picasso.with(SharePosterActivity.this)
                    .load(imageUrl)
                    .into(imageLoadCallback);
            }

            @Override public void onError(String errorMsg, Throwable t) {
                fail_tv.setVisibility(View.VISIBLE);
                dismissProgress();
            }
        }, new TypeToken<ApiResponse<PosterInfo>>() {
        }.getType(), null, false).getPosterInfo(getToken());
    }

    private static class ShareHandler extends Handler {
        private final WeakReference<SharePosterActivity> activityRef;

        public ShareHandler(SharePosterActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SharePosterActivity activity = activityRef.get();

            // Messages without an obj are ignored. An alias with no matching case leaves
            // platformTarget as the empty string.
            if (msg.obj != null) {
                String platformTarget = "";

                switch (msg.obj.toString()) {
                    case "wechat":
                        platformTarget = Wechat.NAME;
                        break;
                    case "wechat_moments":
                        platformTarget = WechatMoments.NAME;
                        break;
                    case "sina":
                        platformTarget = SinaWeibo.NAME;
                        break;
                    case "qq":
                        platformTarget = QQ.NAME;
                        break;
                    case "qzone":
                        platformTarget = QZone.NAME;
                        break;
                }

                // Only the image URL and the platform are filled in; the other share fields are
                // passed as empty strings.
                activity.showShare("", "", activity.imageUrl, "", platformTarget);
            }
        }
    }
}
