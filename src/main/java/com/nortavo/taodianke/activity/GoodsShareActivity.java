/*
 * Screen where the user picks goods to share, one tabbed ViewPager page per category, with a
 * synthetic "recommend" page first. init reads the share text from the intent and the categories
 * from a preferences cache, builds the tabs and pages, and loads recommended goods. Category and
 * goods adapters post messages to ShareHandler, which switches pages or updates the selected id
 * list that BaseActivity stores. currentPage is a single request counter shared by both loaders;
 * each page's ListPager keeps its own value while another page is shown. share joins the selected
 * ids, may submit a topic, records title history, and opens the share UI with a built URL.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.AppApplication;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.adapter.ViewPagerAdapter;
import com.nortavo.taodianke.adapter.GoodsCheckAdapter;
import com.nortavo.taodianke.adapter.CategoryAdapter2;
import com.nortavo.taodianke.model.TopicHistory;
import com.nortavo.taodianke.model.CategoryCache;
import com.nortavo.taodianke.model.Category;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.ListPager;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.SystemUtils;
import com.nortavo.taodianke.util.PrefsStore;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GoodsShareActivity extends BaseActivity {

    @BindView(R.id.goods_share_category_rv)
    RecyclerView goods_share_category_rv;
    @BindView(R.id.goods_share_search_ll)
    LinearLayout goods_share_search_ll;
    @BindView(R.id.goods_share_goods_vp)
    ViewPager goods_share_goods_vp;
    @BindView(R.id.goods_share_count_tv)
    TextView goods_share_count_tv;
    @BindView(R.id.goods_share_confirm_tv)
    TextView goods_share_confirm_tv;

    private CategoryAdapter2 categoryAdapter;
    private GoodsCheckAdapter goodsAdapter;
    /**
     * Next page number to request for the visible page. Each loader sends it and then increments
     * it, so after a request it is one past the page just asked for.
     */
    private int currentPage = 1;
    /**
     * The pager position currentPage belongs to; its ListPager keeps it while another page shows.
     */
    private int shownPage = 0;

    private boolean loading = false;
    private boolean hasNext = true;
    /**
     * Empty means the recommend page is active; otherwise it holds the cate_id sent with category
     * requests.
     */
    private String categoryId = "";
    private ArrayList<String> selectedGoods;

    /**
     * Given to both the category adapter and every page's goods adapter so their messages reach
     * this activity.
     */
    private final ShareHandler handler = new ShareHandler(this);

    private String shareUrl;
    private String shareTitle;
    private String shareDesc;


    /**
     * Keeps the activity only through a WeakReference, so messages still queued do not hold the
     * destroyed activity in memory.
     */
    private static class ShareHandler extends Handler {
        private final WeakReference<GoodsShareActivity> activityRef;

        public ShareHandler(GoodsShareActivity activity) {
            activityRef = new WeakReference<GoodsShareActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            GoodsShareActivity activity = activityRef.get();
            switch (message.what) {
                // goods checked (arg1 == 0) or unchecked
                case SearchAndSelectActivity.UPDATE_STATE:
                    activity.updateSelection(message.arg1 == 0, message.obj.toString());
                    break;
                case 2:
                    if (message.obj != null) {
                    }
                    break;
                // category tapped: arg1 is the page, obj the category id
                case 3:
                    // ViewPager calls onPageSelected while switching to a new item, and that sets
                    // categoryId from the position; the lines below then replace it with the id
                    // carried by the message.
                    activity.goods_share_goods_vp.setCurrentItem(message.arg1);
                    if (message.obj != null) {
                        activity.categoryId = message.obj.toString();
                    } else {
                        activity.categoryId = "";
                    }
                    break;

                case SearchAndSelectActivity.MAX_SIZE:
                    activity.showToastShort(activity.getString(R.string.selectMaxSizeTips));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_share);
        // Runs after setContentView because ButterKnife.bind in init needs the inflated layout.
        init();
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar, boolean isImmersiveStatusBar,
                                      boolean isImmersiveNavigationBar) {
        // Ignores the caller's flags, asking for an immersive status bar but not an immersive
        // navigation bar, then hides the toolbar.
        super.onCreateCustomToolBar(toolbar, true, false);
        toolbar.setVisibility(View.GONE);
    }

    private void init() {
        ButterKnife.bind(this);
        setSelectGoodsList(null);
        shareUrl = getIntent().getStringExtra("url");
        shareTitle = getIntent().getStringExtra("title");
        shareDesc = getIntent().getStringExtra("desc");
        selectedGoods = getSelectGoodsList();

        goods_share_category_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter2(this, null, handler);
        goods_share_category_rv.setAdapter(categoryAdapter);

        // Categories come from the object cached in preferences under "sp_category", not from a
        // request made here.
        CategoryCache categoryCache = (CategoryCache) PrefsStore.getObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.tokenNamePrefName, "sp_category");
        initCategories(categoryCache.getCategories());
    }

    @OnClick(R.id.goods_share_search_ll)
    public void search() {
        startSearch();
    }

    /**
     * Opens the search screen with the same title and description, but with
     * getImageInfo().getTopic_url() as the url rather than the shareUrl extra. onResume reads the
     * stored selection back when this screen returns.
     */
    public void startSearch() {
        Intent intent = new Intent(this, SearchAndSelectActivity.class);
        intent.putExtra("url", getImageInfo().getTopic_url());
        intent.putExtra("title", shareTitle);
        intent.putExtra("desc", shareDesc);
        startActivity(intent);
    }


    /**
     * Index 0 is a recommend entry with only its name set, so cached category i sits at tab and
     * page i + 1. With cached [A, B], the tabs are [recommend, A, B] and page 2 shows B.
     * loadRecommend(null) fills page 0 with no load-more layout to finish and no empty label.
     */
    private void initCategories(ArrayList<Category> categories) {
        ArrayList<Category> displayCategories = new ArrayList<>();
        Category recommend = new Category();
        recommend.setName(getString(R.string.recommend));
        displayCategories.add(recommend);
        displayCategories.addAll(categories);

        categoryAdapter.setCategories(displayCategories);
        categoryAdapter.setSelection(0);

        setupPages(displayCategories);
        loadRecommend(null);


    }

    /**
     * Unchecking removes the id; checking adds it only when absent, so checking "7" twice leaves
     * one entry. The count label and the stored list are updated after each change.
     */
    private void updateSelection(boolean isChecked, String goodsId) {
        if (!isChecked) {
            selectedGoods.remove(goodsId);
        } else {
            if (!selectedGoods.contains(goodsId)) {
                selectedGoods.add(goodsId);
            }
        }
        goods_share_count_tv.setText(String.valueOf(selectedGoods.size()));
        setSelectGoodsList(selectedGoods);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored list again so changes made on the search screen appear in the count.
        selectedGoods = getSelectGoodsList();
        goods_share_count_tv.setText(String.valueOf(selectedGoods.size()));
    }

    @OnClick(R.id.goods_share_confirm_tv)
    public void share() {
        // Nothing is shared until at least one goods id is selected.
        if (selectedGoods.size() < 1) return;
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < selectedGoods.size(); i++) {
            stringBuilder.append(selectedGoods.get(i) + ",");
        }
        // The ids are joined with a trailing comma that substring drops: ["12", "34"] becomes
        // "12,34," and then "12,34". saveTopicIfNew runs before addTopicHistory, so the current
        // title is not yet in history when it is checked.
        saveTopicIfNew(stringBuilder.substring(0, stringBuilder.length() - 1));
        addTopicHistory(shareTitle.replaceAll(" ", ""), shareDesc.replaceAll(" ", ""));
        Logger.logError("final url == " + buildShareUrl(stringBuilder.substring(0, stringBuilder.length() - 1)) + stringBuilder.substring(0, stringBuilder.length() - 1));
        showShare(shareTitle, shareDesc, getString(R.string.app_topic_url), buildShareUrl(stringBuilder.substring(0, stringBuilder.length() - 1)), null);
    }

    /**
     * Appends uid, ids, title and desc as query parameters. Only title and desc are URL-encoded as
     * UTF-8; the comma-joined ids go in as they are. If encoding throws, the empty string is
     * returned.
     */
    private String buildShareUrl(String goodsIds) {
        String finalurl = "";
        try {
            finalurl = shareUrl + "?uid=" + getUserInfo().getId() + "&ids=" + goodsIds + "&title=" + URLEncoder.encode(shareTitle, "utf-8") +
                    "&desc=" + URLEncoder.encode(shareDesc, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return finalurl;
    }

    /**
     * Inflates one page per category. Each page gets its own GoodsCheckAdapter, built with the
     * shared selectedGoods list and handler. The page's tag holds a ListPager with that adapter, a
     * page counter of 1, the refresh layout and the empty label.
     */
    private void setupPages(final ArrayList<Category> categories) {
        final ArrayList<View> pageViews = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            final View pageView = LayoutInflater.from(this).inflate(R.layout.view_recycler_view, null);
            final SmartRefreshLayout refreshLayout = (SmartRefreshLayout) pageView.findViewById(R.id.goods_refresh_rl);
            final TextView emptyView = (TextView) pageView.findViewById(R.id.empty_tv);
            // Pull-to-refresh is off, so only the load-more callback does work.
            refreshLayout.setEnableRefresh(false);

            refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
                @Override
                public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                    //刷新
                }

                @Override
                public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                    //加载
                    if (TextUtils.isEmpty(categoryId)) {
                        // The loader is chosen by categoryId rather than by this page's index.
                        // Only the refresh layout is passed, so load-more replies never change the
                        // empty label.
                        loadRecommend(((ListPager) pageView.getTag()).getRefreshLayout());
                    } else {
                        loadCategoryGoods(((ListPager) pageView.getTag()).getRefreshLayout());
                    }
                }
            });

            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            GoodsCheckAdapter checkedGoodsAdapter = new GoodsCheckAdapter(this, null, selectedGoods, handler);
            recyclerView.setAdapter(checkedGoodsAdapter);
            pageView.setTag(new ListPager(checkedGoodsAdapter, 1, refreshLayout, emptyView));
            pageViews.add(pageView);
        }

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        goods_share_goods_vp.setAdapter(pagerAdapter);
        // goodsAdapter always follows the visible page. A request keeps the adapter of the page it
        // was sent for, and appendGoods writes the reply into that one.
        goodsAdapter = ((ListPager) pageViews.get(0).getTag()).getCheckedGoodsAdapter();
        goods_share_goods_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to the empty id (recommend); any other position uses that category's
                // cate_id.
                categoryId = position == 0 ? "" : categories.get(position).getCate_id();
                categoryAdapter.setSelection(position);

                ((ListPager) pageViews.get(shownPage).getTag()).setCurrentPage(currentPage);
                shownPage = position;
                ListPager listPager = ((ListPager) pageViews.get(position).getTag());
                goodsAdapter = listPager.getCheckedGoodsAdapter();
                currentPage = listPager.getCurrentPage();
                if (TextUtils.isEmpty(categoryId)) {
                    //recommend first
                    if (goodsAdapter.getGoods() == null || goodsAdapter.getGoods().size() < 1)
                        loadRecommendPage(listPager.getRefreshLayout(), listPager.getEmptyView());
                } else {
                    if (goodsAdapter.getGoods() == null || goodsAdapter.getGoods().size() < 1)
                        loadCategoryGoodsPage(listPager.getRefreshLayout(), listPager.getEmptyView());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * hasNext is true only when the server sends exactly "1". New items are appended to the
     * given page adapter's list, and a null list starts a fresh one.
     */
    private void appendGoods(GoodsCheckAdapter pageAdapter, ApiResponse<ArrayList<GoodsItem>> response) {
        loading = false;
        hasNext = "1".equals(response.getHasnext());
        ArrayList<GoodsItem> existGoods = pageAdapter.getGoods();
        if (existGoods == null)
            existGoods = new ArrayList<>();
        if (response.getData() != null)
            existGoods.addAll(response.getData());
        // The adapter gets the combined list together with the current selection.
        pageAdapter.updateSelection(existGoods, selectedGoods);
    }

    private void loadRecommend(final SmartRefreshLayout refreshLayout) {
        loadRecommendPage(refreshLayout, null);
    }

    /**
     * currentPage++ sends the current value and then advances it, so the callback sees one more
     * than the page it asked for.
     */
    private void loadRecommendPage(final SmartRefreshLayout refreshLayout, final TextView emptyView) {
        loading = true;
        final GoodsCheckAdapter pageAdapter = goodsAdapter;
        ResultCallback recommendCB = new ResultCallback<ApiResponse<ArrayList<GoodsItem>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<GoodsItem>> response) {
                appendGoods(pageAdapter, response);
                pageAdapter.setKeyword("recommend");
                if (refreshLayout != null)
                    refreshLayout.finishLoadmore(true);
                // An empty reply shows the empty label only when currentPage is at most 2, which
                // means page 1 was the one requested. With currentPage 2, an empty reply makes the
                // label visible; with 3 or more it is hidden.
                if (SystemUtils.isListEmpty(response.getData())) {
                    if (emptyView != null)
                        emptyView.setVisibility(currentPage > 2 ? View.GONE : View.VISIBLE);
                } else {
                    if (emptyView != null)
                        emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error, Throwable t) {
                loading = false;
                if (refreshLayout != null)
                    refreshLayout.finishLoadmore(true);
            }
        };

        getApiRetrofit(recommendCB, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {
        }.getType(), null, false).getRecommendGoods(getToken(), String.valueOf(currentPage++));
    }


    private void loadCategoryGoods(final SmartRefreshLayout refreshLayout) {
        loadCategoryGoodsPage(refreshLayout, null);
    }

    /**
     * Same flow as loadRecommendPage, but sends categoryId. Goods are appended only when the reply
     * has data, so an empty reply leaves loading and hasNext unchanged.
     */
    private void loadCategoryGoodsPage(final SmartRefreshLayout refreshLayout, final TextView emptyView) {

        loading = true;
        final GoodsCheckAdapter pageAdapter = goodsAdapter;
        ResultCallback categoryCB = new ResultCallback<ApiResponse<ArrayList<GoodsItem>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<GoodsItem>> response) {
                if (refreshLayout != null)
                    refreshLayout.finishLoadmore(true);
                if (!SystemUtils.isListEmpty(response.getData()) && currentPage > 1) {
                    appendGoods(pageAdapter, response);
                }

                if (emptyView != null) {
                    if (SystemUtils.isListEmpty(response.getData())) {
                        emptyView.setVisibility(currentPage > 2 ? View.GONE : View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String error, Throwable t) {
                loading = false;
                if (refreshLayout != null)
                    refreshLayout.finishLoadmore(true);
            }
        };

        // categoryId is read when the request is sent; the last argument is always an empty
        // string.
        getApiRetrofit(categoryCB, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {
        }.getType(), null, false).getCategoryGoods(getToken(), categoryId, String.valueOf(currentPage++), "");

    }


    /**
     * Sends the title, description and comma-joined ids. Both callbacks are empty, so the outcome
     * is not acted on.
     */
    private void submitTopic(String title, String description, String goodsIds) {
        ResultCallback topicCB = new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
            }

            @Override
            public void onError(String error, Throwable t) {
            }
        };

        getApiRetrofit(topicCB, new TypeToken<ApiResponse>() {
        }.getType(), null, false).createTopic(getToken(), title, description, goodsIds);
    }

    /**
     * History is stored per user under "topic_history" plus the user id in the prefFileName
     * preferences file.
     */
    private ArrayList<TopicHistory> getTopicHistory() {
        return (ArrayList<TopicHistory>) PrefsStore.getObject(this, PrefKeys.prefFileName, "topic_history" + getUserInfo().getId());
    }

    /**
     * Acts only when more than 4 goods are selected. A topic is submitted when no stored title
     * equals shareTitle with its spaces removed, the same form addTopicHistory stores.
     */
    private void saveTopicIfNew(String goodsIds) {
        if (selectedGoods.size() > 4) {
            boolean titleExists = false;
            ArrayList<TopicHistory> topics = getTopicHistory();
            if (topics != null) {
                for (TopicHistory topicHistory : topics) {
                    Logger.logError("title == " + shareTitle + "& " + topicHistory.getTitle());
                    if (shareTitle.replaceAll(" ", "").equals(topicHistory.getTitle()))
                        titleExists = true;
                }

            }
            Logger.logError("titleExists == " + titleExists);

            if (!titleExists)
                submitTopic(shareTitle, shareDesc, goodsIds);
        }
    }

    /**
     * Drops entries with the same title, appends the new one at the end, and then trims the oldest
     * one if the list grows past 10. A repeated title therefore moves to the end; with 10 distinct
     * stored titles, a new one makes 11 and index 0 is removed.
     */
    private void addTopicHistory(String title, String description) {
        List<TopicHistory> topics = getTopicHistory();
        if (topics == null)
            topics = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++) {
            if (title.equals(topics.get(i).getTitle()))
                topics.remove(topics.get(i));
        }
        topics.add(new TopicHistory(title, description));

        if (topics.size() > 10)
            topics.remove(0);
        PrefsStore.saveObject(this, PrefKeys.prefFileName, "topic_history" + getUserInfo().getId(), topics);
    }

    @Override
    protected void onDestroy() {
        // Clears the stored selection before the base class tears down.
        setSelectGoodsList(null);
        super.onDestroy();
    }
}
