/*
 * Turns a pasted goods link into promotion text through the turnChain API call, shows the coupon
 * and commission figures from the reply, and offers sharing to four platforms. A link passed as
 * the data extra is converted at start; otherwise the link button converts the typed text. The
 * platform grid's adapter gets ShareHandler, whose handleMessage copies the field text to the
 * clipboard and calls showShare with data from the last successful conversion, held in linkInfo.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.SharePlatformAdapter;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.CouponItem;
import com.nortavo.taodianke.model.SharePlatform;
import com.nortavo.taodianke.network.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LinkActivity extends BaseActivity {

    @BindView(R.id.link_share_ll)
    LinearLayout link_share_ll;
    @BindView(R.id.content_et)
    EditText content_et;
    @BindView(R.id.link_coupon_tv)
    TextView link_coupon_tv;
    @BindView(R.id.link_commission_tv)
    TextView link_commission_tv;
    @BindView(R.id.link_platform_rv)
    RecyclerView link_platform_rv;
    @BindView(R.id.coupon_ll)
    LinearLayout coupon_ll;
    @BindView(R.id.commission_ll)
    LinearLayout commission_ll;
    @BindView(R.id.commission_rate_ll)
    LinearLayout commission_rate_ll;
    @BindView(R.id.link_commission_rate_tv)
    TextView link_commission_rate_tv;
    @BindView(R.id.goods_income_ll)
    LinearLayout goods_income_ll;

    /**
     * Handed to the platform adapter; handleMessage acts only on messages whose obj is set.
     */
    private final ShareHandler shareHandler = new ShareHandler(this);
    /**
     * Reply of the last successful conversion; the share handler reads the text, picture and
     * coupon URL from it.
     */
    private CouponItem linkInfo;
    /**
     * Link from the data extra; cleared once the start-up conversion has been sent.
     */
    private String pendingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_link);

        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, getString(R.string.returnLink));
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar, boolean showBack, boolean showRight) {
        super.onCreateCustomToolBar(toolbar, true, false);

        ImageView back_iv = (ImageView) toolbar.findViewById(R.id.back_iv);
        back_iv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back here only hides the keyboard and closes; this screen has no
                        // unsaved-changes check.
                        hideKeyboard(null);
                        finish();
                    }
                });
    }

    private void init() {
        ButterKnife.bind(this);

        // Four columns, so the four platforms from createPlatforms sit in one row.
        link_platform_rv.setLayoutManager(new GridLayoutManager(this, 4));
        SharePlatformAdapter fixedPlatformAdapter = new SharePlatformAdapter(createPlatforms(), shareHandler, 40);
        link_platform_rv.setAdapter(fixedPlatformAdapter);

        pendingText = getIntent().getStringExtra("data");
        // The extra is shown and converted as is, without the trim that link() applies to typed
        // input.
        if (!TextUtils.isEmpty(pendingText)) {
            content_et.setText(pendingText);
            convertLink(pendingText);
            pendingText = "";
        }
    }

    /**
     * The last argument of each entry is the key ShareHandler switches on; a new platform needs a
     * matching case there.
     */
    private ArrayList<SharePlatform> createPlatforms() {
        ArrayList<SharePlatform> platformList = new ArrayList<>();

        platformList.add(
                new SharePlatform(
                        R.drawable.ssdk_oks_classic_wechat,
                        getString(R.string.share_platform_wechat),
                        "wechat"));
        platformList.add(
                new SharePlatform(
                        R.drawable.ssdk_oks_classic_wechatmoments,
                        getString(R.string.share_platform_wechat_moments),
                        "wechat_moments"));
        platformList.add(
                new SharePlatform(
                        R.drawable.ssdk_oks_classic_sinaweibo,
                        getString(R.string.share_platform_sina),
                        "sina"));
        platformList.add(
                new SharePlatform(
                        R.drawable.ssdk_oks_classic_qq,
                        getString(R.string.share_platform_qq),
                        "qq"));

        return platformList;
    }

    @OnClick(R.id.link)
    public void link() {
        // Trimmed so whitespace-only input counts as empty and shows the tip instead of calling
        // the API.
        String content = content_et.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastShort(getString(R.string.inputLinkTip));
        } else {
            convertLink(content);
        }
    }

    @OnClick(R.id.space)
    public void spaceClick() {
        hideKeyboard(null);
    }

    @OnClick(R.id.content_et)
    public void getFocus() {
        // Brings the cursor back after a successful conversion hid it.
        content_et.setCursorVisible(true);
    }

    private void copyContent() {
        String content = content_et.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToastShort(getString(R.string.inputLinkTip));
        } else {
            // The HTML entity &#10; is turned into a real line break before copying.
            copyToClipboard(content.replaceAll("&#10;", "\n"));
            showToastShort(getString(R.string.contentCopied));
        }
    }

    private void convertLink(String link) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((ApiResponse<CouponItem>) result);
            }

            public void handleResponse(ApiResponse<CouponItem> response) {
                // Also replaces the field text with the converted promotion text, which
                // copyContent later copies.
                linkInfo = response.getData();

                link_share_ll.setVisibility(View.VISIBLE);
                content_et.setText(linkInfo.getTurn_chain_item_info());
                content_et.setCursorVisible(false);

                link_coupon_tv.setText(linkInfo.getCoupon_money());

                goods_income_ll.setVisibility(View.VISIBLE);

                // A coupon of "0" or none hides the coupon row.
                if (TextUtils.isEmpty(linkInfo.getCoupon_money()) || linkInfo.getCoupon_money().equals("0")) {
                    coupon_ll.setVisibility(View.GONE);
                } else {
                    coupon_ll.setVisibility(View.VISIBLE);
                }

                // Shows either the commission amount or the rate row, never both: with commission
                // "0" and rate "20", the amount row is hidden and the rate row shows 20.
                if (TextUtils.isEmpty(linkInfo.getCommission()) || "0".equals(linkInfo.getCommission())) {
                    commission_ll.setVisibility(View.GONE);
                    commission_rate_ll.setVisibility(View.VISIBLE);
                } else {
                    commission_ll.setVisibility(View.VISIBLE);
                    commission_rate_ll.setVisibility(View.GONE);
                }

                link_commission_tv.setText(linkInfo.getCommission());
                link_commission_rate_tv.setText(linkInfo.getCommission_rate());

                showToastShort("转链成功");
            }

            @Override
            public void onError(String code, Throwable e) {
                showToastShort(e.getMessage());
                // Hides the income block after a failed conversion; the text field keeps whatever
                // it held.
                goods_income_ll.setVisibility(View.GONE);
            }
        }, new TypeToken<ApiResponse<CouponItem>>() {
        }.getType())
                .turnChain(getToken(), link);
    }

    /**
     * Static with a weak reference so the handler does not itself keep the activity reachable.
     */
    private static class ShareHandler extends Handler {
        private final WeakReference<LinkActivity> activityRef;

        public ShareHandler(LinkActivity activity) {
            activityRef = new WeakReference<LinkActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LinkActivity activity = activityRef.get();

            if (msg.obj != null) {
                // The field text is copied to the clipboard before sharing, whichever platform was
                // picked.
                activity.copyContent();

                //分享图文
                String platform;
                String title = "";
                String content = activity.linkInfo.getTurn_chain_item_info();
                String imageUrl = activity.linkInfo.getPic_url();
                String url = activity.linkInfo.getCoupon_url();
                
                // Title is always empty. WeChat and QQ share only the picture, with text and link
                // cleared; Moments keeps the text but drops the link; Sina Weibo keeps text,
                // picture and coupon link. A key not listed here leaves the platform name empty.
                switch (msg.obj.toString()) {
                    case "wechat":
                        platform = Wechat.NAME;
                        content = "";
                        url = "";
                        break;
                    case "wechat_moments":
                        platform = WechatMoments.NAME;
                        url = "";
                        break;
                    case "sina":
                        platform = SinaWeibo.NAME;
                        break;
                    case "qq":
                        platform = QQ.NAME;
                        content = "";
                        url = "";
                        break;
                    default:
                        platform = "";
                }

                activity.showShare(title, content, imageUrl, url, platform);
            }

        }
    }
}
