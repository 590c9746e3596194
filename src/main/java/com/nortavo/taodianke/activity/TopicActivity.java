/*
 * Screen for entering a topic title and description before sharing. Each onResume rebuilds the
 * history chips from preferences kept per user id, and shows a one-time guide overlay over them.
 * Tapping a chip copies its title and description into the inputs. next checks that neither input
 * is blank. It opens GoodsShareActivity with the stored topic image url, fetching image info from
 * the server first when that url is missing.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.constants.AppPrefs;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.ImageInfo;
import com.nortavo.taodianke.model.TopicHistory;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.PrefsStore;
import com.nortavo.taodianke.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;

public class TopicActivity extends BaseActivity {
    @BindView(R.id.topic_title_et)
    EditText topic_title_et;
    @BindView(R.id.topic_desc_et)
    EditText topic_desc_et;
    @BindView(R.id.topic_history_fl)
    FlowLayout topic_history_fl;
    @BindView(R.id.guide_ll)
    LinearLayout guide_ll;
    @BindView(R.id.know_tv)
    TextView know_tv;
    @BindView(R.id.topic_all_rl)
    RelativeLayout topic_all_rl;

    @BindView(R.id.root_rl)
    RelativeLayout root_rl;

    @BindView(R.id.topic_history_ll)
    LinearLayout topic_history_ll;

    @BindView(R.id.guide_v)
    View guide_v;

    /**
     * Layout params shared by every history chip. initMargins rebuilds them on each resume, before
     * the chips are added.
     */
    private ViewGroup.MarginLayoutParams topicMargins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_edit);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshHistory();
    }


    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, getString(R.string.shareTopic));
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar, boolean isSetToolBarTitle, boolean isCanChat) {
        // Always asks for a toolbar title and no chat button, whatever the caller passed.
        super.onCreateCustomToolBar(toolbar, true, false);
        ImageView back_iv = (ImageView) toolbar.findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open after the screen
                // closes.
                hideKeyboard(null);
                finish();
            }
        });
    }

    /**
     * Returns the screen to normal looks. It hides the three guide views and restores the
     * backgrounds that loadHistory changed for the overlay.
     */
    private void hideGuide() {
        guide_ll.setVisibility(View.GONE);
        guide_v.setVisibility(View.GONE);
        know_tv.setVisibility(View.GONE);
        topic_all_rl.setBackgroundColor(getResources().getColor(R.color.white));

        root_rl.setBackgroundColor(getResources().getColor(R.color.bgColor));
        topic_history_ll.setBackgroundColor(getResources().getColor(R.color.transparent));

    }


    private void initMargins() {
        topicMargins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and the chip padding below are raw pixel values, not density-scaled.
        topicMargins.leftMargin = 10;
        topicMargins.rightMargin = 10;
        topicMargins.topMargin = 10;
        topicMargins.bottomMargin = 10;
    }

    private TextView createHistoryView(final TopicHistory history) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(25, 15, 25, 15);
        textView.setBackgroundResource(R.drawable.shape_stroke_ed_1_radius99);
        textView.setText(history.getTitle());
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and description are copied from the tapped chip, and the cursor is put at
                // the end of the title.
                topic_title_et.setText(history.getTitle());
                topic_desc_et.setText(history.getDescription());
                topic_title_et.setSelection(history.getTitle().length());
            }
        });
        return textView;
    }

    private void loadHistory() {
        // Old chips are removed first, because this runs on every resume.
        topic_history_fl.removeAllViews();
        ArrayList<TopicHistory> topicList = readHistory();
        // A null result, meaning nothing stored under this user's key, hides the history section.
        // An empty list keeps it visible with no chips.
        if (topicList == null) {
            topic_history_ll.setVisibility(View.GONE);
        } else {
            topic_history_ll.setVisibility(View.VISIBLE);
            // Chips appear in the reverse of the stored order. The reverse changes the list that
            // was read in place.
            Collections.reverse(topicList);
            for (TopicHistory topic : topicList) {
                topic_history_fl.addView(createHistoryView(topic), topicMargins);
            }
            // Show the guide overlay once
            if (!AppPrefs.isGuideTopic()) {
                AppPrefs.setGuideTopic(true);
                guide_ll.setVisibility(View.VISIBLE);
                topic_history_ll.setVisibility(View.VISIBLE);
                topic_all_rl.setBackgroundColor(getResources().getColor(R.color.transparent));
                know_tv.setVisibility(View.VISIBLE);
                root_rl.setBackgroundColor(getResources().getColor(R.color.black_opacity_100));
                topic_history_ll.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                hideGuide();
            }
        }
    }

    private ArrayList<TopicHistory> readHistory() {
        // The preference key adds the current user's id to "topic_history", so each user sees only
        // their own list.
        return (ArrayList<TopicHistory>) PrefsStore.getObject(this, PrefKeys.prefFileName, "topic_history" + getUserInfo().getId());
    }

    @OnClick(R.id.topic_all_rl)
    public void allTopic() {
        startActivityByClass(TopicListActivity.class);
    }

    @OnClick(R.id.topic_next_tv)
    public void next() {
        final String title = topic_title_et.getText().toString();
        final String desc = topic_desc_et.getText().toString();
        // Blank checks use trimmed text, so input made only of spaces is rejected with a toast.
        if (TextUtils.isEmpty(title.trim())) {
            showToastShort(getString(R.string.inputTitleTips));
            return;
        }
        if (TextUtils.isEmpty(desc.trim())) {
            showToastShort(getString(R.string.inputDescTips));
            return;
        }
        // Image info is fetched when there is none or its topic url is empty. The share then
        // continues in the callback.
        if (getImageInfo() == null || TextUtils.isEmpty(getImageInfo().getTopic_url())) {
            fetchImageInfoAndShare(title, desc);
        } else {
            goToShare(title, desc);
        }

    }

    private void refreshHistory() {
        initMargins();
        loadHistory();
    }

    @OnClick(R.id.know_tv)
    public void clickKnow() {
        hideGuide();
    }

    @OnClick(R.id.guide_ll)
    public void clickSpace() {

    }

    private void goToShare(String title, String desc) {
        Intent intent = new Intent(this, GoodsShareActivity.class);
        // Text is trimmed here; the emptiness checks in next() test the trimmed input too.
        intent.putExtra("title", title.trim());
        intent.putExtra("desc", desc.trim());
        // Relies on getImageInfo having a topic url, which next or the fetch callback has just
        // made sure of.
        intent.putExtra("url", getImageInfo().getTopic_url());
        startActivity(intent);
    }

    private void fetchImageInfoAndShare(final String title, final String desc) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((ApiResponse<ImageInfo>) data);
            }

            public void handleResponse(ApiResponse<ImageInfo> rsp) {
                // The fetched info is stored first, because goToShare reads the url back through
                // getImageInfo.
                setImageInfo(rsp.getData());
                goToShare(title, desc);
            }

            @Override
            public void onError(String errorMsg, Throwable error) {
                // On failure only the error's message is shown, and the share is not started.
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<ImageInfo>>() {
        }.getType(), null, false)
                .fetchImageInfo();
    }
}
