/*
 * Shows a paged, sortable list of goods for a category or a link type, and builds share images for
 * the goods the user selects. Each sort, retry or pull-to-refresh resets paging and calls
 * loadGoods, whose callbacks update hasNext, loading and currentPage; currentPage holds the number
 * the next request will send. The adapter talks back through GoodsHandler messages for load-more,
 * opening details, selection changes and selection mode. Sharing runs as a chain: Picasso loads
 * each selected picture in turn, then details are fetched one at a time, then a background thread
 * renders and saves the images and posts message 11 so the share starts on the main thread.
 */
package com.nortavo.taodianke.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analytics.sdk.Analytics;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.GoodsAdapter;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.GoodsDetail;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.ShareImageUtils;
import com.nortavo.taodianke.util.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GoodsActivity extends BaseActivity {

    @BindView(R.id.sort_price_tv) TextView sort_price_tv;
    @BindView(R.id.sort_time_tv) TextView sort_time_tv;
    @BindView(R.id.sort_sell_tv) TextView sort_sell_tv;
    @BindView(R.id.sort_amount_tv) TextView sort_amount_tv;
    @BindView(R.id.refresh_rl) SmartRefreshLayout refresh_rl;
    @BindView(R.id.goods_rv) RecyclerView goods_rv;
    @BindView(R.id.empty_tv) TextView empty_tv;
    @BindView(R.id.sort_ll) LinearLayout sort_ll;
    @BindView(R.id.bottom_ll) LinearLayout bottom_ll;
    @BindView(R.id.goods_share_count_tv) TextView goods_share_count_tv;
    @BindView(R.id.goods_share_confirm_tv) TextView goods_share_confirm_tv;
    @BindView(R.id.goods_share_moments_tv) TextView goods_share_moments_tv;
    @BindView(R.id.error_root_ll) LinearLayout error_root_ll;

    private GoodsAdapter goodsAdapter;
    private TextView toolbarRightTv;

    private ArrayList<GoodsItem> goodsList = new ArrayList<>();

    private String sortId = "1"; //默认是按照时间进行的排序

    /**
     * Paging state: hasNext comes from the server's hasnext flag, currentPage is post-incremented
     * when a request is built, and loading stays true while a list request is pending.
     */
    private boolean hasNext = true;
    private int currentPage = 1;

    private boolean loading = false;

    private String cate_id = "";
    private String linkType = "";

    /**
     * Created during construction on the main thread, so message 11 sent from the share worker
     * thread is handled on the main thread; the adapter also receives this handler.
     */
    private final GoodsHandler handler = new GoodsHandler(this);

    /**
     * Share pipeline state, all cleared in shareToWxMoments before each run: picUrlMap maps
     * selection keys to picture URLs, bitmapMap holds downloaded pictures, goodsDetails collects
     * fetched details, and sharedImagePaths gets one path or URL per detail.
     */
    private HashMap<String, String> picUrlMap = new HashMap<>();
    private HashMap<String, Bitmap> bitmapMap = new HashMap<>();
    private ArrayList<String> sharedImagePaths = new ArrayList<>();
    private ArrayList<GoodsDetail> goodsDetails = new ArrayList<>();
    /**
     * Walks picUrlMap while pictures load; currentPictureEntry is the entry Picasso is loading
     * now, read back by picassoTarget to know which key a result belongs to.
     */
    private Iterator<HashMap.Entry<String, String>> pictureIterator;
    private Map.Entry<String, String> currentPictureEntry;
    private String shareText = "";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        init();
        // Users with a non-empty pid start sorted by id "1" (time) and others by "5" (price), in
        // line with which of the price and amount labels init shows.
        sortGoods((getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid())) ? "1" : "5");
    }

    @Override public void setToolbarTitle(Toolbar toolbar, String title) {
        // The passed title is ignored: a launch by URI uses the app_title query parameter, and any
        // other launch uses the "category" extra.
        Uri data = getIntent().getData();
        super.setToolbarTitle(toolbar,
            data != null ? data.getQueryParameter("app_title") : getIntent().getStringExtra("category"));
    }

    @Override public void onCreateCustomToolBar(Toolbar toolbar, boolean showBack, boolean showRight) {
        // Always asks for the back and right views, whatever the caller passed; the right view
        // becomes a cancel button that stays hidden until message 9 shows it.
        super.onCreateCustomToolBar(toolbar, true, true);
        toolbarRightTv = (TextView) toolbar.findViewById(R.id.toolbar_right_tv);
        toolbarRightTv.setText("取消");
        toolbarRightTv.setVisibility(View.GONE);

        toolbarRightTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Leaving selection mode hides the cancel button and the share bar, resets the
                // count label to 0 and tells the adapter to stop selecting.
                toolbarRightTv.setVisibility(View.GONE);
                bottom_ll.setVisibility(View.GONE);
                goods_share_count_tv.setText("0");
                goodsAdapter.setSelectionMode(false);
            }
        });
    }

    private void init() {
        ButterKnife.bind(this);
        // Extras are read first; when the activity was opened by a URI, its cate_id and type query
        // parameters replace them, even when those parameters are absent and come back null.
        cate_id = getIntent().getStringExtra("id");
        linkType = getIntent().getStringExtra("type");
        Uri data = getIntent().getData();
        if (data != null) {
            cate_id = data.getQueryParameter("cate_id");
            linkType = data.getQueryParameter("type");
        }
        // A non-empty link type means a fixed list with no sort options, so the sort bar is hidden
        // and loadGoods takes the link-type request.
        sort_ll.setVisibility(TextUtils.isEmpty(linkType) ? View.VISIBLE : View.GONE);
        // Users with a pid see the amount sort in place of the price sort.
        sort_price_tv.setVisibility(
            (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid())) ? View.GONE : View.VISIBLE);
        sort_amount_tv.setVisibility(
            (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid())) ? View.VISIBLE : View.GONE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager.setAutoMeasureEnabled(true);
        goods_rv.setLayoutManager(linearLayoutManager);
        // The adapter receives the handler and a flag that is true only when the user has a
        // non-empty pid.
        goodsAdapter = new GoodsAdapter(this, null, handler,
            !(getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getPid())));
        goods_rv.setAdapter(goodsAdapter);

        refresh_rl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override public void onLoadmore(RefreshLayout refreshlayout) {
                // Loads the next page only if the server reported more and no request is in
                // flight. Otherwise it calls finishLoadmore() on the refresh layout.
                if (hasNext && !loading) {
                    loadGoods();
                } else {
                    refresh_rl.finishLoadmore();
                }
            }

            @Override public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh drops any pending-load flag and restarts at page 1; the old list
                // is cleared when that first page arrives, in handleGoodsResponse.
                loading = false;
                hasNext = true;
                currentPage = 1;
                loadGoods();
            }
        });
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void startGoodsDetail(GoodsItem data) {
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        intent.putExtra("num_iid", data.getNum_iid());
        intent.putExtra("goods_type", data.getGoods_type());
        intent.putExtra("data", data);
        startActivity(intent);
    }

    private void updateShareButtons() {
        // The count label shows how many items the adapter holds as selected; the moments button
        // appears only once at least one item is selected.
        goods_share_count_tv.setText(String.valueOf(goodsAdapter.getSelectedItems().size()));
        if (goodsAdapter.getSelectedItems().size() > 0) {
            goods_share_confirm_tv.setText("一键自动群发");
            goods_share_moments_tv.setVisibility(View.VISIBLE);
        } else {
            goods_share_confirm_tv.setText("请选择要群发商品");
            goods_share_moments_tv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.sort_price_tv) public void sortForPrice() {
        sortGoods("5");
    }

    @OnClick(R.id.sort_time_tv) public void sortForTime() {
        sortGoods("1");
    }

    @OnClick(R.id.sort_sell_tv) public void sortForSell() {
        sortGoods("3");
    }

    @OnClick(R.id.sort_amount_tv) public void sortForAmount() {
        sortGoods("2");
    }

    /**
     * Reloads from page 1 with the chosen sort id and leaves the sort label colors unchanged.
     */
    @OnClick(R.id.error_root_ll) public void errorClick() {
        reloadGoodsWithSort(sortId);
    }

    @OnClick(R.id.goods_share_confirm_tv) public void groupShare() {
        // Does nothing with an empty selection; otherwise the adapter's selected items go to the
        // confirm screen as the "data" extra.
        if (goodsAdapter.getSelectedItems().size() > 0) {
            Intent intent = new Intent(this, GroupSendConfirmActivity.class);
            intent.putExtra("data", goodsAdapter.getSelectedItems());
            startActivity(intent);
        }
    }

    @OnClick(R.id.goods_share_moments_tv) public void shareToWxMoments() {
        // Without storage write permission it only requests it with request code 1 and shows a
        // tip, and the share does not continue in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            showToastShort(getString(R.string.getFilePermissionTip));
            return;
        }

        // The empty check matters because loadNextPicture calls next() without checking, so at
        // least one selected item is needed. Clearing all state first makes prepareShareImages
        // take its picture-loading branch.
        if (goodsAdapter.getSelectedItems().size() <= 0) return;
        goodsDetails.clear();
        sharedImagePaths.clear();
        picUrlMap.clear();
        bitmapMap.clear();
        shareText = "";
        prepareShareImages();
    }

    private void sortGoods(String id) {
        // Records an analytics event carrying the chosen sort id before the list changes.
        HashMap<String, String> value = new HashMap<>();
        value.put("sort_id", id);
        Analytics.trackEventWithProps(this, "3", value);
        // All four labels are reset to gray and then only the chosen one turns red; an id other
        // than 1, 2, 3 or 5 leaves all of them gray but still reloads.
        sort_time_tv.setTextColor(getResources().getColor(R.color.t666666));
        sort_sell_tv.setTextColor(getResources().getColor(R.color.t666666));
        sort_amount_tv.setTextColor(getResources().getColor(R.color.t666666));
        sort_price_tv.setTextColor(getResources().getColor(R.color.t666666));
        switch (id) {
            case "1":
                sort_time_tv.setTextColor(getResources().getColor(R.color.wholeRed));
                break;
            case "5":
                sort_price_tv.setTextColor(getResources().getColor(R.color.wholeRed));
                break;
            case "3":
                sort_sell_tv.setTextColor(getResources().getColor(R.color.wholeRed));
                break;
            case "2":
                sort_amount_tv.setTextColor(getResources().getColor(R.color.wholeRed));
                break;
        }

        reloadGoodsWithSort(id);
    }

    private void reloadGoodsWithSort(String id) {
        // Starts over at page 1 with a new list under the given sort and scrolls the list back to
        // the top.
        currentPage = 1;
        sortId = id;
        goodsList = new ArrayList<>();
        goods_rv.scrollToPosition(0);
        loadGoods();
    }

    private void loadGoods() {
        // An empty link type means a category list sorted by sortId; otherwise the link-type
        // request is used, and it sends no sort id.
        if (TextUtils.isEmpty(linkType)) {
            loadGoodsByCategory();
        } else {
            loadGoodsByLinkType();
        }
    }

    private void handleGoodsResponse(ApiResponse<ArrayList<GoodsItem>> data) {
        // Only the string "1" counts as having more pages; any other value, null included, stops
        // load-more.
        hasNext = ("1".equals(data.getHasnext()));
        loading = false;
        // currentPage was already incremented when the request was built, so 2 here means the
        // answer to page 1. Example: the first load sends page 1 and leaves 2, so the list is
        // cleared and filled; the next load sends 2, leaves 3, and appends.
        if (currentPage == 2) {
            //第一次加载数据时
            goodsList.clear();
        }
        goodsList.addAll(data.getData());
        // The empty message is decided only for the first page; a later empty page keeps what the
        // first page set.
        if (currentPage <= 2) {
            empty_tv.setVisibility(goodsList != null && goodsList.size() >= 1 ? View.GONE : View.VISIBLE);
        }
        // Hands the whole accumulated list to the adapter, and any success hides the error view.
        goodsAdapter.setItems(goodsList);
        error_root_ll.setVisibility(View.GONE);
    }

    private void loadGoodsByCategory() {
        // loading stays true until a callback runs, which stops load-more from sending a second
        // request for the same page.
        loading = true;
        // The request sends currentPage and then post-increments it, so while the request is
        // pending the field already holds the next page number.
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<GoodsItem>>>() {
            @Override public void onSuccess(ApiResponse<ArrayList<GoodsItem>> data) {
                handleGoodsResponse(data);
            }

            @Override public void onError(String code, Throwable exception) {
                loading = false;
                // The full error view shows only when the first page failed (currentPage is 2
                // after the post-increment); a failed later page only shows a toast.
                error_root_ll.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
                //如果是加载更多的话
                if (currentPage > 1) currentPage--;
                showToastShort(exception.getMessage());
            }
        }, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {

        }.getType(), refresh_rl).getCategoryGoods(getToken(), cate_id, String.valueOf(currentPage++), sortId);
    }

    private void loadGoodsByLinkType() {
        // Same paging and error handling as the category request, but the server call takes the
        // link type and the page, with no sort id.
        loading = true;
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<GoodsItem>>>() {
            @Override public void onSuccess(ApiResponse<ArrayList<GoodsItem>> data) {
                handleGoodsResponse(data);
            }

            @Override public void onError(String code, Throwable exception) {
                loading = false;
                error_root_ll.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
                //如果是加载更多的话
                if (currentPage > 1) currentPage--;
                showToastShort(exception.getMessage());
            }
        }, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {

        }.getType(), refresh_rl).getGoodsListByType(getToken(), linkType, String.valueOf(currentPage++));
    }

    // 生成图片,并分享
    private void prepareShareImages() {
        // The dialog stays up through picture loading, detail fetching and rendering, and message
        // 11 closes it once the images are ready.
        showProgressDialog("正在生成图片", false);
        // picUrlMap is always empty here because shareToWxMoments clears it first, so a run starts
        // by loading pictures; the else branch would go straight to the detail requests.
        if (picUrlMap.isEmpty()) {
            for (Map.Entry entry : goodsAdapter.getSelectedItems().entrySet()) {
                Logger.logError(entry.getKey() + "   " + entry.getValue());
                // Keys are the adapter's selection keys as strings, and values are the list
                // picture URLs.
                picUrlMap.put(entry.getKey().toString(), ((GoodsItem) entry.getValue()).getPic_url());
            }

            pictureIterator = picUrlMap.entrySet().iterator();

            // Pictures load one at a time; picassoTarget then calls loadNextPicture again or moves
            // on to the detail requests.
            loadNextPicture();
        } else {
            fetchDetailsForGoods();
        }
    }

    private void loadNextPicture() {
        // Needs a remaining entry: later calls check hasNext first, and the first call relies on a
        // non-empty selection. Each picture is resized to a square of the screen width, for
        // example 1080 by 1080 on a 1080-pixel-wide screen.
        currentPictureEntry = pictureIterator.next();
        Picasso.with(this)
            .load(currentPictureEntry.getValue().toString())
            .resize(getDisplayMetrics().widthPixels, getDisplayMetrics().widthPixels)
            .into(picassoTarget);
    }

    private void fetchDetailsForGoods() {
        // Starts a fresh pass over the adapter's selected items; each detail request is sent only
        // after the previous one has answered.
        fetchNextDetail(goodsAdapter.getSelectedItems().entrySet().iterator());
    }

    private void fetchNextDetail(final Iterator<Map.Entry<String, GoodsItem>> iterator) {
        // With no items left nothing is sent; a run normally stops earlier, because addGoodsDetail
        // returns true once its count is reached.
        if (iterator.hasNext()) {
            final GoodsItem goodsItem = iterator.next().getValue();
            getApiRetrofit(new ResultCallback<ApiResponse<GoodsDetail>>() {
                @Override public void onSuccess(ApiResponse<GoodsDetail> data) {
                    Logger.logError("request result == " + data.getData().getTitle());
                    Logger.logError("request result1 == " + goodsItem.getTitle());
                    // A true result means enough details are held, so rendering starts; otherwise
                    // the next item is requested from the same iterator.
                    if (addGoodsDetail(goodsItem, data.getData())) {
                        saveShareBitmaps();
                    } else {
                        fetchNextDetail(iterator);
                    }
                }

                @Override public void onError(String code, Throwable exception) {
                    // A failed request still counts: a placeholder detail keeps the count moving,
                    // so one failing item does not stall the share.
                    if (addGoodsDetail(goodsItem, null)) {
                        saveShareBitmaps();
                    } else {
                        fetchNextDetail(iterator);
                    }
                }
            }, new TypeToken<ApiResponse<GoodsDetail>>() {

            }.getType(), null, false).getGoodsDetail(getToken(), goodsItem.getNum_iid(), goodsItem.getGoods_type(), "");
        }
    }

    private boolean addGoodsDetail(GoodsItem goodsItem, GoodsDetail goodsDetail) {
        if (goodsDetails == null) {
            goodsDetails = new ArrayList<>();
        }
        if (goodsDetail != null) {
            // A fetched detail takes the downloaded picture looked up by num_iid, which can be
            // null; a failed fetch gets a detail built only from the list picture URL and num_iid.
            goodsDetail.setBitmap(bitmapMap.get(goodsItem.getNum_iid()));
            goodsDetails.add(goodsDetail);
        } else {
            goodsDetails.add(new GoodsDetail(goodsItem.getPic_url(), goodsItem.getNum_iid()));
        }

        Logger.logError("goodsDetailList == "
            + goodsDetails.size()
            + " & goodsDetails = "
            + goodsDetail);
        boolean allFetched = true;
        // Finishes when every selected item has a detail, or at nine details. For example, 12
        // selected items stop after 9 requests, and 3 selected items stop after 3.
        if (goodsDetails.size() == goodsAdapter.getSelectedItems().size() || goodsDetails.size() == 9) {
            // Share text is built only when the run ends with exactly one detail, from that
            // detail; with more than one, shareText stays empty.
            if (goodsDetails.size() == 1) {
                shareText = buildShareText(goodsDetail);
            }
            allFetched = true;
        } else {
            allFetched = false;
        }
        return allFetched;
    }

    private void saveShareBitmaps() {
        // Rendering, compressing and saving run on a new thread, and the result goes back through
        // the handler as message 11.
        Thread thread = new Thread() {
            @Override public void run() {
                super.run();
                for (int i = 0; i < goodsDetails.size(); i++) {
                    GoodsDetail gd = goodsDetails.get(i);
                    String shareImagePath = ShareImageUtils.createShareImagePath();
                    // A detail with no bitmap is shared by its picture URL rather than a rendered
                    // file; sharedImagePaths follows goodsDetails order with one entry per detail.
                    if (gd.getBitmap() == null) {
                        shareImagePath = gd.getPic_url();
                    } else {
                        Bitmap bitmap = applyWhiteBackground(renderShareImage(gd));
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The card goes through JPEG at quality 50 and is decoded again, so the
                        // file saved is the recompressed image.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        int bytes = baos.toByteArray().length;
                        // A failed save falls back to the picture URL, so each detail still adds
                        // one entry.
                        if (!saveBitmap(shareImagePath, BitmapFactory.decodeByteArray(baos.toByteArray(), 0, bytes))) {
                            shareImagePath = gd.getPic_url();
                        }
                    }
                    sharedImagePaths.add(shareImagePath);
                }

                handler.sendEmptyMessage(11);
            }
        };
        thread.start();
    }

    private Bitmap renderShareImage(GoodsDetail goodsDetail) {

        // Inflates the share card layout with no parent and fills it from the detail before laying
        // it out off-screen.
        View inflateView = LayoutInflater.from(this).inflate(R.layout.view_share_goods, null);
        ImageView goods_iv = (ImageView) inflateView.findViewById(R.id.share_goods_iv);
        ImageView goods_qr_iv = (ImageView) inflateView.findViewById(R.id.share_goods_qr_iv);
        TextView goods_sale_tv = (TextView) inflateView.findViewById(R.id.share_goods_sale_tv);
        TextView goods_price1_tv = (TextView) inflateView.findViewById(R.id.share_goods_price1_tv);
        TextView goods_title_tv = (TextView) inflateView.findViewById(R.id.share_goods_title_tv);
        TextView goods_price_tv = (TextView) inflateView.findViewById(R.id.share_goods_price_tv);
        TextView goods_old_price_tv = (TextView) inflateView.findViewById(R.id.share_goods_old_price_tv);
        TextView goods_ticket_tv = (TextView) inflateView.findViewById(R.id.share_goods_ticket_tv);
        TextView goods_price_str_tv = (TextView) inflateView.findViewById(R.id.share_goods_price_str_tv);
        RelativeLayout share_goods_content_rl = (RelativeLayout) inflateView.findViewById(R.id.share_goods_content_rl);
        // 设置中划线并加清晰(去除锯齿)
        goods_price_str_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        goods_old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Needs a non-null bitmap, since the measure below reads its height; saveShareBitmaps
        // calls this only when one is present.
        goods_iv.setImageBitmap(goodsDetail.getBitmap());
        goods_sale_tv.setText(goodsDetail.getVolume());
        // Long coupon prices get a smaller size: "19.9" has 4 characters and gets 32sp, while
        // "199.00" has 6 and gets 30sp.
        goods_price1_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            goodsDetail.getCoupon_price().length() < 5 ? 32 : 30);
        goods_price1_tv.setText(goodsDetail.getCoupon_price());
        goods_price_tv.setText(goodsDetail.getCoupon_price());
        goods_title_tv.setText(goodsDetail.getTitle());
        goods_old_price_tv.setText(goodsDetail.getPrice());
        goods_ticket_tv.setText(goodsDetail.getQuan());
        // The QR image is drawn only when a QR URL is present, as a square the size of the px200
        // dimension.
        if (!TextUtils.isEmpty(goodsDetail.getQrcode_url())) {
            goods_qr_iv.setImageBitmap(SystemUtils.createSquareQrCode(goodsDetail.getQrcode_url(),
                (int) getResources().getDimension(R.dimen.px200)));
        }
        int width = getDisplayMetrics().widthPixels;
        int height = getDisplayMetrics().heightPixels;
        Logger.logError("share_goods_content_rl == " + share_goods_content_rl.getHeight());
        Logger.logError("height == " + height);

        // The view has no window, so it is measured and laid out by hand before the cache is
        // built: exactly the screen width wide, and the picture height plus the px300 dimension
        // tall. On a 1080-pixel screen the picture was loaded as 1080 square, so the card is 1080
        // plus px300 high.
        inflateView.setDrawingCacheEnabled(true);

        //        最关键在此，把要生成长图的view固定大小
        inflateView.measure(View.MeasureSpec.makeMeasureSpec(getDisplayMetrics().widthPixels,
            View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) (goodsDetail.getBitmap().getHeight() + getResources
            ().getDimension(R.dimen.px300)), View.MeasureSpec.EXACTLY));
        inflateView.layout(0, 0, inflateView.getMeasuredWidth(), inflateView.getMeasuredHeight());
        inflateView.buildDrawingCache();
        // The returned bitmap is the view's own drawing cache; applyWhiteBackground then draws it
        // onto a new bitmap.
        return inflateView.getDrawingCache();
    }

    private Bitmap applyWhiteBackground(Bitmap bitmap) {
        Paint p = new Paint();
        // The new bitmap has the same size and config and is filled with the bgColor resource
        // before the card is drawn, so transparent areas take that color before JPEG compression,
        // which keeps no alpha.
        Bitmap newB = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(newB);
        canvas.drawColor(getResources().getColor(R.color.bgColor));
        canvas.drawBitmap(bitmap, 0, 0, p);
        return newB;
    }

    /**
     * A FileNotFoundException is logged and returns false; the caller then shares the picture URL
     * instead of the path.
     */
    private boolean saveBitmap(final String filePath, final Bitmap b) {
        try {
            Logger.logError("goods activity saveBitmap");
            // Returns true only when saveBitmapAsJpeg returns without throwing
            // FileNotFoundException.
            ShareImageUtils.saveBitmapAsJpeg(b, filePath);
            return true;
        } catch (FileNotFoundException e) {
            Logger.logError("error FileNotFoundException");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取手机屏幕参数
     */
    private DisplayMetrics getDisplayMetrics() {
        // Reads the default display's metrics fresh on each call; widthPixels sets the size of the
        // downloaded pictures and the rendered cards.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);

        return display;
    }

    /**
     * 处理状态消息
     */
    private static class GoodsHandler extends Handler {

        /**
         * Held weakly so that a queued message does not keep a finished activity alive; messages
         * that arrive after it is collected are dropped.
         */
        private final WeakReference<GoodsActivity> goodsActivityWeakReference;

        public GoodsHandler(GoodsActivity goodsActivity) {
            goodsActivityWeakReference = new WeakReference<>(goodsActivity);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoodsActivity goodsActivity = goodsActivityWeakReference.get();
            if (goodsActivity == null) return;
            switch (msg.what) {
                case 1:
                    //加载尾部更多
                    if (goodsActivity.hasNext && !goodsActivity.loading) {
                        goodsActivity.loadGoods();
                    }
                    break;
                case 2:
                    //跳转商品详情
                    if (msg.obj != null) {
                        // Only acts when the message carries a GoodsItem.
                        if (TextUtils.isEmpty(goodsActivity.getToken())) {
                            //表明未登录，所以我们需要提示用户登陆，否则不允许进入详情页
                            goodsActivity.goToLogin();
                        } else {
                            goodsActivity.startGoodsDetail((GoodsItem) msg.obj);
                        }
                    }
                    break;
                case 5:
                    goodsActivity.updateShareButtons();
                    break;
                case 9:
                    // Enters selection mode by showing the cancel button and the share bar, which
                    // the toolbar's cancel hides again.
                    goodsActivity.toolbarRightTv.setVisibility(View.VISIBLE);
                    goodsActivity.bottom_ll.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    // Runs on the main thread after the worker finishes; it closes the dialog
                    // opened by prepareShareImages and passes the paths or URLs and shareText to
                    // the moments share.
                    goodsActivity.closeProgressDialog();
                    // 开始分享
                    goodsActivity.showShareByWxMoments(goodsActivity.sharedImagePaths, goodsActivity.shareText);
                    break;
            }
        }
    }

    /**
     * Kept in a field because Picasso holds its targets weakly, so a local target could be
     * collected before the picture arrives.
     */
    private final Target picassoTarget = new Target() {
        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Logger.logError("onBitmapLoadedonBitmapLoaded");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Recompresses the picture at JPEG quality 10 and decodes it back, which keeps each
            // held bitmap small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
            int bytes = baos.toByteArray().length;
            // Only the first nine loaded pictures are stored, the same limit as the nine details
            // in addGoodsDetail.
            if (bitmapMap.size() < 9) {
                bitmapMap.put(currentPictureEntry.getKey(),
                    BitmapFactory.decodeByteArray(baos.toByteArray(), 0, bytes));
            }

            if (pictureIterator.hasNext()) {
                loadNextPicture();
            } else {
                fetchDetailsForGoods();
            }
        }

        @Override public void onBitmapFailed(Drawable errorDrawable) {
            Logger.logError("onBitmapFailedonBitmapFailed");
            // Stores null for the failed key, so the detail finds no bitmap and is shared by its
            // picture URL; the chain moves on either way.
            bitmapMap.put(currentPictureEntry.getKey(), null);
            if (pictureIterator.hasNext()) {
                loadNextPicture();
            } else {
                fetchDetailsForGoods();
            }
        }

        @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
            Logger.logError("onPrepareLoadonPrepareLoad");
        }
    };
}
