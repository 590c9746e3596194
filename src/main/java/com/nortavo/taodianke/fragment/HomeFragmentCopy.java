/*
 * Builds a shopping home screen: a banner carousel, a menu grid, a news ticker, a horizontal
 * category bar and a ViewPager of goods lists with page 0 for recommendations and one page per
 * category. setupView binds the views and calls init, which registers broadcasts, creates the
 * adapters and listeners, checks for an unseen notice and calls reloadData. reloadData requests
 * banners, categories and menu; the categories, from cache or network, rebuild the pages and start
 * the first recommend load. The paging state (currentPage, hasNext, loading, cateId,
 * currentAdapter) is one set of fields shared by every page, rewritten on each page change and by
 * each load, and every request captures currentAdapter when sent so its reply lands on the page
 * shown at that moment. Taps inside adapters come back as Handler messages through HomeHandler,
 * and an outer goodsAdapter on home_goods_rv is seeded from the shown page's items.
 */
package com.nortavo.taodianke.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analytics.sdk.Analytics;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.nortavo.taodianke.AppApplication;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.GoodsActivity;
import com.nortavo.taodianke.activity.GoodsDetailsActivity;
import com.nortavo.taodianke.activity.LoginActivity;
import com.nortavo.taodianke.activity.MainActivity;
import com.nortavo.taodianke.activity.SearchActivity;
import com.nortavo.taodianke.activity.TopicActivity;
import com.nortavo.taodianke.activity.WebViewActivity;
import com.nortavo.taodianke.adapter.BannerViewPagerAdapter;
import com.nortavo.taodianke.adapter.CategoryAdapter2;
import com.nortavo.taodianke.adapter.GoodsAdapter;
import com.nortavo.taodianke.adapter.HomeMenuAdapter;
import com.nortavo.taodianke.adapter.ViewPagerAdapter;
import com.nortavo.taodianke.constants.AppConstants;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.Banner;
import com.nortavo.taodianke.model.Category;
import com.nortavo.taodianke.model.CategoryCache;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.HomeModule;
import com.nortavo.taodianke.model.ImageInfo;
import com.nortavo.taodianke.model.ListPager;
import com.nortavo.taodianke.model.News;
import com.nortavo.taodianke.model.Notice;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.SystemUtils;
import com.nortavo.taodianke.util.UrlUtils;
import com.nortavo.taodianke.widget.DurationScroller;
import com.nortavo.taodianke.widget.LoadingAnimationDialog;
import com.nortavo.taodianke.widget.LoopViewPager;
import com.nortavo.taodianke.widget.ObservableScrollView;
import com.nortavo.taodianke.widget.PageIndicator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragmentCopy extends BaseFragment {
    private Activity activity;
    private View rootView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refresh_rl)
    SmartRefreshLayout refresh_rl;
    @BindView(R.id.home_title_search_tv)
    TextView home_title_search_tv;
    @BindView(R.id.error_root_ll)
    LinearLayout error_root_ll;
    @BindView(R.id.bannerViewPager)
    LoopViewPager bannerViewPager;
    @BindView(R.id.indicator)
    PageIndicator indicator;
    @BindView(R.id.banner_single_iv)
    ImageView banner_single_iv;
    @BindView(R.id.home_empty_tv)
    TextView home_empty_tv;
    LoadingAnimationDialog loadingDialog;
    @BindView(R.id.home_menu_rv)
    RecyclerView home_menu_rv;

    @BindView(R.id.text_tv)
    TextView category_first_tv;
    @BindView(R.id.category_v)
    View category_v;
    @BindView(R.id.category_rv)
    RecyclerView category_rv;

    @BindView(R.id.home_nsv)
    ObservableScrollView home_nsv;

    @BindView(R.id.home_goods_rl)
    RelativeLayout home_def_goods_rl;
    @BindView(R.id.home_goods_ll)
    LinearLayout home_goods_ll;
    @BindView(R.id.home_goods_vp)
    ViewPager home_goods_vp;

    @BindView(R.id.home_return_top_iv)
    ImageView home_return_top_iv;

    @BindView(R.id.home_goods_rv)
    RecyclerView home_goods_rv;
    @BindView(R.id.home_title_search_ll)
    LinearLayout home_title_search_ll;
    @BindView(R.id.home_category_ll)
    LinearLayout home_category_ll;
    @BindView(R.id.home_share_ll)
    LinearLayout home_share_ll;
    @BindView(R.id.home_news_ll)
    LinearLayout home_news_ll;
    @BindView(R.id.home_news_vf)
    ViewFlipper home_news_vf;

    /**
     * Number of banners from the last setupBanner call; bannerHandler wraps bannerPosition back to
     * 0 when it reaches this count.
     */
    private int bannerCount;
    /**
     * Delay between automatic banner advances, also used to restart the cycle after a touch ends.
     */
    private int bannerIntervalMs = 5000;
    private int bannerPosition;
    private ArrayList<GoodsItem> goodsList = new ArrayList<>();
    /**
     * Next page number to request for the shown page. loadRecommend and loadGoods post-increment
     * it when they send, so after page 1 goes out it holds 2; its value per page is kept in
     * pageMemory across page changes.
     */
    private int currentPage = 1;
    /**
     * Empty means the recommend page is shown and load-more goes to loadRecommendFirst; otherwise
     * it is the category id that loadGoods sends when no keyword is given.
     */
    private String cateId = "";

    /**
     * Passed to every adapter; its codes 2, 3 and 4 carry goods taps, category taps and menu taps
     * back to this fragment.
     */
    private final HomeHandler messageHandler = new HomeHandler(this);
    // Advances the banner indicator periodically
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each message queues the next one before moving, so the cycle runs until
                    // removeMessages(1); with bannerCount 3 the position goes 1, 2, then 3 which
                    // becomes 0.
                    bannerPosition += 1;
                    if (bannerPosition == bannerCount) {
                        bannerHandler.sendEmptyMessageDelayed(1, bannerIntervalMs);
                        bannerPosition = 0;
                    } else {
                        bannerHandler.sendEmptyMessageDelayed(1, bannerIntervalMs);
                    }
                    // An IllegalStateException from the indicator is ignored; the next message is
                    // already queued, so the cycle goes on.
                    try {
                        indicator.setCurrentItem(bannerPosition);
                    } catch (IllegalStateException e) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private GoodsAdapter goodsAdapter;
    private HomeMenuAdapter menuAdapter;
    private LinearLayoutManager categoryLayoutManager;
    private CategoryAdapter2 categoryAdapter;
    private GoodsAdapter currentAdapter;
    /**
     * Set from the host in onAttach; the news ticker click hands it NEWS_URL.
     */
    private ArticleNewFragment.UrlListener navigator;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Login info changes and logout both rebuild the whole screen through refresh;
            // update_user only toggles the share and news rows.
            if (intent.getAction().equals("refresh_user_info")) {
                refresh();
            } else if (intent.getAction().equals("user_exit")) {
                refresh();
            } else if (intent.getAction().equals("update_user")) {
                // The share and news rows are visible only for a user whose pid is non-empty.
                home_share_ll.setVisibility(getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid()) ? View.VISIBLE : View.GONE);
                home_share_ll.setVisibility(getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid()) ? View.VISIBLE : View.GONE);
                home_news_ll.setVisibility(getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid()) ? View.VISIBLE : View.GONE);
            }
        }
    };
    private LocalBroadcastManager broadcastManager;
    /**
     * Cleared to true by resetPaging and on each page change, and set from the "hasnext" field of
     * appended replies; load-more paths check it before requesting.
     */
    private boolean hasNext = true;
    /**
     * True from sending a goods request until its reply or error; the per-page load-more paths
     * skip requests while it is set.
     */
    private boolean loading = false;
    /**
     * Stands in for categoryHeight in the scroll threshold while categoryHeight is 0.
     */
    private final float defaultOffset = 90;
    /**
     * Replaced by the measured category_rv height each time the pinned bar is shown; used in the
     * threshold and in the scroll-back targets.
     */
    private float categoryHeight = 90;
    private float scrollOffset = 0;
    /**
     * Index of the page shown before the current selection; its currentPage is saved into
     * pageMemory when another page is selected.
     */
    private int lastPosition = 0;
    /**
     * Page index to the next page number for that page, restored in onPageSelected and cleared by
     * reloadData.
     */
    private HashMap<Integer, Integer> pageMemory = new HashMap<>();
    /**
     * Y of the last ACTION_DOWN on an empty view, compared on ACTION_UP to detect a downward
     * swipe.
     */
    private float recordY = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException at attach time.
        navigator = (MainActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home;
    }

    @Override
    protected void setupView(View view, Bundle savedInstanceState) {
        // Binding has to come before init, which reads the bound views.
        ButterKnife.bind(this, view);
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        rootView = view;
        init();
    }

    private void init() {
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_user_info");
        filter.addAction("user_exit");
        filter.addAction("update_user");
        // Unregistered in onDestroy; local broadcasts only, so only senders in this app reach the
        // receiver.
        broadcastManager.registerReceiver(receiver, filter);
        // A blend ratio of 0 yields colour 0, so the toolbar starts fully transparent; the scroll
        // listener raises the ratio.
        toolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(baseActivity, R.color.colorPrimaryDark), 0));

        home_share_ll.setVisibility(getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid()) ? View.VISIBLE : View.GONE);
        home_share_ll.setVisibility(getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid()) ? View.VISIBLE : View.GONE);
        home_news_ll.setVisibility(getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid()) ? View.VISIBLE : View.GONE);

        initRecyclerViews();
        initListeners();
        // The notice check only reads stored info and may show a dialog; reloadData then starts
        // the network requests.
        checkNotice();
        reloadData();
    }

    private void initRecyclerViews() {
        home_goods_rv.setLayoutManager(new LinearLayoutManager(activity));
        // With nested scrolling off, home_nsv does the scrolling while the outer list is shown.
        home_goods_rv.setNestedScrollingEnabled(false);
        goodsAdapter = new GoodsAdapter(activity, null, messageHandler);
        home_goods_rv.setAdapter(goodsAdapter);

        categoryLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        category_rv.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new CategoryAdapter2(activity, null, messageHandler);
        category_rv.setAdapter(categoryAdapter);

        // Menu entries are laid out five per row.
        home_menu_rv.setLayoutManager(new GridLayoutManager(activity, 5));
        menuAdapter = new HomeMenuAdapter(activity, null, messageHandler);
        home_menu_rv.setAdapter(menuAdapter);
    }

    private void checkNotice() {
        if (baseActivity != null) {
            ImageInfo imageInfo = baseActivity.getImageInfo();
            // Shows the notice only when its add_time is later than the stored look_time; closing
            // the dialog moves look_time to now in seconds through saveLookTime.
            if (imageInfo != null && imageInfo.getNew_notice() != null && imageInfo.getNew_notice().getAdd_time() > imageInfo.getLook_time()) {
                showNotice();
            }
        }
    }

    private void initListeners() {
        home_nsv.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                float searchY = home_title_search_ll.getY();
                float realY = searchY + home_title_search_ll.getHeight();

                // Show the pinned category bar once the goods section reaches the title bar
                if ((realY + (categoryHeight == 0 ? defaultOffset : categoryHeight) + y + 50) > home_def_goods_rl.getY()) {
                    home_category_ll.setVisibility(View.VISIBLE);
                    // The height is read only once the bar is visible, when it has been laid out;
                    // until then the 90 default is used.
                    categoryHeight = category_rv.getHeight();
                    home_goods_ll.setVisibility(View.VISIBLE);
                    home_return_top_iv.setVisibility(View.VISIBLE);
                } else {
                    home_category_ll.setVisibility(View.GONE);
                    home_goods_ll.setVisibility(View.GONE);
                    home_return_top_iv.setVisibility(View.GONE);
                }
                // Pull-to-refresh is on only within the first 100 px of scroll, so a pull further
                // down scrolls content instead of refreshing.
                if (y < 100) {
                    if (!refresh_rl.isEnableRefresh()) {
                        refresh_rl.setEnableRefresh(true);
                    }
                } else {
                    if (refresh_rl.isEnableRefresh()) {
                        refresh_rl.setEnableRefresh(false);
                    }
                }
                // Toolbar colour follows scroll: y 200 gives ratio 0.5, half-way from transparent
                // to the primary dark colour; 400 and beyond is fully coloured.
                float scale = y / 400f;
                if (scale < 0) scale = 0;
                if (scale > 1) scale = 1;
                toolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(baseActivity, R.color.colorPrimaryDark), scale));

            }
        });
        home_title_search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
                Analytics.trackEvent(baseActivity, "1");
            }
        });
        // Outer load-more starts off; a recommend or goods reply re-enables it on the layout that
        // was passed in.
        refresh_rl.setEnableLoadmore(false);
        refresh_rl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With nothing more to load the spinner is stopped at once; otherwise the request
                // type follows cateId.
                if (!hasNext) {
                    refreshlayout.finishLoadmore();
                } else if (TextUtils.isEmpty(cateId)) {
                    loadRecommendFirst(refresh_rl);
                } else {
                    loadMoreGoods(refresh_rl);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        home_news_vf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(activity, "6");
                navigator.onUrlSelected(AppConstants.NEWS_URL);
            }
        });
    }


    /**
     * Returns to the recommend page with fresh paging and reloads banners, categories and menu;
     * also used by the error view and pull-to-refresh.
     */
    public void refresh() {
        cateId = "";
        resetPaging();
        refreshPages();
        reloadData();
    }

    private void resetPaging() {
        // Page 1, no request running and more pages assumed, the state a fresh list needs.
        currentPage = 1;
        loading = false;
        hasNext = true;
    }

    /**
     * Inflates categoryList.size() + 1 pages, each with its own GoodsAdapter, refresh layout and
     * empty view packed in a ListPager tag that the listeners read back.
     */
    private void buildPages(ArrayList<Category> categoryList) {
        ArrayList<View> viewList = new ArrayList<>();
        // Page 0 is the recommend list, the others follow the categories
        for (int i = 0; i < categoryList.size() + 1; i++) {
            View childView = LayoutInflater.from(activity).inflate(R.layout.view_recycler_view, null);
            SmartRefreshLayout childView_rl = childView.findViewById(R.id.goods_refresh_rl);
            TextView empty_tv = childView.findViewById(R.id.empty_tv);
            empty_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A downward swipe of more than 50 px on an empty page hides the goods pager and
            // scrolls home_nsv back so the goods section sits under the toolbar and category bar.
            empty_tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            recordY = event.getY();
                            return false;
                        case MotionEvent.ACTION_UP:
                            Logger.logError("recordY == " + recordY);
                            Logger.logError("event.getY() = " + event.getY());
                            if ((event.getY() - recordY) > 50) {
                                home_goods_ll.setVisibility(View.GONE);
                                // Example: goods top 1200, categoryHeight 90, toolbar y 0 and
                                // height 56 give 1200 - 90 - 0 - 56 - 10 = 1044.
                                home_nsv.smoothScrollTo(0, (int) (home_def_goods_rl.getY() - categoryHeight - toolbar.getY()) - toolbar.getHeight() - 10);
                                return true;
                            }
                            return false;
                    }
                    return false;
                }
            });
            // Page layouts only load more; refresh is done by the outer refresh_rl.
            childView_rl.setEnableRefresh(false);
            childView_rl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    // A request runs only when none is running and more pages are expected;
                    // otherwise the spinner is finished so it does not hang.
                    if (!loading && hasNext) {
                        Logger.logError("load time refresh == " + System.currentTimeMillis());
                        if (TextUtils.isEmpty(cateId)) {
                            // The page's own refresh layout is passed so the reply finishes and
                            // re-enables the spinner on this page.
                            loadRecommendFirst(((ListPager) childView.getTag()).getRefreshLayout());
                        } else {
                            Logger.logError("onLoadMore currentPage == " + currentPage);
                            loadMoreGoods(((ListPager) childView.getTag()).getRefreshLayout());
                        }
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                }
            });
            RecyclerView childView_rv = childView.findViewById(R.id.recycler_view);
            childView_rv.setLayoutManager(new LinearLayoutManager(activity));
            GoodsAdapter goodsAdapter = new GoodsAdapter(activity, null, messageHandler);
            childView_rv.setAdapter(goodsAdapter);
            childView_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    GoodsAdapter listAdapter = (GoodsAdapter) recyclerView.getAdapter();
                    Logger.logError("recyclerViewrecyclerView  first == " + layoutManager.findFirstVisibleItemPosition() + "& last = " + layoutManager.findLastVisibleItemPosition() + " & adapter = " + listAdapter.getItemCount());
                    // Auto-loads when scrolling stops within four items of the end: with 20 items
                    // the last visible position must be above 15.
                    if (layoutManager.findLastVisibleItemPosition() > listAdapter.getItemCount() - 5 && !loading && hasNext && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Logger.logError("load time auto== " + System.currentTimeMillis());
                        // Load-more is off while the request runs; the reply turns it back on.
                        childView_rl.setEnableLoadmore(false);
                        if (TextUtils.isEmpty(cateId)) {
                            loadRecommendFirst(((ListPager) childView.getTag()).getRefreshLayout());
                        } else {
                            Logger.logError("onLoadMore currentPage == " + currentPage);
                            loadMoreGoods(((ListPager) childView.getTag()).getRefreshLayout());
                        }
                    }
                    // When the page list rests at its top, scrolling returns to home_nsv and the
                    // outer list takes the shown page's items.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                        home_goods_ll.setVisibility(View.GONE);
                        home_nsv.smoothScrollTo(0, (int) (home_def_goods_rl.getY() - categoryHeight - toolbar.getY()) - toolbar.getHeight() - 10);
                        HomeFragmentCopy.this.goodsAdapter.setItems(currentAdapter.getItems());
                    }
                }
            });
            // Each ListPager starts at page 1 with its adapter, refresh layout and empty view.
            childView.setTag(new ListPager(goodsAdapter, 1, childView_rl, empty_tv));
            viewList.add(childView);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
        home_goods_vp.setAdapter(adapter);
        // The first recommend reply, sent right after this, lands in page 0 through
        // currentAdapter.
        currentAdapter = ((ListPager) viewList.get(0).getTag()).getAdapter();

        // Each reload builds new pages: the listener of the old ones goes.
        home_goods_vp.clearOnPageChangeListeners();
        home_goods_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.logError("lastPositionlastPosition == " + lastPosition);
                // The counter of the page being left is saved before the shared fields switch to
                // the new page.
                pageMemory.put(lastPosition, currentPage);
                lastPosition = position;
                // Category index is page index minus one, so page 0 gives -1 for the recommend
                // entry.
                int categoryPosition = position - 1;
                updateCategoryStyle(position);
                scrollCategoryTo(categoryPosition);
                cateId = position == 0 ? "" : categoryList.get(categoryPosition).getCate_id();
                categoryAdapter.setSelection(categoryPosition);
                ListPager listPager = (ListPager) viewList.get(position).getTag();
                currentAdapter = listPager.getAdapter();
                // A page with no saved counter starts at 2, since a preload or the load below asks
                // for page 1 explicitly; a page seen before resumes from pageMemory.
                currentPage = pageMemory.get(position) == null ? 2 : pageMemory.get(position);
                // hasNext is shared by the pages: the page shown again may load more until a reply
                // says otherwise.
                hasNext = true;
                Logger.logError("onPageSelected currentPage == " + currentPage + " &" + currentAdapter + " & " + currentAdapter.getItemCount());
                // cateId must already be set (see above): the null adapter plus empty keyword make
                // loadGoods use cateId and append into this page's adapter.
                if (currentAdapter.getItemCount() == 0) {
                    Logger.logError("load current page ");
                    loadGoods(null, 1, "", viewList.get(position), listPager.getRefreshLayout(), listPager.getEmptyView());
                }
                // Preload the neighbouring pages
                int nextPosition = position + 1;
                int previousPosition = position - 1;
                Logger.logError("nextPosition == " + nextPosition + " &previousPosition = " + previousPosition);
                // The next page's category is categoryList.get(nextPosition - 1); an explicit page
                // 1 and its own adapter make the reply replace that page's items and leave
                // currentPage alone.
                if (nextPosition < viewList.size()) {
                    ListPager nextListPager = (ListPager) viewList.get(nextPosition).getTag();
                    GoodsAdapter nextAdapter = nextListPager.getAdapter();
                    Logger.logError("nextAdapter == " + nextAdapter + " &" + nextAdapter.getItemCount() + " &" + categoryList.get(nextPosition - 1).getName());
                    if (nextAdapter.getItemCount() == 0) {
                        loadGoods(nextAdapter, 1, categoryList.get(nextPosition - 1).getCate_id(), viewList.get(nextPosition), nextListPager.getRefreshLayout(), nextListPager.getEmptyView());
                    }
                }
                // The check is > 0, so page 0, the recommend page, is not preloaded from here.
                if (previousPosition > 0) {
                    ListPager previousListPager = (ListPager) viewList.get(previousPosition).getTag();
                    GoodsAdapter previousAdapter = previousListPager.getAdapter();
                    Logger.logError("previousAdapter == " + previousAdapter.getItemCount() + " &" + categoryList.get(previousPosition - 1 < 0 ? 0 : previousPosition - 1).getName());
                    if (previousAdapter.getItemCount() == 0) {
                        loadGoods(previousAdapter, 1, categoryList.get(previousPosition - 1 >= 0 ? previousPosition - 1 : 0).getCate_id(), viewList.get(previousPosition), previousListPager.getRefreshLayout(), previousListPager.getEmptyView());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateCategoryStyle(int position) {
        // The underline below the recommend label shows only on page 0.
        category_v.setVisibility(position > 0 ? View.GONE : View.VISIBLE);
        // Category pages show the recommend label grey at normal size; page 0 shows it dark at
        // medium size and scrolls the bar to its start.
        if (position > 0) {
            category_first_tv.setTextColor(Color.parseColor("#999999"));
            category_first_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_normal));
        } else {
            scrollCategoryToTop();
            category_first_tv.setTextColor(Color.parseColor("#333333"));
            category_first_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_medium));
        }
    }

    private void scrollCategoryToTop() {
        category_rv.smoothScrollToPosition(0);
    }

    // Centers the selected category on screen
    private void scrollCategoryTo(int position) {
        // The child index is relative to the first visible item; an off-screen category has no
        // child, getChildAt returns null and no scroll happens.
        View targetView = category_rv.getChildAt(position - categoryLayoutManager.findFirstVisibleItemPosition());
        if (targetView != null) {
            Logger.logError("onPageSelected1 == " + targetView.getX());
            Logger.logError("onPageSelected1 == " + (getDisplayMetrics().widthPixels / 2));
            // Example: screen width 1080, child x 700 and width 200 give 700 - 540 + 100 = 260 px
            // to the right, putting the child's centre at the screen centre.
            category_rv.smoothScrollBy((int) (targetView.getX() - getDisplayMetrics().widthPixels / 2 + targetView.getWidth() / 2), 0);
        }
    }

    private void showNews(ArrayList<News> newsList) {
        // News is shown only for users with a non-empty pid; otherwise the row is left as init or
        // the receiver set it.
        if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getPid())) {
            if (newsList == null || newsList.size() == 0) {
                home_news_ll.setVisibility(View.GONE);
            } else {
                home_news_ll.setVisibility(View.VISIBLE);
                // Two news titles per flipper page
                int newsCount = newsList.size() % 2 == 0 ? newsList.size() / 2 : newsList.size() / 2 + 1;
                // Old pages are removed so a repeated load does not append to the previous ones.
                home_news_vf.removeAllViews();
                for (int i = 0; i < newsCount; i++) {
                    int rightPosition = (i * 2) + 1;
                    View childView = LayoutInflater.from(activity).inflate(R.layout.view_news, null);
                    TextView news1_tv = childView.findViewById(R.id.news1_tv);
                    TextView news2_tv = childView.findViewById(R.id.news2_tv);
                    news1_tv.setText(newsList.get(i * 2).getTitle());
                    if (rightPosition < newsList.size()) {
                        news2_tv.setText(newsList.get(i * 2 + 1).getTitle());
                    }
                    home_news_vf.addView(childView);
                }
                home_news_vf.setAutoStart(true);
                home_news_vf.setFlipInterval(3000);
                // Flipping starts only with more than two titles, that is more than one page.
                if (newsList.size() > 2) {
                    home_news_vf.startFlipping();
                }
                home_news_vf.setOutAnimation(activity, R.anim.push_up_out);
                home_news_vf.setInAnimation(activity, R.anim.push_down_in);
            }
        }
    }

    private void refreshPages() {

    }

    private void gotoLogin() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    private void openGoodsDetail(GoodsItem goodsItem) {
        // The detail screen gets the item id, its goods type and the whole item.
        Intent intent = new Intent(activity, GoodsDetailsActivity.class);
        intent.putExtra("num_iid", goodsItem.getNum_iid());
        intent.putExtra("goods_type", goodsItem.getGoods_type());
        intent.putExtra("data", goodsItem);
        startActivity(intent);
    }

    private void openModule(HomeModule module) {
        Intent intent = new Intent(activity, GoodsActivity.class);
        HashMap<String, String> eventValue = new HashMap<>();
        eventValue.put("menu_name", module.getModule_name());
        // The module name is sent as an analytics property before opening the goods list for the
        // module's type.
        Analytics.trackEventWithProps(baseActivity, "5", eventValue);
        intent.putExtra("type", module.getType());
        intent.putExtra("category", module.getModule_name());
        startActivity(intent);
    }

    @OnClick(R.id.home_share_ll)
    public void startShare() {
        startActivity(new Intent(activity, TopicActivity.class));
    }

    @OnClick(R.id.home_return_top_iv)
    public void returnTop() {
        // Scrolling home_nsv to 0 also brings y below 100, which turns pull-to-refresh back on.
        home_nsv.smoothScrollTo(0, 0);
        category_rv.smoothScrollToPosition(0);
        category_rv.smoothScrollBy(0, 0);
    }

    @OnClick(R.id.error_root_ll)
    public void errorClick() {
        refresh();
    }

    @OnClick(R.id.text_tv)
    public void recommendClick() {
        // Selecting page 0 runs onPageSelected, which clears cateId and restyles the bar.
        home_goods_vp.setCurrentItem(0);
    }

    private void reloadData() {
        // Selecting page 0 may run the old page listener, which saves a counter; pageMemory is
        // cleared after that so no stale counter survives.
        home_goods_vp.setCurrentItem(0);
        scrollCategoryToTop();
        pageMemory.clear();
        // Returning to page 0 restored its saved counter: the rebuilt pages start at page 1.
        currentPage = 1;
        // The pager's old page views go before new ones are built from the categories.
        home_goods_vp.removeAllViews();
        // The three requests run independently; only the categories reply builds the pages and
        // starts the goods load.
        loadBanners();
        loadCategories();
        loadMenu();
    }

    private void openBanner(Banner bannerBean) {
        String urlStr = bannerBean.getUrl();
        // A URL starting with "taodianke" goes to whatever handles it as ACTION_VIEW; other URLs
        // open in WebViewActivity with user data added by UrlUtils.
        if (urlStr.startsWith("taodianke")) {
            Uri uri = Uri.parse(urlStr);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", UrlUtils.buildUrl(bannerBean.getUrl(), getUserInfo()));
            intent.putExtra("title", bannerBean.getTitle());
            intent.putExtra("needShare", true);
            startActivity(intent);
        }
    }

    private void setupBanner(final ArrayList<Banner> bannerBeans) {
        if (bannerHandler != null) {
            // Stops the previous cycle so a reload does not run two timers.
            bannerHandler.removeMessages(1);
        }
        ArrayList<View> normalImages = new ArrayList<>();
        Logger.logError("bannerBeans.size()111111 == " + bannerBeans);
        bannerCount = bannerBeans.size();
        for (int i = 0; i < bannerCount; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            AppApplication.imageLoader.displayImage(bannerBeans.get(i).getImg(), imageView, AppApplication.displayOptions);
            // A final copy of the index so each click listener opens its own banner.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackEvent(activity, "4");
                    String urlStr = bannerBeans.get(finalI).getUrl();
                    Logger.logError("banner urlStr == " + finalI + "&" + urlStr);
                    if (!TextUtils.isEmpty(urlStr)) {
                        openBanner(bannerBeans.get(finalI));
                    }
                }
            });
            imageView.setLayoutParams(params);
            normalImages.add(imageView);
        }
        // Replace the pager's scroller to slow down page switching
        try {
            // Sets a private ViewPager field by reflection; if that fails the default scroller
            // stays and only the switch speed differs.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateInterpolator();
            DurationScroller scroller = new DurationScroller(getActivity(), sInterpolator);
            // Each banner switch animates over 500 ms.
            scroller.setDuration(500);
            mScroller.set(bannerViewPager, scroller);
        } catch (Exception e) {
        }
        // Callers pass a non-empty list (loadBanners checks the size), so a single banner uses
        // banner_single_iv and get(0) has an element.
        if (bannerCount > 1) {
            BannerViewPagerAdapter bannerViewPagerAdapter = new BannerViewPagerAdapter(normalImages);
            bannerViewPager.setAdapter(bannerViewPagerAdapter);
            indicator.setViewVisOrGone(true);
            indicator.setViewPager(bannerViewPager);
            bannerHandler.sendEmptyMessageDelayed(1, bannerIntervalMs);
            banner_single_iv.setVisibility(View.GONE);
        } else {
            AppApplication.imageLoader.displayImage(bannerBeans.get(0).getImg(), banner_single_iv, AppApplication.displayOptions);
            banner_single_iv.setVisibility(View.VISIBLE);
            bannerHandler.removeMessages(1);
            indicator.setViewVisOrGone(false);
            banner_single_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBanner(bannerBeans.get(0));
                }
            });
        }
        // While dragging, pull-to-refresh and auto-advance stop; on release or cancel both resume
        // and the next advance waits a full interval.
        bannerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps parent views from taking the horizontal drag from the pager.
                bannerViewPager.requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        refresh_rl.setEnabled(true);
                        if (bannerCount > 1) {
                            bannerHandler.removeMessages(1);
                            bannerHandler.sendEmptyMessageDelayed(1, bannerIntervalMs);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        refresh_rl.setEnabled(false);
                        bannerHandler.removeMessages(1);
                        break;
                }
                // Returning false lets the pager still handle the touch for paging.
                return false;
            }
        });
    }

    public void openSearch() {
        startActivity(new Intent(activity, SearchActivity.class));
    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive.
     */
    private static class HomeHandler extends Handler {
        private final WeakReference<HomeFragmentCopy> fragmentReference;

        public HomeHandler(HomeFragmentCopy fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeFragmentCopy homeFragment = fragmentReference.get();
            switch (msg.what) {
                case 3:
                    // arg1 is the category index; page 0 is recommend, so the page is one higher.
                    // Changing the page runs onPageSelected first, then cateId is set from obj.
                    homeFragment.home_goods_vp.setCurrentItem(msg.arg1 + 1);
                    if (msg.obj != null) {
                        homeFragment.cateId = msg.obj.toString();
                    } else {
                        homeFragment.cateId = "";
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        // Opening goods details needs a token; without one the login screen opens.
                        if (TextUtils.isEmpty(homeFragment.getToken())) {
                            homeFragment.gotoLogin();
                        } else {
                            homeFragment.openGoodsDetail((GoodsItem) msg.obj);
                        }
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        homeFragment.openModule((HomeModule) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Applies a goods response. With a page adapter (a preload), that adapter's items are replaced
     * by the response. Without one, the response is appended to sentTo, the adapter of the page
     * shown when the request went out, and only then sets hasNext, true only for the exact string "1".
     */
    private void handleGoodsResult(GoodsAdapter adapter, GoodsAdapter sentTo, ApiResponse<ArrayList<GoodsItem>> response, View pageView) {
        loading = false;
        if (adapter == null) hasNext = "1".equals(response.getHasnext());
        // This reads sentTo's list even when another page's adapter was passed in. In that case,
        // the outer goodsAdapter gets seeded from the page shown when the request went out.
        ArrayList<GoodsItem> adapterList = sentTo.getItems();
        if (adapterList == null) adapterList = new ArrayList<>();
        if (adapter != null) {
            ListPager listPager = (ListPager) pageView.getTag();
            Logger.logError("adapter == " + adapter + " &" + adapter.getItemCount());
            adapter.setItems(response.getData());
            listPager.setAdapter(adapter);
            pageView.setTag(listPager);
        } else {
            if (response.getData() != null) adapterList.addAll(response.getData());
            sentTo.setItems(adapterList);
        }
        // The outer list is filled only while empty, so it gets the first data that arrives.
        if (goodsAdapter.getItemCount() == 0) {
            goodsAdapter.setItems(adapterList);
        }

        // Any goods reply that gets here hides the error view.
        error_root_ll.setVisibility(View.GONE);
    }

    private void setCategories(ArrayList<Category> categories) {
        // Adapter first, then pages, then the recommend load, which needs currentAdapter set by
        // buildPages.
        categoryAdapter.setCategories(categories);
        home_goods_vp.removeAllViews();
        buildPages(categories);
        loadRecommendFirst(refresh_rl);
    }

    private void loadCategories() {
        // A cached category list skips the network; only the fallback path saves what it fetched.
        CategoryCache categoryCache = loadCachedCategories();
        if (categoryCache != null) {
            setCategories(categoryCache.getCategories());
        } else {
            loadCategoriesFallback();
        }
    }

    private void loadBanners() {
        Type type = new TypeToken<ApiResponse<ArrayList<Banner>>>() {
        }.getType();
        ResultCallback callback = new ResultCallback<ApiResponse<ArrayList<Banner>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<Banner>> response) {
                ((MainActivity) activity).setLoading(false);
                // The banner reply also ends the pull-to-refresh spinner and starts the news
                // request, so news waits for banners.
                refresh_rl.finishRefresh();
                loadNews();
                ArrayList<Banner> banners = response.getData();
                if (banners != null && banners.size() > 0) {
                    bannerViewPager.setVisibility(View.VISIBLE);
                    setupBanner(banners);
                } else {
                    bannerViewPager.setVisibility(View.GONE);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String code, Throwable error) {
                ((MainActivity) activity).setLoading(false);
                // A banner error shows its message and stops the spinner; the old banners stay.
                baseActivity.showToastShort(error.getMessage());
                refresh_rl.finishRefresh();
            }
        };
        baseActivity.getApiRetrofit(callback, type, null, false).getHomeBanners(getToken());
    }

    private void loadCategoriesFallback() {
        if (getActivity() != null) {
            Type type = new TypeToken<ApiResponse<ArrayList<Category>>>() {
            }.getType();
            ResultCallback callback = new ResultCallback<ApiResponse<ArrayList<Category>>>() {
                @Override
                public void onSuccess(ApiResponse<ArrayList<Category>> response) {
                    // Saved to the cache before use, so later loads take the cached branch.
                    saveCategories(response.getData());
                    setCategories(response.getData());
                }

                @Override
                public void onError(String code, Throwable error) {
                    baseActivity.showToastShort(error.getMessage());
                }
            };
            baseActivity.getApiRetrofit(callback, type, null, false).getHomeCategories(getToken());
        }
    }

    private void loadRecommendFirst(SmartRefreshLayout refreshLayout) {
        // A null empty view makes emptiness show on home_empty_tv.
        loadRecommend(refreshLayout, null);
    }

    private void loadRecommend(final SmartRefreshLayout refreshLayout, final TextView emptyView) {
        loading = true;
        // A reply belongs to the page shown now, even if another page is shown when it arrives.
        final GoodsAdapter sentTo = currentAdapter;
        Type type = new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {
        }.getType();
        ResultCallback callback = new ResultCallback<ApiResponse<ArrayList<GoodsItem>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<GoodsItem>> response) {
                loading = false;
                home_empty_tv.setVisibility(View.GONE);
                sentTo.setKeyword("recommend");
                goodsAdapter.setKeyword("recommend");
                // The outer list is cleared first so that handleGoodsResult reseeds it from
                // sentTo's items.
                goodsAdapter.setItems(null);
                handleGoodsResult(null, sentTo, response, null);
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.finishLoadmore(true);
                if (SystemUtils.isListEmpty(response.getData())) {
                    if (emptyView != null) {
                        home_empty_tv.setVisibility(View.GONE);
                        emptyView.setVisibility(currentPage > 2 ? View.GONE : View.VISIBLE);
                    } else {
                        // currentPage was incremented at send, so an empty first page leaves 2 and
                        // shows the hint; empty later pages (3 or more) do not.
                        home_empty_tv.setVisibility(currentPage > 2 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    home_empty_tv.setVisibility(View.GONE);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String code, Throwable error) {
                loading = false;
                refreshLayout.setEnableLoadmore(true);
                if (goodsAdapter.getItemCount() == 0) {
                    // The error view shows only when the outer list is empty and the failed
                    // request was the first page.
                    error_root_ll.setVisibility(currentPage > 2 ? View.GONE : View.VISIBLE);
                }
                refreshLayout.finishLoadmore(true);
            }
        };
        // Post-increment: page 1 is sent and currentPage becomes 2.
        baseActivity.getApiRetrofit(callback, type, null, false).getRecommendGoods(getToken(), String.valueOf(currentPage++));
    }

    private void loadMoreGoods(SmartRefreshLayout refreshLayout) {
        // Page 0 means use and advance currentPage; the empty keyword means use cateId; the null
        // adapter means append to the shown page.
        loadGoods(null, 0, "", null, refreshLayout, null);
    }

    /**
     * A non-null adapter with an explicit page is a preload that replaces that page's items; a
     * null adapter appends to the page shown at send time.
     */
    private void loadGoods(final GoodsAdapter adapter, int page, final String keyword, final View pageView, final SmartRefreshLayout refreshLayout, final TextView emptyView) {
        loading = true;
        Logger.logError("pagepage == " + page + " & = " + currentPage);
        final GoodsAdapter sentTo = currentAdapter;
        Type type = new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {
        }.getType();
        ResultCallback callback = new ResultCallback<ApiResponse<ArrayList<GoodsItem>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<GoodsItem>> response) {
                loading = false;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.finishLoadmore(true);
                home_empty_tv.setVisibility(View.GONE);
                Logger.logError("emptyView == " + emptyView + " & response == " + response.getData() + " &currentPage == " + currentPage);
                if (!SystemUtils.isListEmpty(response.getData())) {
                    handleGoodsResult(adapter, sentTo, response, pageView);
                }
                if (emptyView != null) {
                    if (SystemUtils.isListEmpty(response.getData())) {
                        refreshLayout.setEnableLoadmore(false);
                        emptyView.setVisibility(currentPage > 2 ? View.GONE : View.VISIBLE);
                        // Only when an empty view was passed: an empty append steps the counter
                        // back, not below 1, so the same page is asked next time.
                        if (adapter == null && currentPage > 1) currentPage--;
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String code, Throwable error) {
                // A failed append rolls currentPage back, not below 1, so a retry asks the same
                // page; calls with an adapter leave it alone.
                if (adapter == null && currentPage > 1) currentPage--;
                loading = false;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.finishLoadmore(true);
            }
        };
        // Example: empty keyword, page 0, cateId "12" and currentPage 3 request category 12 page 3
        // and leave currentPage at 4.
        baseActivity.getApiRetrofit(callback, type, null, false).getCategoryGoods(getToken(), TextUtils.isEmpty(keyword) ? cateId : keyword, page < 1 ? String.valueOf(currentPage++) : String.valueOf(page), "");
    }


    private void loadNews() {
        Type type = new TypeToken<ApiResponse<ArrayList<News>>>() {
        }.getType();
        ResultCallback callback = new ResultCallback<ApiResponse<ArrayList<News>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<News>> response) {
                // Errors are ignored, so the news row keeps what it showed.
                showNews(response.getData());
            }

            @Override
            public void onError(String code, Throwable error) {
            }
        };
        baseActivity.getApiRetrofit(callback, type, null, false).getHomeNews(getToken());
    }

    private void loadMenu() {
        Type type = new TypeToken<ApiResponse<ArrayList<HomeModule>>>() {
        }.getType();
        ResultCallback callback = new ResultCallback<ApiResponse<ArrayList<HomeModule>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<HomeModule>> response) {
                // Menu errors are ignored and the grid keeps its items.
                menuAdapter.setItems(response.getData());
            }

            @Override
            public void onError(String code, Throwable error) {
            }
        };
        baseActivity.getApiRetrofit(callback, type, null, false).getHomeMenus(getToken());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes init's registration and stops the banner cycle so no delayed message runs after
        // destroy.
        broadcastManager.unregisterReceiver(receiver);
        bannerHandler.removeMessages(1);
    }

    private void saveLookTime() {
        ImageInfo imageInfo = baseActivity.getImageInfo();
        // Stored in seconds since the epoch and written back through the host.
        imageInfo.setLook_time(System.currentTimeMillis() / 1000);
        baseActivity.setImageInfo(imageInfo);
        Logger.logError("loadImageInfo == " + imageInfo.getLook_time());
    }

    /**
     * Kept so the close and look buttons can dismiss the dialog they belong to.
     */
    private AlertDialog noticeDialog;

    private void showNotice() {
        View noticeView = LayoutInflater.from(activity).inflate(R.layout.view_notice, null);
        TextView title_tv = noticeView.findViewById(R.id.title_tv);
        TextView content_tv = noticeView.findViewById(R.id.content_tv);
        Notice notice = baseActivity.getImageInfo().getNew_notice();
        if (notice != null) {
            title_tv.setText(notice.getTitle());
            content_tv.setText(notice.getInfo());
        }
        noticeView.findViewById(R.id.close_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog != null) {
                    // Dismissing also runs the dismiss listener, which stores the time too.
                    saveLookTime();
                    noticeDialog.dismiss();
                }
            }
        });
        noticeView.findViewById(R.id.look_at_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a URL this button does nothing and the dialog stays open.
                if (notice != null && !TextUtils.isEmpty(notice.getUrl())) {
                    noticeDialog.dismiss();
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", baseActivity.getImageInfo().getNew_notice().getUrl());
                    startActivity(intent);
                }
            }
        });
        noticeDialog = new AlertDialog.Builder(activity, R.style.CustomProgressDialog)
                .setView(noticeView)
                .create();
        // Only the close or look buttons, or the back key, close the dialog.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every way of closing the notice records the look time, so the same notice is not
                // shown again.
                saveLookTime();
            }
        });
        noticeDialog.show();
    }

    private DisplayMetrics getDisplayMetrics() {
        // Reads fresh metrics from the default display on each call; scrollCategoryTo uses the
        // width.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
