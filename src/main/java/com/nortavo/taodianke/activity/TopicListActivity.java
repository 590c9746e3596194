/*
 * Shows the user's topics page by page in a RecyclerView and opens a share screen for a chosen
 * topic. The handler is given to the adapter, and its messages are processed in handleMessage:
 * message 1 asks for the next page and message 2 shares the Topic in msg.obj. loadTopics sends the
 * request for currentPage. On success it either replaces or extends the shared topics list and
 * toggles the empty view. On error it toggles the error view. The loading and hasNext flags keep
 * the handler from starting a request while one is running or after the last page.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.TopicAdapter;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.model.Topic;
import com.nortavo.taodianke.model.ApiResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopicListActivity extends BaseActivity {
    /**
     * The 1-based page number for the next request. It is already advanced while a request is in
     * flight.
     */
    private int currentPage = 1;
    /**
     * Set from the response's hasnext value. Only the string "1" keeps paging on.
     */
    private boolean hasNext = true;
    /**
     * True from the moment a request is sent until its success or error callback runs.
     */
    private boolean loading = false;
    private TopicAdapter adapter;
    private ArrayList<Topic> topics = new ArrayList<>();
    /**
     * The handler is a static class holding a weak reference, so queued messages do not keep the
     * activity strongly reachable.
     */
    private final TopicListHandler handler = new TopicListHandler(this);
    @BindView(R.id.topic_rv)
    RecyclerView topic_rv;
    @BindView(R.id.refresh_rl)
    SmartRefreshLayout refresh_rl;
    @BindView(R.id.topic_empty_ll)
    LinearLayout topic_empty_ll;
    @BindView(R.id.error_root_ll)
    LinearLayout error_root_ll;

    private static class TopicListHandler extends Handler {
        private final WeakReference<TopicListActivity> activityRef;

        public TopicListHandler(TopicListActivity activity) {
            activityRef = new WeakReference<TopicListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TopicListActivity activity = activityRef.get();
            // 1: load the next page, 2: share the topic carried in msg.obj
            switch (msg.what) {
                case 1:
                    // This guard skips the request while another is in flight or after the last
                    // page, so repeated triggers do not send duplicate page requests.
                    if (activity.hasNext && !activity.loading) {
                        activity.loadTopics();
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        activity.shareTopic((Topic) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void shareTopic(Topic topic) {
        // Passes the topic's title, URL and description as the extras "title", "url" and "text".
        Intent intent = new Intent(this, ShareWebViewActivity.class);
        intent.putExtra("title", topic.getTitle());
        intent.putExtra("url", topic.getUrl());
        intent.putExtra("text", topic.getDesc());
        startActivity(intent);
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        // Ignores the title passed in and always uses the topic string resource.
        super.setToolbarTitle(toolbar, getString(R.string.topic));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        adapter = new TopicAdapter(this, topics, handler);
        topic_rv.setLayoutManager(new LinearLayoutManager(this));
        topic_rv.setAdapter(adapter);
        // The first load sends page "1".
        loadTopics();
    }

    @OnClick(R.id.topic_create_tv)
    public void createTopic() {
        finish();
    }

    private void loadTopics() {
        loading = true;
        // The page goes out as a string, and currentPage is incremented when the request is sent;
        // onError steps it back, so a failed page is asked for again.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ApiResponse<ArrayList<Topic>>) response);
            }

            public void handleResponse(ApiResponse<ArrayList<Topic>> response) {
                // Any other value, including null, stops further loads from message 1.
                hasNext = "1".equals(response.getHasnext());
                loading = false;
                // currentPage is advanced when the request is sent, so <= 2 means the first page
                if (currentPage <= 2) {
                    topics.clear();
                }
                // For example, the first response arrives with currentPage 2, so the list is
                // cleared and then filled. The response for page "2" arrives with currentPage 3,
                // so its items are appended instead.
                topics.addAll(response.getData());
                adapter.setData(topics);
                if (currentPage > 2) {
                    topic_empty_ll.setVisibility(View.GONE);
                } else {
                    if (topics.size() == 0) {
                        topic_empty_ll.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String result, Throwable t) {
                loading = false;
                showToastShort(t.getMessage());
                // An error on the first page shows the error view, while an error on a later page
                // hides it, leaving the topics already shown.
                if (currentPage > 2) {
                    error_root_ll.setVisibility(View.GONE);
                } else {
                    error_root_ll.setVisibility(View.VISIBLE);
                }
                currentPage--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Topic>>>() {
        }.getType()).getTopicList(getToken(), String.valueOf(currentPage++));
    }
}
