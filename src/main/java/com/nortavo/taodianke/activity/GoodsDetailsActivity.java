/*
 * Shows one goods item with its price, coupon, sales and commission, plus a list of recommended
 * items, and handles share, collect, buy and detail-page taps. init reads the item, its num_iid
 * and its type from Intent extras or from a link's query, then requests the detail and the
 * recommendations. A successful detail response is cached in goodsDetail; if no item came in the
 * Intent, one is built from that detail, and bindGoods then fills the views. The tap handlers go
 * through getGoodsDetail, which returns the cached detail or starts a new request and returns
 * null, so a tap before the detail arrives does nothing but reload. Items whose uname is "wfa"
 * call requestShareAuth before sharing or buying.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.GoodsAdapter;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.GoodsDetail;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.SystemUtils;

import java.util.ArrayList;

public class GoodsDetailsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.root_rl)
    RelativeLayout root_rl;
    @BindView(R.id.goods_details_pic_iv)
    ImageView goods_details_pic_iv;
    @BindView(R.id.goods_details_title_tv)
    TextView goods_details_title_tv;
    @BindView(R.id.goods_details_price_tv)
    TextView goods_details_price_tv;
    @BindView(R.id.goods_details_ticket_tv)
    TextView goods_details_ticket_tv;
    @BindView(R.id.goods_details_share_tv)
    TextView goods_details_share_tv;
    @BindView(R.id.goods_details_price1_tv)
    TextView goods_details_price1_tv;
    @BindView(R.id.goods_details_sale_count_tv)
    TextView goods_details_sale_count_tv;
    @BindView(R.id.goods_details_profit_tv)
    TextView goods_details_profit_tv;
    @BindView(R.id.goods_details_generalize_tv)
    TextView goods_details_generalize_tv;
    @BindView(R.id.goods_details_generalize_iv)
    ImageView goods_details_generalize_iv;
    @BindView(R.id.goods_details_buy_tv)
    TextView goods_details_buy_tv;
    @BindView(R.id.goods_details_recommend_rv)
    RecyclerView goods_details_recommend_rv;
    @BindView(R.id.goods_details_sv)
    NestedScrollView goods_details_sv;
    @BindView(R.id.details_return_top_iv)
    ImageView details_return_top_iv;
    @BindView(R.id.goods_details_profit_ll)
    LinearLayout goods_details_profit_ll;
    @BindView(R.id.goods_details_sale_count_ll)
    LinearLayout goods_details_sale_count_ll;
    @BindView(R.id.goods_details_generalize_ll)
    LinearLayout goods_details_generalize_ll;
    @BindView(R.id.goods_details_fail_tv)
    TextView goods_details_fail_tv;

    /**
     * Picasso holds Target objects weakly, so it is kept in a field; a local target could be
     * collected before the image arrives. A failed load shows the failure text, which reloadImage
     * uses as a retry button, and a later success hides it again.
     */
    private Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            goods_details_pic_iv.setImageBitmap(bitmap);
            goods_details_fail_tv.setVisibility(View.GONE);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            goods_details_fail_tv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        init();
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar, boolean showBack, boolean showRight) {
        super.onCreateCustomToolBar(toolbar, showBack, showRight);
        toolbar.setVisibility(View.GONE);
    }

    private GoodsAdapter recommendAdapter;
    private final String taoKouLingKey = "tao_kou_ling";
    /**
     * Items with this uname must pass requestShareAuth before share and buy, and their share label
     * comes from loadGoodsDetail.
     */
    private final String unameWfa = "wfa";
    /**
     * Items of this type hide the collect block in bindGoods; openByType also opens them in Taobao
     * or a web view.
     */
    private final String goodsTypeQw = "qw";

    /**
     * Set from the "data" extra or, when that is absent, built in loadGoodsDetail; many handlers
     * read it without a null check once goodsDetail is non-null.
     */
    private GoodsItem goods;
    private String numIid;
    private String goodsType;
    /**
     * Null until a detail request succeeds; getGoodsDetail relies on this to decide whether to
     * reload.
     */
    private GoodsDetail goodsDetail;
    /**
     * Mirrors the server's is_like flag and is changed only through setCollectedState.
     */
    private boolean collected = false;

    private void init() {
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).statusBarDarkFont(false).init();
        ImmersionBar.setTitleBar(this, toolbar);
        Intent intent = getIntent();

        goods_details_recommend_rv.setLayoutManager(new LinearLayoutManager(this));
        recommendAdapter = new GoodsAdapter(this, null, null);
        goods_details_recommend_rv.setAdapter(recommendAdapter);
        // The share button and the profit row are shown only to a logged-in user with a non-empty
        // pid.
        goods_details_share_tv.setVisibility(getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid()) ? View.VISIBLE : View.GONE);
        goods_details_profit_ll.setVisibility(getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid()) ? View.VISIBLE : View.GONE);
        // Without a pid the share view gets weight 4 layout params but stays hidden.
        if (getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getPid())) {
            goods_details_share_tv.setVisibility(View.GONE);
            goods_details_share_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4.0f));
        }
        // When the screen is opened by id or by link, this extra is absent and goods stays null
        // until the detail response arrives.
        goods = (GoodsItem) intent.getSerializableExtra("data");
        numIid = intent.getStringExtra("num_iid");
        goodsType = intent.getStringExtra("goods_type");

        // Opened from a link: id and type come from the query string
        Uri uri = intent.getData();
        // A link overrides both extras; a query without id or type leaves the field null, because
        // getQueryParameter returns null for a missing key.
        if (uri != null) {
            numIid = uri.getQueryParameter("id");
            goodsType = uri.getQueryParameter("type");
        }

        loadGoodsDetail();

        // Lets the recommendation list scroll together with the NestedScrollView instead of
        // scrolling on its own.
        goods_details_recommend_rv.setNestedScrollingEnabled(false);

        goods_details_sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The return-to-top icon shows only after scrolling past 1280 pixels.
                details_return_top_iv.setVisibility(scrollY > 1280 ? View.VISIBLE : View.GONE);
            }
        });

        loadRecommend();
    }

    /**
     * Does nothing while goods is null, so the views are only filled after an item exists.
     */
    private void bindGoods() {
        if (goods != null) {
            Picasso.with(this).load(goods.getPic_url()).placeholder(R.mipmap.img_loading).into(picassoTarget);
            goods_details_title_tv.setText(goods.getTitle());
            goods_details_price_tv.setText(goods.getCoupon_price());
            goods_details_price1_tv.setText(goods.getPrice());
            goods_details_profit_tv.setText(goods.getYong_jin());
            goods_details_ticket_tv.setText(goods.getQuan());
            String saleCount = goods.getVolume();
            int intSaleCount = 0;
            // A null or non-numeric volume throws NumberFormatException and counts as 0, which
            // hides the sales row.
            try {
                intSaleCount = Integer.parseInt(saleCount);
            } catch (NumberFormatException e) {
                intSaleCount = 0;
            }
            goods_details_sale_count_ll.setVisibility(intSaleCount > 0 ? View.VISIBLE : View.GONE);
            // Counts above 9999 are shown in ten-thousands by slicing the original string, which
            // truncates instead of rounding: "123456" becomes "12" + "." + "34" + the tentTousand
            // string; 9999 or less is shown unchanged.
            saleCount = intSaleCount > 9999 ? saleCount.substring(0, saleCount.length() - 4) + "." +
                    saleCount.substring(saleCount.length() - 4, saleCount.length() - 2) +
                    getString(R.string.tentTousand) : saleCount;
            goods_details_sale_count_tv.setText(saleCount);
            // Only the non-"wfa" label is set here; the "wfa" label is set in loadGoodsDetail.
            if (!unameWfa.equals(goods.getUname())) {
                goods_details_share_tv.setText(getString(R.string.shareNow));
            }
            if (goodsTypeQw.equals(goods.getGoods_type())) {
                goods_details_generalize_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null return means a reload is now pending, and callers then skip their action; each tap
     * made before a response arrives sends one more request.
     */
    private GoodsDetail getGoodsDetail() {
        if (goodsDetail != null) {
            return goodsDetail;
        } else {
            loadGoodsDetail();
            return null;
        }
    }

    @OnClick(R.id.goods_details_share_tv)
    public void share() {
        // Logged-out users are sent to login and this screen closes; generalize instead checks for
        // an empty token and keeps the screen open.
        if (getToken() == null) {
            startActivityByClass(LoginActivity.class);
            finish();
        } else if (getGoodsDetail() != null) {
            // The share screen opens only after the auth request succeeds, and its message is
            // shown as a toast; on error only the error is shown.
            if (unameWfa.equals(goods.getUname())) {
                //申请高佣
                getApiRetrofit(new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    public void handleResponse(ApiResponse response) {
                        showToastShort(response.getMsg());
                        startShare();
                    }

                    @Override
                    public void onError(String errorCode, Throwable e) {
                        showToastShort(e.getMessage());
                    }
                }, new TypeToken<ApiResponse>() {
                }.getType()).requestShareAuth(getToken(), numIid, goods.getCommission_rate());
            } else {
                startShare();
            }
        } else {
            loadGoodsDetail();
        }
    }

    private void startShare() {
        // Called only after the detail is non-null, so both extras are set.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("data", goods);
        intent.putExtra("details", getGoodsDetail());
        startActivity(intent);
    }

    @OnClick(R.id.goods_details_generalize_ll)
    public void generalize() {
        if (TextUtils.isEmpty(getToken())) {
            startActivityByClass(LoginActivity.class);
        } else if (getGoodsDetail() != null) {
            // The collected flag decides between collect and uncollect, and it flips only after
            // the server replies, so a failed request leaves it unchanged.
            if (collected) {
                uncollectGoods();
            } else {
                collectGoods();
            }
        }
    }

    @OnClick(R.id.goods_details_buy_tv)
    public void buy() {
        // Needs both the item and its detail; "wfa" items open the detail URL only after a
        // successful requestShareAuth, and other items open it at once.
        if (goods != null && getGoodsDetail() != null) {
            if (unameWfa.equals(goods.getUname())) {
                getApiRetrofit(new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    public void handleResponse(ApiResponse response) {
                        openByType(goodsDetail.getUrl());
                    }

                    @Override
                    public void onError(String errorCode, Throwable e) {
                        showToastShort(e.getMessage());
                    }
                }, new TypeToken<ApiResponse>() {
                }.getType()).requestShareAuth(getToken(), numIid, goods.getCommission_rate());
            } else {
                openByType(goodsDetail.getUrl());
            }
        }
    }

    @OnClick(R.id.goods_details_tjxqll)
    public void loadDetails() {
        if (getGoodsDetail() != null) {
            Intent intent = new Intent(this, GoodsDetailsWebViewActivity.class);
            intent.putExtra("url", getGoodsDetail().getDetail_url());
            startActivity(intent);
        }
    }

    @OnClick(R.id.goods_details_back_iv)
    public void returnClick() {
        finish();
    }

    @OnClick(R.id.details_return_top_iv)
    public void returnTop() {
        goods_details_sv.smoothScrollTo(0, 0);
    }

    @OnClick(R.id.goods_details_fail_tv)
    public void reloadImage() {
        if (goods != null && !TextUtils.isEmpty(goods.getPic_url())) {
            Picasso.with(this).load(goods.getPic_url()).placeholder(R.mipmap.img_loading).into(picassoTarget);
        }
    }

    /**
     * Only "qw", "tdk" and "chuchujie" open anything; any other type, or none, leaves the tap
     * without effect.
     */
    private void openByType(String url) {
        // A null type is mapped to "" because a switch on a null String throws
        // NullPointerException.
        switch (goods.getGoods_type() == null ? "" : goods.getGoods_type()) {
            case "qw":
            case "tdk":
                openTaobaoOrWeb(url);
                break;
            case "chuchujie":
                openChuchujie(url);
                break;
        }
    }

    private void openTaobaoOrWeb(String url) {
        // The kou_ling text is copied to the clipboard whether the Taobao app or the web view
        // opens.
        copyKouLing();
        if (SystemUtils.isPackageInstalled(this, "com.taobao.taobao")) {
            launchTaobao();
        } else {
            openWebView(url);
        }
    }

    private void openChuchujie(String url) {
        openWebView(url);
    }

    private void copyKouLing() {
        if (getGoodsDetail() != null) {
            copyToClipboard(goodsDetail.getKou_ling());
        }
    }

    private void openWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.app_name));
        startActivity(intent);
    }

    private void launchTaobao() {
        Intent launchIntent = getPackageManager().
                getLaunchIntentForPackage("com.taobao.taobao");
        // getLaunchIntentForPackage returns null when the package has no launch activity, and then
        // nothing opens; setFlags replaces the launch intent's existing flags.
        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(launchIntent);
        }
    }

    /**
     * Sets the flag and the label text, color and icon together, so the block always matches the
     * flag.
     */
    private void setCollectedState(boolean collect) {
        collected = collect;
        goods_details_generalize_tv.setTextColor(collect ? getResources().getColor(R.color.wholeYellow) : getResources().getColor(R.color.t666666));
        goods_details_generalize_tv.setText(collect ? "已收藏" : "收藏");
        goods_details_generalize_iv.setImageResource(collect ? R.mipmap.icon_collect_fill : R.mipmap.icon_collect);
    }

    private void loadGoodsDetail() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ApiResponse) o);
            }

            public void handleResponse(ApiResponse<GoodsDetail> response) {
                // Assumes the response data is non-null; the fields below read from it directly.
                goodsDetail = response.getData();
                // Only "Y" counts as collected; any other value, null included, clears the state.
                setCollectedState("Y".equals(goodsDetail.getIs_like()));
                // An item passed in the Intent is kept as is; otherwise one is copied from the
                // detail, with the type taken from the Intent or link rather than from the detail.
                if (goods == null) {
                    goods = new GoodsItem();
                    goods.setNum_iid(numIid);
                    goods.setTitle(goodsDetail.getTitle());
                    goods.setPic_url(goodsDetail.getPic_url());
                    goods.setPrice(goodsDetail.getPrice());
                    goods.setCoupon_price(goodsDetail.getCoupon_price());
                    goods.setQuan(goodsDetail.getQuan());
                    goods.setVolume(goodsDetail.getVolume());
                    goods.setUname(goodsDetail.getUname());
                    goods.setCommission_rate(goodsDetail.getCommission_rate());
                    goods.setYong_jin(goodsDetail.getYong_jin());
                    goods.setGoods_type(goodsType);
                }
                // Each successful load records the item in the viewing history.
                setLookHistory(goods);
                if (!unameWfa.equals(goods.getUname())) {
                    goods_details_share_tv.setText(getString(R.string.shareNow));
                } else {
                    goods_details_share_tv.setText("申请高佣并分享");
                }
                bindGoods();
            }

            @Override
            public void onError(String errorCode, Throwable e) {
                // On failure a passed-in item is still shown; error code "-404" also removes this
                // num_iid from the viewing history.
                if (goods != null) {
                    bindGoods();
                }
                if ("-404".equals(errorCode)) {
                    removeLookHistory(numIid);
                }
                showToastShort(e.getMessage());
                // The share label falls back to this text on any load error, whatever the item's
                // uname.
                goods_details_share_tv.setText("获取优惠券");
            }
        }, new TypeToken<ApiResponse<GoodsDetail>>() {
        }.getType()).getGoodsDetail(getToken(), numIid, goodsType, "");
    }

    private void collectGoods() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ApiResponse) o);
            }

            public void handleResponse(ApiResponse response) {
                setCollectedState(true);
            }

            @Override
            public void onError(String errorCode, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).collect(getToken(), numIid);
    }

    private void uncollectGoods() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ApiResponse) o);
            }

            public void handleResponse(ApiResponse response) {
                setCollectedState(false);
            }

            @Override
            public void onError(String errorCode, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).uncollect(getToken(), numIid);
    }

    private void loadRecommend() {
        // The response replaces the adapter's items; errors are ignored and leave the list as it
        // was.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ApiResponse) o);
            }

            public void handleResponse(ApiResponse<ArrayList<GoodsItem>> response) {
                recommendAdapter.setItems(response.getData());
            }

            @Override
            public void onError(String errorCode, Throwable e) {

            }
        }, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {
        }.getType()).getRecommend(getToken(), numIid);
    }
}
