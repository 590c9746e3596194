/*
 * Lets the user change their password. All three text fields share one watcher, which switches the
 * confirm button's background between an active look and a gray look. Tapping confirm runs checks
 * before any request is sent. When they pass, modifyPassword sends the old and new passwords, with
 * the token from getToken(), through the callback-based API client. On success the stored token
 * and user info are overwritten with null, a local "modify_pw" broadcast is sent and the screen
 * closes; on error only a toast appears.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Type;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.AppApplication;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.PrefsStore;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.old_pw_et)
    EditText old_pw_et;
    @BindView(R.id.new_pw_et)
    EditText new_pw_et;
    @BindView(R.id.re_pw_et)
    EditText re_pw_et;
    @BindView(R.id.confirm_tv)
    TextView confirm_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // init must run after setContentView, because ButterKnife can only bind views that the
        // inflated layout already contains.
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        // The title argument is ignored, so this screen always shows the modifyPw string whatever
        // the caller passes.
        super.setToolbarTitle(toolbar, getString(R.string.modifyPw));
    }

    private void init() {
        // Binding has to come before the listeners are added, or the three EditText fields would
        // still be null.
        ButterKnife.bind(this);
        old_pw_et.addTextChangedListener(passwordTextWatcher);
        new_pw_et.addTextChangedListener(passwordTextWatcher);
        re_pw_et.addTextChangedListener(passwordTextWatcher);
    }

    // Highlights the confirm button only when all three fields are filled
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is shared, so it ignores s and re-reads all three fields on every
            // keystroke.
            String oldPw = old_pw_et.getText().toString();
            String newPw = new_pw_et.getText().toString();
            String rePw = re_pw_et.getText().toString();
            if (!TextUtils.isEmpty(oldPw) && !TextUtils.isEmpty(newPw) && !TextUtils.isEmpty(rePw)) {
                confirm_tv.setBackgroundResource(R.drawable.selector_whole_default);
            } else {
                confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius5);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick(R.id.confirm_tv)
    public void confirm() {
        String oldPw = old_pw_et.getText().toString();
        String newPw = new_pw_et.getText().toString();
        String rePw = re_pw_et.getText().toString();
        // The first failing check shows its toast and stops. For example, old "abc" with new and
        // repeat both "12345" passes the match check but fails the length check, which runs only
        // after the two new entries match.
        if (TextUtils.isEmpty(oldPw)) {
            showToastShort(getString(R.string.inputOldPwTip));
        } else if (TextUtils.isEmpty(newPw)) {
            showToastShort(getString(R.string.inputNewPwTip));
        } else if (TextUtils.isEmpty(rePw) || !newPw.equals(rePw)) {
            showToastShort(getString(R.string.inputRePwTip));
        } else {
            if (newPw.length() < 6) {
                showToastShort(getString(R.string.inputPwErrorTip));
            } else {
                modifyPassword(oldPw, newPw);
            }
        }
    }

    private void modifyPassword(String oldPw, String newPw) {
        // This type is passed to getApiRetrofit together with the callback, and onSuccess casts
        // its result to ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ApiResponse) response);
            }

            // Clears the stored token and user info, then notifies listeners and closes
            public void handleResponse(ApiResponse apiResponse) {
                showToastShort(getString(R.string.modifyPwSuccess));
                PrefsStore.saveObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.tokenNamePrefName, PrefKeys.tokenDataPrefName, null);
                PrefsStore.saveObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.prefFileName, PrefKeys.userInfoPrefName, null);
                Intent intent = new Intent();
                // Receivers must be registered with LocalBroadcastManager for this exact action
                // string; the broadcast stays inside this app process.
                intent.setAction("modify_pw");
                LocalBroadcastManager.getInstance(ModifyPasswordActivity.this).sendBroadcast(intent);
                finish();
            }

            @Override
            public void onError(String code, Throwable e) {
                // On failure the fields keep their text, so the user can correct them and tap
                // confirm again.
                showToastShort(e.getMessage());
            }
        }, type).modifyPassword(getToken(), oldPw, newPw);
    }


}
