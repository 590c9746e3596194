/*
 * Shows the signed-in user's collected goods as a paged list with pull-to-refresh and load-more,
 * and lets items be removed from it. loadPage asks the API for page currentPage with the user's
 * token and either replaces or extends collectList before handing it to the adapter. The fields
 * hasNext, loading and currentPage are shared by the refresh layout listener, the error reload
 * click and CollectHandler, and they keep a second page request from starting while one is
 * pending. CollectHandler is given to GeneralizeAdapter: message 1 asks for the next page, and
 * message 2 removes the item whose id is in msg.obj and then reloads from page one.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.GeneralizeAdapter;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.network.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Description: 我的收藏
 */

public class CollectActivity extends BaseActivity {

    @BindView(R.id.generalize_rv)
    RecyclerView generalize_rv;

    @BindView(R.id.refresh_rl)
    SmartRefreshLayout refresh_rl;

    @BindView(R.id.empty_tv)
    TextView empty_tv;

    @BindView(R.id.error_root_ll)
    LinearLayout error_root_ll;

    private GeneralizeAdapter adapter;

    private ArrayList<GoodsItem> collectList = new ArrayList<>();

    /**
     * Starts false, so a load-more before the first successful response does not send a request;
     * it becomes true only when the server reports "1" for hasnext, or when resetPaging runs.
     */
    private boolean hasNext = false;
    private boolean loading = false;

    private int currentPage = 1;

    /**
     * A single handler instance is shared with the adapter for the whole life of the activity.
     */
    private final CollectHandler handler = new CollectHandler(this);


    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity reachable.
     */
    private static class CollectHandler extends Handler{

        private final WeakReference<CollectActivity> activityRef;

        public CollectHandler(CollectActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CollectActivity activity = activityRef.get();
            if (activity == null){
                return;
            }
            // Message 1 uses the same hasNext and loading guard as onLoadmore, so it cannot start
            // a page request that overlaps another one.
            switch (msg.what){
                case 1:
                    //上拉加载
                    if (activity.hasNext && !activity.loading){
                        activity.loadPage(false);
                    }
                    break;
                case 2:
                    //从收藏中删除
                    if (null!=msg.obj){
                        activity.removeCollect(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generalize);
        init();
        loadPage(true);
    }

    @Override
    public void setToolbarTitle(Toolbar tb, String title) {
        // The title argument is ignored, and the toolbar always shows the "my collect" string.
        super.setToolbarTitle(tb, getString(R.string.myCollect));
    }

    private void init() {
        ButterKnife.bind(this);

        // The handler passed here is the only route by which the adapter's messages reach loadPage
        // and removeCollect.
        adapter = new GeneralizeAdapter(this, null, handler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CollectActivity.this);
        generalize_rv.setLayoutManager(layoutManager);
        generalize_rv.setAdapter(adapter);

        refresh_rl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Request more only if another page exists and none is in flight; otherwise call
                // finishLoadmore on refresh_rl.
                if (hasNext && !loading){
                    loadPage(false);
                } else {
                    refresh_rl.finishLoadmore();
                }
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                resetPaging();
                loadPage(true);
            }
        });
    }

    /**
     * Called before each full reload. Setting hasNext to true lets load-more work right after a
     * refresh, even before the first response arrives.
     */
    private void resetPaging() {
        loading = false;
        hasNext = true;
        currentPage = 1;
    }

    @OnClick(R.id.error_reload_tv)
    public void errorClick() {
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        loading = true;
        // currentPage is sent and then incremented, so while the request is pending it already
        // names the following page. For example, a first load sends "1" and leaves currentPage at
        // 2.
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<GoodsItem>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<GoodsItem>> result) {
                loading = false;
                // The literal comes first, so a null hasnext gives false rather than an exception,
                // and any value other than "1" ends paging.
                hasNext = "1".equals(result.getHasnext());
                ArrayList<GoodsItem> resultList = result.getData();
                // On a refresh the old list is replaced; otherwise the new page is appended to
                // what is already shown.
                if (refresh) {
                    collectList.clear();
                }
                collectList.addAll(resultList);
                // empty_tv is shown only when the combined list holds no items after this page.
                empty_tv.setVisibility(null != collectList && collectList.size() >= 1 ? View.GONE : View.VISIBLE);
                adapter.setGoods(collectList);
                error_root_ll.setVisibility(View.GONE);
            }

            @Override
            public void onError(String code, Throwable e) {
                loading = false;
                // currentPage is 2 only when page 1 was the request that failed, so the full error
                // view appears for a failed first load and not for a failed later page. Stepping
                // the counter back lets the same page be requested again.
                error_root_ll.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
                if (currentPage > 1) {
                    currentPage--;
                }
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {
        }.getType(), refresh_rl).getCollectList(getToken(), String.valueOf(currentPage++));
    }

    /**
     * A successful removal discards the paging state and reloads from page one. A failure only
     * shows a toast and leaves the list unchanged.
     */
    private void removeCollect(String id) {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                resetPaging();
                loadPage(true);
            }

            @Override
            public void onError(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).uncollect(getToken(), id);
    }
}
