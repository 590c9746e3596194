/*
 * Search screen for goods: a keyword typed into the box, picked from a history tag, or kept while
 * changing sort is sent as a paged request, and the replies fill a recycler list. Every fresh
 * search goes through performSearch, which saves the keyword to a persisted history, resets paging
 * and asks for page one. Later pages are requested when SearchHandler receives a next-page
 * message. The current keyword, sortType and the paging fields are shared by all these paths, and
 * searchSerial lets callbacks drop replies that belong to an older search.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analytics.sdk.Analytics;
import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.GoodsAdapter;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.PrefsStore;
import com.nortavo.taodianke.widget.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.search_et)
    EditText search_et;
    @BindView(R.id.search_history_fl)
    FlowLayout search_history_fl;
    @BindView(R.id.search_history_ll)
    LinearLayout search_history_ll; //搜索历史layout
    @BindView(R.id.search_rv)
    RecyclerView search_rv;
    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindView(R.id.search_sort_profit_tv)
    TextView search_sort_profit_tv; //收益
    @BindView(R.id.search_sort_sell_tv)
    TextView search_sort_sell_tv;   //销量
    @BindView(R.id.search_sort_price_tv)
    TextView search_sort_price_tv;  //价格

    /**
     * Persisted history in display order, newest first, rebuilt by refreshHistory.
     */
    private ArrayList<String> historyList;
    /**
     * Items currently shown; replaced on a fresh search and appended to for later pages; may be
     * null after a first-page reply with no data.
     */
    private ArrayList<GoodsItem> goodsList;
    private GoodsAdapter goodsAdapter;
    /**
     * Keyword of the latest request, reused by sortBy, next-page loads and the detail screen.
     */
    private String keyword = "";
    /**
     * Page number the next request will send; requestGoods sends it and then advances it, and a
     * failed request steps it back.
     */
    private int currentPage = 1;
    private boolean hasNext = true;   //下一页
    /**
     * True while a request is outstanding, so next-page messages do not start a second one.
     */
    private boolean requesting = false;
    /**
     * Counts the fresh starts of paging; a reply to a request sent before the latest one is dropped.
     */
    private int searchSerial = 0;
    private String sortType="0";  //默认的排序方式
    /**
     * One params object is shared by every history tag added to the flow layout.
     */
    private ViewGroup.MarginLayoutParams tagLayoutParams;
    /**
     * Handed to the adapter; messages it receives are dispatched in SearchHandler.handleMessage.
     */
    private final SearchHandler handler = new SearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        ButterKnife.bind(this);

        getSupportActionBar().hide();

        // The tag params must exist before refreshHistory adds the first tag.
        initTagLayoutParams();
        refreshHistory();

        // Starts with no items; the list is filled by the first search reply.
        goodsAdapter = new GoodsAdapter(this, null, handler);

        search_rv.setLayoutManager(new LinearLayoutManager(this));
        search_rv.setAdapter(goodsAdapter);

        bindListeners();

        //初始化收益文字
        search_sort_profit_tv.setText(getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getPid()) ? "时间" : "佣金");
    }


    @OnClick(R.id.back_iv)
    public void back(){
        hideKeyboard(null);
        finish();
    }

    /**
     * 搜索
     */
    @OnClick(R.id.search_tv)
    public void search(){
        Analytics.trackEvent(this, "2"); //统计
        // Clears any chosen sort so a search from the box always uses the default sort "0".
        resetSortHighlight();   //重置排序
        performSearch(search_et.getText().toString().trim());
    }

    /**
     * 删除搜索历史
     */
    @OnClick(R.id.search_history_delete_iv)
    public void deleteHistory(){
        // Storing null clears the history; loadSearchHistory reads a missing value as an empty
        // list.
        PrefsStore.saveObject(this, PrefKeys.prefFileName, "SP_SEARCH_HISTORY", null);
        clearHistoryTags();

        search_history_ll.setVisibility(View.GONE);
    }

    /**
     * 按照佣金排序(收益)
     */
    @OnClick(R.id.search_sort_profit_tv)
    public void sortForProfit(){
        // Without user info or with an empty pid the label sorts by id "1", otherwise by "2"; both
        // highlight the same label.
        if(getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getPid())){  //未绑定代理基于发布时间排序
            sortBy("1");
        }else{
            sortBy("2");
        }
    }

    /**
     * 按照销量排序
     */
    @OnClick(R.id.search_sort_sell_tv)
    public void sortForSell(){
        sortBy("3");
    }

    /**
     * 按价格排序
     */
    @OnClick(R.id.search_sort_price_tv)
    public void sortForPrice(){
        sortBy("5");
    }

    /**
     * 排序操作
     * @param sortId  排序类型
     */
    private void sortBy(String sortId){
        // The reset must run before sortType is assigned, because it also sets sortType back to
        // "0" and would undo the new choice.
        resetSortHighlight();   //reset
        sortType = sortId;

        // An unknown id leaves every label grey but still becomes the sort type.
        switch (sortId){
            case "1":
            case "2":
                search_sort_profit_tv.setTextColor(getResources().getColor(R.color.wholeRed));
                break;
            case "3":
                search_sort_sell_tv.setTextColor(getResources().getColor(R.color.wholeRed));
                break;
            case "5":
                search_sort_price_tv.setTextColor(getResources().getColor(R.color.wholeRed));
                break;
            default:
                break;
        }

        // 商品排序统计
        HashMap<String, String> sortProps = new HashMap<>();
        sortProps.put("sort_id",sortId);
        Analytics.trackEventWithProps(this, "3", sortProps);

        //re-request
        performSearch(keyword);
    }

    private void resetSortHighlight(){
        // This is also the sort that every fresh search from the box or a tag uses.
        sortType = "0"; //清空排序类型
        search_sort_profit_tv.setTextColor(getResources().getColor(R.color.t666666));
        search_sort_sell_tv.setTextColor(getResources().getColor(R.color.t666666));
        search_sort_price_tv.setTextColor(getResources().getColor(R.color.t666666));
    }

    /**
     * 初始化textview布局
     */
    private void initTagLayoutParams(){
        // Margins are raw pixels, 10 on every side.
        tagLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.leftMargin = 10;
        tagLayoutParams.rightMargin = 10;
        tagLayoutParams.topMargin = 10;
        tagLayoutParams.bottomMargin = 10;
    }

    /**
     * 刷新历史记录
     */
    private void refreshHistory(){
        historyList = loadSearchHistory();
        // Stored order is oldest first because saveKeyword appends; reversing shows the newest tag
        // first, e.g. stored [a, b, c] is shown as c, b, a.
        Collections.reverse(historyList);

        updateHistoryVisibility();

        // All tags are rebuilt from scratch so deleted entries never linger.
        search_history_fl.removeAllViews();
        for(int i = 0; i < historyList.size(); i++){
            addHistoryTag(historyList.get(i));
        }
    }

    /**
     * 创建历史搜索标签
     */
    private TextView createHistoryTag(final String tag){
       final TextView tagView = new TextView(this);
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding(25, 15, 25, 15);
        tagView.setBackgroundResource(R.drawable.shape_stroke_ed_1_radius99);
        tagView.setText(tag);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag search, like a box search, starts again with the default sort.
                resetSortHighlight();   //重置排序

                search_et.setText(tag);
                // The cursor goes after the text so further typing extends the keyword.
                search_et.setSelection(tag.length());
                performSearch(tagView.getText().toString());
            }
        });

        return tagView;
    }

    /**
     * 更新历史搜索的可见性
     */
    private void updateHistoryVisibility(){
        // Reads storage each time instead of historyList, so the panel follows what is actually
        // saved; it also hides the empty view whenever history is shown or refreshed.
        search_history_ll.setVisibility(loadSearchHistory().size() > 0 ? View.VISIBLE : View.GONE);
        empty_tv.setVisibility(View.GONE);
    }

    private void addHistoryTag(String tag){
        search_history_fl.addView(createHistoryTag(tag), tagLayoutParams);
    }

    private void clearHistoryTags(){
        search_history_fl.removeAllViews();
    }

    /**
     * 执行搜索
     */
    private void performSearch(String keyword){
        // An empty keyword is ignored entirely: no history entry, no paging reset, and the old
        // results stay on screen.
        if(!TextUtils.isEmpty(keyword)){
            search_rv.smoothScrollToPosition(0);

            //set default mode
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //save search keyword
            saveKeyword(keyword);
            hideKeyboard(null);
            // Paging is reset before the request so page one is sent and any reply still on its
            // way for the previous search is discarded by the serial check.
            resetPaging();
            requestGoods(keyword, true);
        }
    }

    /**
     * 请求商品列表
     */
    private void requestGoods(final String keyword, final boolean clearPreviousData){
        //loading
        requesting = true;
        // Stored here so next-page loads and later sorts reuse the keyword of this request.
        this.keyword = keyword;

        Logger.logError("currentPage1 == "+currentPage);
        // The serial at send time is captured; if a fresh search starts before the reply arrives,
        // searchSerial has moved on and both callbacks return without touching any state.
        final int serial = searchSerial;
        // currentPage++ in the call sends the current number and then advances it, e.g. "1" right
        // after a reset, leaving 2 for the next page.
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<GoodsItem>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<GoodsItem>> response) {
                if(serial != searchSerial){
                    return;
                }
                requesting = false;
                // Paging continues only while a page brings at least one item; an empty or missing
                // list ends it.
                hasNext = response != null && response.getData() != null && response.getData().size() > 0;

                if(response != null){
                    search_history_ll.setVisibility(View.GONE);
                }

                // A fresh search replaces the list outright, even with null; a next-page reply is
                // appended only when it has items, so an empty last page leaves the list
                // unchanged.
                if(clearPreviousData){
                    goodsList = response != null ? response.getData() : null;
                }else if(hasNext){
                    goodsList.addAll(response.getData());
                }

                // The empty view shows when there is nothing to list, e.g. a fresh search that
                // returns zero items.
                empty_tv.setVisibility(goodsList != null && goodsList.size() >= 1 ? View.GONE : View.VISIBLE);
                goodsAdapter.setItems(goodsList);
            }

            @Override
            public void onError(String code, Throwable e) {
                if(serial != searchSerial){
                    return;
                }
                // A failed first page shows the empty view; a failed later page hides it and keeps
                // the rows already shown.
                empty_tv.setVisibility(clearPreviousData ? View.VISIBLE : View.GONE);
                // Undoes the advance made when the request was sent, so the same page is asked for
                // again; e.g. a failed page 3 leaves currentPage at 3 instead of 4, and it never
                // drops below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                requesting = false;
            }
        }, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>(){}.getType(), null, clearPreviousData)
                .searchGoods(getToken(), keyword, sortType, true, String.valueOf(currentPage++));
    }

    private void resetPaging(){
        // Bumping the serial is what invalidates the callbacks of requests already sent.
        searchSerial++;
        currentPage = 1;
        hasNext = true;
        // Cleared here because an outdated reply returns early and never resets requesting itself.
        requesting = false;
    }

    /**
     * 保存搜索关键词
     */
    private void saveKeyword(String keyword){
        ArrayList<String> history = loadSearchHistory();
        // A keyword already present is not stored again and keeps its old place; history is
        // re-rendered only when something new was added.
        if(!history.contains(keyword)){
            history.add(keyword);

            // The whole list is written back under one key.
            PrefsStore.saveObject(this, PrefKeys.prefFileName, "SP_SEARCH_HISTORY", history);
            refreshHistory();
        }
    }

    /**
     * 获取搜索历史
     */
    private ArrayList<String> loadSearchHistory(){
        // The stored object is cast unchecked to the list type that saveKeyword writes.
        ArrayList<String> history = (ArrayList<String>) PrefsStore.getObject(this, PrefKeys.prefFileName, "SP_SEARCH_HISTORY");
        if(null == history){
            history = new ArrayList<>();
        }
        return history;
    }

    private void bindListeners(){
        /**
         * 搜索监听
         */
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit re-shows the history panel if saved history exists.
                updateHistoryVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        search_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, puts away the keyboard
                // and the history panel.
                hideKeyboard(null);
                search_history_ll.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        /**
         * 搜索listener
         */
        search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus brings back the history panel; losing focus hides it.
                if (hasFocus) {
                    updateHistoryVisibility();
                } else {
                    search_history_ll.setVisibility(View.GONE);
                }
            }
        });
        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateHistoryVisibility();
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search key is consumed even when the box is blank, so the keyboard does
                // nothing else with it; other actions return false and are left to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = search_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        resetSortHighlight();
                        performSearch(keyword);
                    }

                    handled = true;
                }

                return handled;
            }
        });
    }

    private void startLoginActivity(){
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void openGoodsDetail(GoodsItem goodsItem){
        Intent goodsDetailIntent = new Intent(this, GoodsDetailsActivity.class);
        goodsDetailIntent.putExtra("num_iid", goodsItem.getNum_iid());
        goodsDetailIntent.putExtra("goods_type", goodsItem.getGoods_type());
        goodsDetailIntent.putExtra("data", goodsItem);
        // Only for goods of type "qw" is the current keyword also passed along under "type".
        if("qw".equals(goodsItem.getGoods_type())){
            goodsDetailIntent.putExtra("type", keyword);
        }

        startActivity(goodsDetailIntent);
    }

    /**
     * 防止handler嵌套影响回收
     */
    private static class SearchHandler extends Handler{
        private final WeakReference<SearchActivity> activityRef;

        public SearchHandler(SearchActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SearchActivity activity = activityRef.get();
            // Messages that arrive after the activity was collected are dropped.
            if(activity == null){
                return;
            }

            switch (msg.what){
                case 1: //next page
                    // Skipped when paging has ended or a request is still running, so repeated
                    // next-page messages during a load start only one request.
                    if(activity.hasNext && !activity.requesting){
                        activity.requestGoods(activity.keyword, false);
                    }
                    break;
                case 2: //详情
                    if(msg.obj != null){
                        // Without a token the user is sent to login instead of the detail screen;
                        // a message with no object does nothing.
                        if(TextUtils.isEmpty(activity.getToken())){ //未登录
                            activity.startLoginActivity();
                        }else{
                            activity.openGoodsDetail((GoodsItem) msg.obj);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
