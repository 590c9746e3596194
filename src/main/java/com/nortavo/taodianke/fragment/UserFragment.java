/*
 * Builds the user page: it shows the cached account at once and, when a token exists, fetches
 * fresh account data. Menu rows are shown or hidden from the account's pid, proxy type, store type
 * and marketing flag. Taps open other screens, share the app, show a contact dialog or ask the
 * host to check for updates, several of them logging an analytics event first. The local
 * broadcasts "refresh_user_info" and "update_user" trigger a reload. A first-visit guide overlay
 * is shown once, with the flag kept in AppPrefs.
 */
package com.nortavo.taodianke.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analytics.sdk.Analytics;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.squareup.picasso.Picasso;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.AboutActivity;
import com.nortavo.taodianke.activity.CollectActivity;
import com.nortavo.taodianke.activity.FeedBackActivity;
import com.nortavo.taodianke.activity.LinkActivity;
import com.nortavo.taodianke.activity.LookHistoryActivity;
import com.nortavo.taodianke.activity.MainActivity;
import com.nortavo.taodianke.activity.MySubordinateActivity;
import com.nortavo.taodianke.activity.SettingActivity;
import com.nortavo.taodianke.activity.SharePosterActivity;
import com.nortavo.taodianke.activity.ShareWebViewActivity;
import com.nortavo.taodianke.activity.WebViewActivity;
import com.nortavo.taodianke.constants.AppPrefs;
import com.nortavo.taodianke.listener.GenericMarker;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.ShopAccount;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.CircleTransform;
import com.nortavo.taodianke.util.ImageLoader;
import com.nortavo.taodianke.store.MyStoreActivity;


public class UserFragment extends BaseFragment {

    /**
     * Part of the guide overlay with guide_ll and know_tv; the three are always shown or hidden
     * together.
     */
    @BindView(R.id.guide_v)
    View guide_v;

    private View rootView;

    // 用户头像
    @BindView(R.id.user_avatar_iv)
    ImageView user_avatar_iv;

    // 用户名称
    @BindView(R.id.user_username_tv)
    TextView user_username_tv;

    // 店铺
    @BindView(R.id.user_store_ll)
    LinearLayout user_store_ll;

    @BindView(R.id.root_rl)
    RelativeLayout root_rl;

    // 菜单
    @BindView(R.id.menu_ll)
    LinearLayout menu_ll;

    // 佣金推广
    @BindView(R.id.user_generalize_iv)
    ImageView user_generalize_iv;

    // 我的链接
    @BindView(R.id.user_link_rl)
    RelativeLayout user_link_rl;

    // 微信营销
    @BindView(R.id.user_wx_rl)
    RelativeLayout user_wx_rl;

    // 我的下属
    @BindView(R.id.user_my_sub_rl)
    RelativeLayout user_my_sub_rl;

    // 浏览记录
    @BindView(R.id.user_history_rl)
    RelativeLayout user_history_rl;

    // 生成海报
    @BindView(R.id.user_poster_rl)
    RelativeLayout user_poster_rl;

    @BindView(R.id.user_share_iv)
    ImageView user_share_iv;

    // 关于我们
    @BindView(R.id.user_about_iv)
    ImageView user_about_iv;

