/*
 * Screen where the user types feedback and sends it to the API with their token. The send button
 * trims the text and submits it only if something remains. Success shows a thank-you toast and
 * closes the screen, while failure shows the error message and keeps the screen open. The toolbar
 * always uses the feedback title and a back icon that hides the keyboard before closing.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.network.ResultCallback;

public class FeedBackActivity extends BaseActivity {


    @BindView(R.id.content_et)
    EditText content_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
    }

    @Override
    public void setToolbarTitle(Toolbar tb, String title) {
        super.setToolbarTitle(tb, getString(R.string.feedback));
    }

    @Override
    public void onCreateCustomToolBar(Toolbar tb, boolean showLeft, boolean showRight) {
        super.onCreateCustomToolBar(tb, true, false);
        ImageView backIv = (ImageView) tb.findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                hideKeyboard(null);
                finish();
            }
        });
    }

    @OnClick(R.id.commit_tv)
    public void commitContent(){
        String content = content_et.getText().toString();
        // The check runs on the trimmed text, so input made only of spaces is not sent.
        if (!TextUtils.isEmpty(content.trim())){
            hideKeyboard(null);
            submitFeedback(content.trim());
        }
    }

    /**
     * Only a success finishes the activity. On error the text stays in content_et, so the user can
     * press send again.
     */
    private void submitFeedback(String content) {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                showToastShort(getString(R.string.feedbackTip));
                finish();
            }

            @Override
            public void onError(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).commitFeedback(getToken(), content);
    }

}
