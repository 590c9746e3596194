/*
 * Runs a goods search screen where the user searches by keyword, pages through the results, ticks
 * goods and shares them as one topic link. Searches start from the editor's search action, the
 * search button, a history chip or a sort label, and all go through performSearch, which saves the
 * term, resets paging and calls requestGoods for page one. Each request captures searchSerial, so
 * replies to an older search are dropped once a newer search has started. SearchHandler, which is
 * handed to the adapter, turns messages into actions: ENDED loads the next page, UPDATE_STATE adds
 * or removes a selected goods id, and MAX_SIZE shows a tip. share joins the selected ids, uploads
 * the topic only when its title is not yet in the per-user topic history, records the topic, and
 * opens sharing with a URL built from the ids, title and description.
 */
package com.nortavo.taodianke.activity;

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
import com.nortavo.taodianke.adapter.GoodsCheckAdapter;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.TopicHistory;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.PrefsStore;
import com.nortavo.taodianke.widget.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SearchAndSelectActivity extends BaseActivity {

    @BindView(R.id.search_history_fl)
    FlowLayout search_history_fl;
    @BindView(R.id.search_et)
    EditText search_et;
    @BindView(R.id.search_history_ll)
    LinearLayout search_history_ll;
    @BindView(R.id.search_rv)
    RecyclerView search_rv;

    @BindView(R.id.empty_tv)
    TextView empty_tv;

    //排序控件列表
    @BindView(R.id.search_sort_profit_tv)
    TextView search_sort_profit_tv;
    @BindView(R.id.search_sort_sell_tv)
    TextView search_sort_sell_tv;
    @BindView(R.id.search_sort_price_tv)
    TextView search_sort_price_tv;

    @BindView(R.id.goods_share_count_tv)
    TextView goods_share_count_tv;
    @BindView(R.id.goods_share_confirm_tv)
    TextView goods_share_confirm_tv;

    private GoodsCheckAdapter goodsAdapter;

    /**
     * One margin object, with 10 pixels on every side, is shared by every history chip added to
     * the flow layout.
     */
    private ViewGroup.MarginLayoutParams historyLayoutParams;

    //搜索历史列表
    private ArrayList<String> searchHistory;

    //分页数据
    private String keyword = "";
    //当前页数
    private int currentPage = 1;
    //新搜索的序号，之前搜索的回复被丢弃
    private int searchSerial = 0;
    //是否有下一页
    private boolean hasNext = true;
    //是否正在加载更多数据
    private boolean loading = false;
    //商品数据
    private ArrayList<GoodsItem> goodsList;

    //选中的商品
    private ArrayList<String> selectedGoods;

    /**
     * "0" means no sort is chosen; sortBy sets "2", "3" or "5", and requestGoods sends the current
     * value with each page request.
     */
    private String sortType = "0";

    public static final int UPDATE_STATE = 5;

    /**
     * Message codes switched on in SearchHandler; MAX_SIZE is also used as a code there, so all
     * three values must stay different for the switch to compile.
     */
    private static final int ENDED = 1;
    public static final int MAX_SIZE = 10;
    private String shareUrl, shareTitle, shareDesc;

    private final SearchHandler handler = new SearchHandler(this);

    /**
     * Reaches the activity through a weak reference, so queued messages do not keep a finished
     * activity in memory.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<SearchAndSelectActivity> activityRef;

        public SearchHandler(SearchAndSelectActivity ac) {
            activityRef = new WeakReference<SearchAndSelectActivity>(ac);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchAndSelectActivity activity = activityRef.get();
            switch (msg.what) {
                case ENDED:
                    // The next page is requested only if the last page returned items and no
                    // request is in flight, so repeated ENDED messages during a load start no
                    // extra request.
                    if (activity.hasNext && !activity.loading) {
                        activity.requestGoods(activity.keyword, false);
                    }
                    break;
                case UPDATE_STATE:
                    // arg1 of 0 means add and any other value means remove; the goods id comes
                    // from obj's string form.
                    activity.updateSelection(msg.arg1 == 0, msg.obj.toString());
                    break;
                case MAX_SIZE:
                    activity.showToastShort(activity.getString(R.string.selectMaxSizeTips));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_share);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        // The selection is restored from earlier storage, so the counter starts at the number of
        // ids already chosen.
        selectedGoods = getSelectGoodsList();
        goods_share_count_tv.setText(String.valueOf(selectedGoods.size()));
        shareUrl = getIntent().getStringExtra("url");
        shareTitle = getIntent().getStringExtra("title");
        shareDesc = getIntent().getStringExtra("desc");
        initLayoutParams();
        refreshHistory();

        // The adapter starts without data and shares the same selectedGoods list and the handler,
        // so its messages update this activity's selection.
        goodsAdapter = new GoodsCheckAdapter(this, null, selectedGoods, handler);
        search_rv.setLayoutManager(new LinearLayoutManager(this));
        search_rv.setAdapter(goodsAdapter);

        setListeners();
    }

    private void setListeners() {
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateHistoryVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard and the history panel.
                hideKeyboard(null);
                search_history_ll.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        search_rv.addOnScrollListener(onScrollListener);
        search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
                // Only the search action is handled; returning true consumes it even when the
                // trimmed text is empty, in which case nothing is searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = search_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchText)) {
                        // Sorting is reset first, so a new keyword is always searched with
                        // sortType "0".
                        resetSortColors();
                        performSearch(searchText);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void updateSelection(boolean isAdd, String tbGoodsId) {
        // Removing an id that is not present changes nothing, and adding skips duplicates, so each
        // id is held at most once before the list is stored again.
        if (!isAdd) {
            selectedGoods.remove(tbGoodsId);
        } else {
            if (!selectedGoods.contains(tbGoodsId)) {
                selectedGoods.add(tbGoodsId);
            }
        }
        goods_share_count_tv.setText(String.valueOf(selectedGoods.size()));
        setSelectGoodsList(selectedGoods);
    }

    private void initLayoutParams() {
        historyLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        historyLayoutParams.leftMargin = 10;
        historyLayoutParams.rightMargin = 10;
        historyLayoutParams.topMargin = 10;
        historyLayoutParams.bottomMargin = 10;
    }

    private void refreshHistory() {
        searchHistory = loadHistory();
        // saveHistory appends new terms at the end, so reversing puts the newest chip first.
        Collections.reverse(searchHistory);
        updateHistoryVisibility();
        search_history_fl.removeAllViews();
        for (int i = 0; i < searchHistory.size(); i++) {
            addHistoryView(searchHistory.get(i));
        }
    }

    private TextView createHistoryView(final String text) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(25, 15, 25, 15);
        textView.setBackgroundResource(R.drawable.shape_stroke_ed_1_radius99);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSortColors();
                search_et.setText(text);
                search_et.setSelection(text.length());
                // The chip's text fills the editor with the cursor at its end before the search
                // runs.
                performSearch(textView.getText().toString());
            }
        });
        return textView;
    }

    private void updateHistoryVisibility() {
        ArrayList<String> list = loadHistory();
        // The panel shows whenever any saved term exists, whatever is typed, and the empty-result
        // label is hidden while it is shown.
        search_history_ll.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        empty_tv.setVisibility(View.GONE);
    }

    private void addHistoryView(String text) {
        search_history_fl.addView(createHistoryView(text), historyLayoutParams);
    }

    private void clearHistoryViews() {
        search_history_fl.removeAllViews();
    }

    @OnClick(R.id.back_iv)
    public void back() {
        hideKeyboard(null);
        finish();
    }

    @OnClick(R.id.search_tv)
    public void search() {
        Analytics.trackEvent(this, "2");
        resetSortColors();
        String searchText = search_et.getText().toString().trim();
        performSearch(searchText);
    }

    @OnClick(R.id.search_history_delete_iv)
    public void deleteHistory() {
        // Storing null removes the history; loadHistory then returns an empty list.
        PrefsStore.saveObject(this, PrefKeys.prefFileName, "SP_SEARCH_HISTORY", null);
        clearHistoryViews();
        search_history_ll.setVisibility(View.GONE);
    }

    @OnClick(R.id.search_sort_profit_tv)
    public void sortForProfit() {
        sortBy("2");
    }

    @OnClick(R.id.search_sort_sell_tv)
    public void sortForSell() {
        sortBy("3");
    }

    @OnClick(R.id.search_sort_price_tv)
    public void sortForPrice() {
        sortBy("5");
    }

    /**
     * Greys all three sort labels, marks the chosen one red, logs the sort id and reruns the
     * current keyword; for example sortForSell sets "3", colours the sell label and requests page
     * 1 sorted by "3". Before any search keyword is empty, so performSearch does nothing.
     */
    private void sortBy(String type) {
        resetSortColors();
        sortType = type;
        switch (type) {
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
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sort_id", type);
        Analytics.trackEventWithProps(this, "3", hashMap);
        performSearch(keyword);
    }

    private void performSearch(String searchText) {
        // Empty text is ignored, which also covers a sort click before the first search.
        if (!TextUtils.isEmpty(searchText)) {
            //回到顶部
            search_rv.smoothScrollToPosition(0);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            saveHistory(searchText);
            hideKeyboard(null);
            // Paging is reset before the request so the request captures the new serial and starts
            // from page 1.
            resetPaging();
            requestGoods(searchText, true);
        }
    }

    private void resetPaging() {
        // Example: search A runs with serial 1 and its page 2 is in flight; searching B raises the
        // serial to 2, and A's late reply sees 1 != 2 and returns without touching the list.
        searchSerial++;
        currentPage = 1;
        hasNext = true;
        loading = false;
    }

    private void resetSortColors() {
        sortType = "0";
        search_sort_profit_tv.setTextColor(getResources().getColor(R.color.t666666));
        search_sort_sell_tv.setTextColor(getResources().getColor(R.color.t666666));
        search_sort_price_tv.setTextColor(getResources().getColor(R.color.t666666));
    }

    private void saveHistory(String text) {
        ArrayList<String> list = loadHistory();
        // A term already saved is not added again, keeping its place; the chips are rebuilt only
        // when the list changed.
        if (!list.contains(text)) {
            list.add(text);
            PrefsStore.saveObject(this, PrefKeys.prefFileName, "SP_SEARCH_HISTORY", list);
            refreshHistory();
        }
    }

    private ArrayList<String> loadHistory() {
        // The stored object is cast without a check; when nothing is stored, or history was
        // cleared, an empty list is used instead.
        ArrayList<String> list = (ArrayList<String>) PrefsStore.getObject(this, PrefKeys.prefFileName, "SP_SEARCH_HISTORY");
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * isSwipe true loads a first page that replaces the list, false appends a further page;
     * keyword is stored so paging and re-sorting reuse it.
     */
    private void requestGoods(String searchText, final boolean isSwipe) {
        loading = true;
        keyword = searchText;
        Logger.logError("currentPage1 == " + currentPage);
        final int serial = searchSerial;
        ResultCallback loadMoreCallback = new ResultCallback<ApiResponse<ArrayList<GoodsItem>>>() {

            @Override
            public void onError(String error, Throwable throwable) {
                if (serial != searchSerial) {
                    return;
                }
                // The empty label appears only when a first page fails; a failed later page leaves
                // the shown list in place.
                empty_tv.setVisibility(isSwipe ? View.VISIBLE : View.GONE);
                // currentPage was advanced when the request was sent, so a failure steps it back
                // and the next try asks for the same page; e.g. sending page 2 leaves 3, and the
                // error returns it to 2.
                if (currentPage > 1) {
                    currentPage--;
                }
                loading = false;
            }

            @Override
            public void onSuccess(ApiResponse<ArrayList<GoodsItem>> response) {
                if (serial != searchSerial) {
                    return;
                }
                loading = false;
                // An empty, missing or null data list ends paging, so later ENDED messages request
                // nothing.
                hasNext = response != null && response.getData() != null && response.getData().size() > 0;
                if (response != null) {
                    search_history_ll.setVisibility(View.GONE);
                }
                if (isSwipe) {
                    // A first page replaces the list, possibly with null; a later page is appended
                    // only when it holds items.
                    goodsList = response != null ? response.getData() : null;
                } else if (hasNext) {
                    goodsList.addAll(response.getData());
                }

                empty_tv.setVisibility(goodsList == null || goodsList.size() < 1 ? View.VISIBLE : View.GONE);
                goodsAdapter.updateSelection(goodsList, selectedGoods);
            }
        };
        // currentPage++ sends the current page number and then advances the counter, so page 1 is
        // sent and 2 is stored for the next load.
        getApiRetrofit(loadMoreCallback, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {
        }.getType(), null, isSwipe).searchGoods(getToken(), searchText, sortType, false, String.valueOf(currentPage++));
    }

    @OnClick(R.id.goods_share_confirm_tv)
    public void share() {
        // Nothing is shared while no goods are selected.
        if (selectedGoods.size() < 1) {
            return;
        }
        // Each id is followed by a comma and the last comma is cut with substring below; e.g. ids
        // a and b build "a,b," and send "a,b".
        StringBuilder list = new StringBuilder("");
        for (int i = 0; i < selectedGoods.size(); i++) {
            list.append(selectedGoods.get(i) + ",");
        }
        ArrayList<TopicHistory> historyTopic = loadTopicHistory();
        boolean titleExists = false;
        if (historyTopic != null) {
            for (TopicHistory topicHistory : historyTopic) {
                Logger.logError("title == " + shareTitle + "& " + topicHistory.getTitle());
                // Stored titles have their spaces removed, so the share title is compared the same
                // way; a match skips the upload.
                if (shareTitle.replaceAll(" ", "").equals(topicHistory.getTitle())) {
                    titleExists = true;
                }
            }
        }
        Logger.logError("titleExists == " + titleExists);
        if (!titleExists) {
            uploadTopic(shareTitle, shareDesc, list.substring(0, list.length() - 1));
        }
        // The topic is recorded on every share, whether or not it was uploaded, which moves it to
        // the newest place.
        saveTopicHistory(shareTitle.replaceAll(" ", ""), shareDesc.replaceAll(" ", ""));
        Logger.logError("final url == " + buildShareUrl(list.substring(0, list.length() - 1)) + list.substring(0, list.length() - 1));
        showShare(shareTitle, shareDesc, getString(R.string.app_topic_url), buildShareUrl(list.substring(0, list.length() - 1)), null);
    }

    /**
     * The ids are appended as given while title and description are URL-encoded as UTF-8; since
     * every Java platform supports UTF-8, the empty-string fallback in the catch is not expected
     * to be returned.
     */
    private String buildShareUrl(String list) {
        String finalUrl = "";
        try {
            finalUrl = shareUrl + "?uid=" + getUserInfo().getId() + "&ids=" + list + "&title=" + URLEncoder.encode(shareTitle, "utf-8") + "&desc=" +
                    URLEncoder.encode(shareDesc, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return finalUrl;
    }

    private void uploadTopic(String title, String desc, String ids) {
        // Both outcomes are ignored, so the upload does not affect sharing.
        ResultCallback topicCallback = new ResultCallback<ApiResponse>() {

            @Override
            public void onError(String resBody, Throwable e) {

            }

            @Override
            public void onSuccess(ApiResponse response) {

            }
        };
        getApiRetrofit(topicCallback, new TypeToken<ApiResponse>() {
        }.getType(), null, false).createTopic(getToken(), title, desc, ids);
    }

    private ArrayList<TopicHistory> loadTopicHistory() {
        // The key includes the user id, so each account keeps its own topic history; null is
        // returned when none was stored.
        return (ArrayList<TopicHistory>) PrefsStore.getObject(this, PrefKeys.prefFileName, "topic_history" + getUserInfo().getId());
    }

    private void saveTopicHistory(String title, String desc) {
        List<TopicHistory> historyList = loadTopicHistory();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // An earlier entry with the same title is removed, so a re-shared topic is added again at
        // the end instead of twice.
        for (int i = 0; i < historyList.size(); i++) {
            if (title.equals(historyList.get(i).getTitle())) {
                historyList.remove(historyList.get(i));
            }
        }
        historyList.add(new TopicHistory(title, desc));
        // At most 10 topics are kept; the oldest, at index 0, is dropped first.
        if (historyList.size() > 10) {
            historyList.remove(0);
        }
        PrefsStore.saveObject(this, PrefKeys.prefFileName, "topic_history" + getUserInfo().getId(), historyList);
    }
}