    // 版本号显示
    @BindView(R.id.user_version_tv)
    TextView user_version_tv;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.guide_ll)
    LinearLayout guide_ll;

    @BindView(R.id.know_tv)
    TextView know_tv;

    private final String defaultStatus = "0";
    /**
     * Set from the host activity in onAttach; the Callback interface declares no methods.
     */
    private Callback listener;

    /**
     * Stored in onAttach and used as the context for intents, analytics, dialogs and the broadcast
     * manager, so all of those need onAttach to have run.
     */
    private Activity activity;

    private LocalBroadcastManager localBroadcastManager;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The host activity must implement Callback; otherwise this cast throws
        // ClassCastException.
        listener = (Callback) this.activity;
    }

    @Override
    protected void setupView(View view, Bundle savedInstanceState) {
        // Fields marked with BindView stay null until this call, so it must come before any view
        // use below.
        ButterKnife.bind(this, view);
        this.rootView = view;

        // 状态栏与 toolbar 适配
        ImmersionBar.setTitleBar(getActivity(), toolbar);


        user_version_tv.setText("3.0.1");
        // The cached account fills the views at once; loadUserInfo replaces it when its request
        // returns.
        if(baseActivity.getUserInfo() != null){
            bindUserInfo(baseActivity.getUserInfo());
        }

        loadUserInfo();

        // The flag is saved before the guide is shown, so the guide appears only on the first
        // setup and later setups hide it.
        if (!AppPrefs.isGuideLookHistory()) {
            AppPrefs.setGuideLookHistory(true);
            guide_v.setVisibility(View.VISIBLE);
            guide_ll.setVisibility(View.VISIBLE);
            know_tv.setVisibility(View.VISIBLE);
        }else{
            hideGuide();
        }
    }

    private void hideGuide(){
        know_tv.setVisibility(View.GONE);
        guide_v.setVisibility(View.GONE);
        guide_ll.setVisibility(View.GONE);
    }

    /**
     * The empty handler still makes space_view clickable, so taps on it are consumed and nothing
     * happens.
     */
    @OnClick({R.id.space_view})
    public void clickSpace(){
    }

    @OnClick({R.id.know_tv})
    public void clickKnow(){
        hideGuide();
    }

    @OnClick({R.id.user_generalize_iv})
    public void generalize() {
        Analytics.trackEvent(activity, "23");
        startActivity(new Intent(activity, CollectActivity.class));
    }

    @OnClick({R.id.user_my_sub_rl})
    public void mySub() {
        startActivity(new Intent(activity, MySubordinateActivity.class));
    }

    /**
     * 浏览记录
     */
    @OnClick({R.id.user_history_rl})
    public void myHistory() {
        startActivity(new Intent(activity, LookHistoryActivity.class));
    }

    @OnClick({R.id.user_link_rl})
    public void myLink() {
        startActivity(new Intent(activity, LinkActivity.class));
    }

    /**
     * 生成海报
     */
    @OnClick({R.id.user_poster_rl})
    public void sharePoster() {
        Analytics.trackEvent(activity, "24");
        startActivity(new Intent(activity, SharePosterActivity.class));
    }

    @OnClick(R.id.user_about_iv)
    public void about() {
        Analytics.trackEvent(activity, "29");
        startActivity(new Intent(activity, AboutActivity.class));
    }

    @OnClick(R.id.user_share_iv)
    public void feedback() {
        Analytics.trackEvent(activity, "26");
        startActivity(new Intent(activity, FeedBackActivity.class));
    }

    @OnClick({R.id.user_ll})
    public void userInfo() {
        // Opens the share web screen with a fixed URL, title and share text passed as extras.
        Intent intent = new Intent(activity, ShareWebViewActivity.class);
        intent.putExtra("url", "http://www.baidu.com");
        intent.putExtra("title", "test !!!");
        intent.putExtra("text", "text for share");
        startActivity(intent);
    }

    @OnClick(R.id.user_setting_iv)
    public void setting() {
        startActivity(new Intent(activity, SettingActivity.class));
    }

    @OnClick({R.id.user_wx_rl})
    public void wxMarketing() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", "http://wx.shop.example/?m=app&i=sm");
        intent.putExtra("refresh", false);
        startActivity(intent);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Without CALL_PHONE this only requests the permission with code 1001 and places no call;
        // a call starts only when the permission is already granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            getPermission(Manifest.permission.CALL_PHONE, permissionRequestCode);
        } else {
            // ACTION_CALL dials the app_tel number directly, which is why the permission check
            // above is needed.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.app_tel))));
        }
    }

    /**
     * 联系售后
     */
    private View serviceView;

    @OnClick({R.id.user_service_iv})
    public void call() {
        Analytics.trackEvent(activity, "27");
        // A new view is inflated with no parent on each tap, so each dialog gets its own rows and
        // listeners; serviceView keeps only the latest one.
        serviceView = LayoutInflater.from(activity).inflate(R.layout.view_service, null);
        serviceView.findViewById(R.id.phone_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });

        serviceView.findViewById(R.id.qq_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a chat URI from the app_qq string; ACTION_VIEW hands it to an app that
                // handles that scheme.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.app_qq);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        // The cancel listener does nothing itself; the dialog closes on any button press.
        new AlertDialog.Builder(activity).setTitle(getString(R.string.contactService)).setView(serviceView)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user;
    }

    /**
     * 检测更新
     */
    @OnClick(R.id.user_update_iv)
    public void checkUpdate() {
        // Requires the host activity to be a MainActivity, because the next line casts to it.
        Analytics.trackEvent(activity, "28");
        ((MainActivity) activity).checkUpdate(true);
    }

    /**
     * 我的店铺
     */
    @OnClick(R.id.user_store_ll)
    public void myStore() {
        startActivity(new Intent(activity, MyStoreActivity.class));
    }

    /**
     * 分享app
     */
    @OnClick(R.id.user_generalize_ll)
    public void shareApp() {
        Analytics.trackEvent(activity, "25");
        // The share text is the app share text, a newline, then the download URL; the download URL
        // is also passed on its own, along with the icon URL.
        baseActivity.showShare(getString(R.string.app_name), getString(R.string.app_share_text) + "\n"
                + getString(R.string.app_download_url), getString(R.string.app_icon_url), getString(R.string.app_download_url), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both actions lead to the same reload in the receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_user_info");
        filter.addAction("update_user");
        // Registration happens each time the view is created and needs the activity set in
        // onAttach; onDestroy removes it.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.registerReceiver(receiver, filter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both known actions reload the account; any other action is ignored.
            switch (intent.getAction()) {
                case "refresh_user_info":
                    refresh();
                    break;
                case "update_user":
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    public void refresh(){
        loadUserInfo();
    }

    public interface Callback {
    }

    private void bindUserInfo(ShopAccount shopAccount){
        new ImageLoader.ImageRequest(activity)
                .circle(true)
                .imageView(user_avatar_iv)
                .url(shopAccount.getImage())
                .circle(true)
                .build()
                .load();
        // Picasso rejects an empty path, so an empty image URL is passed as null and the default
        // header drawable is shown; CircleTransform crops the loaded image to a circle.
        Picasso.with(activity).load(TextUtils.isEmpty(shopAccount.getImage()) ? null : shopAccount.getImage()).error(R.mipmap.icon_default_header1).placeholder(R.mipmap.icon_default_header1).transform(new CircleTransform()).into(user_avatar_iv);
        user_username_tv.setText(shopAccount.getUsername());
        // The store row shows only for store_type "1" or "2"; null or any other value hides it.
        user_store_ll.setVisibility("1".equals(shopAccount.getStore_type()) || "2".equals(shopAccount.getStore_type()) ? View.VISIBLE : View.GONE);
        // An empty or null pid hides all four rows. Example: with pid "p1", proxy_type "0" and
        // is_wechat_marketing "N", the link and poster rows stay visible and the two lines below
        // hide the sub and WeChat rows.
        if(TextUtils.isEmpty(shopAccount.getPid())){
            user_link_rl.setVisibility(View.GONE);
            user_wx_rl.setVisibility(View.GONE);
            user_my_sub_rl.setVisibility(View.GONE);
            user_poster_rl.setVisibility(View.GONE);
        }else{
            user_link_rl.setVisibility(View.VISIBLE);
            user_wx_rl.setVisibility(View.VISIBLE);
            user_my_sub_rl.setVisibility(View.VISIBLE);
            user_poster_rl.setVisibility(View.VISIBLE);
        }
        // These two lines run after the pid check and only narrow it. The sub row hides also for
        // proxy_type "0" (null shows it). The WeChat row shows only for "Y".
        user_my_sub_rl.setVisibility(TextUtils.isEmpty(shopAccount.getPid()) || "0".equals(shopAccount.getProxy_type()) ? View.GONE : View.VISIBLE);
        user_wx_rl.setVisibility(!TextUtils.isEmpty(shopAccount.getPid()) && "Y".equals(shopAccount.getIs_wechat_marketing()) ? View.VISIBLE : View.GONE);
    }

    public void loadUserInfo() {
        // Without a token no request is made, and the views keep whatever was bound before.
        if (!TextUtils.isEmpty(getToken())) {
            // The TypeToken passes the full generic type ApiResponse<ShopAccount>, which a plain
            // Class object cannot express.
            baseActivity.getApiRetrofit(new ResultCallback<ApiResponse<ShopAccount>>() {
                @Override
                public void onSuccess(ApiResponse<ShopAccount> shopAccountApiResponse) {
                    bindResponse(shopAccountApiResponse);
                }

                @Override
                public void onError(String code, Throwable ex) {
                    // Shows only the exception message as a toast; the error code is not used.
                    baseActivity.showToastShort(ex.getMessage());
                }

                public void bindResponse(ApiResponse<ShopAccount> response) {
                    ShopAccount shopAccount = response.getData();
                    // A response without data leaves both the cached account and the views
                    // unchanged.
                    if(shopAccount != null) {
                        // The account is cached first, so the next setupView can show it before
                        // its own request returns.
                        baseActivity.setUserInfo(shopAccount);
                        bindUserInfo(shopAccount);
                    }
                }
            }, new TypeToken<ApiResponse<ShopAccount>>() {
            }.getType(), null, false).getUserInfo(getToken());
        }
    }

    /**
     * A compile-time constant, so callPhone sees 1001 even though this declaration comes later in
     * the class.
     */
    private final int permissionRequestCode = 1001;

    private GenericMarker<Integer> integerTypeHolder = new GenericMarker<Integer>(){
    };

}
