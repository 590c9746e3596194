/*
 * Lets the user change the username. The stored name is loaded into the edit field, and on save
 * the new name is sent to the server. An empty or unchanged name never reaches the network: an
 * empty one is ignored and an unchanged one just closes the screen. After a successful update, an
 * "update_user" local broadcast is sent and the screen closes. On failure it stays open and shows
 * the error message.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.model.ApiResponse;

public class UserInfoActivity extends BaseActivity {
    /**
     * Obtained in init and used only to send the update broadcast after a successful save.
     */
    LocalBroadcastManager broadcastManager;
    @BindView(R.id.username_et)
    EditText username_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        // Ignores the title passed in and always shows the update-username string.
        super.setToolbarTitle(toolbar, getString(R.string.updateUsername));
    }

    private void init() {
        ButterKnife.bind(this);
        // Shows an empty field when no user info is stored.
        username_et.setText(getUserInfo() != null ? getUserInfo().getUsername() : "");
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @OnClick(R.id.save_tv)
    public void save() {
        // Hides the keyboard before any check, so it is gone even when save returns early.
        hideKeyboard(null);
        String username = username_et.getText().toString().trim();
        // The name is trimmed first, so input made only of spaces is treated as empty and nothing
        // happens.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        // An unchanged name closes the screen without a request. With no stored user info, any
        // non-empty name is sent.
        if (getUserInfo() != null && username.equals(getUserInfo().getUsername())) {
            finish();
            return;
        }
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ApiResponse) response);
            }

            public void handleResponse(ApiResponse response) {
                showToastShort(getString(R.string.updateSuccess));
                Intent intent = new Intent();
                // Receivers registered for the "update_user" action are told the name changed. The
                // broadcast carries no extras.
                intent.setAction("update_user");
                broadcastManager.sendBroadcast(intent);
                finish();
            }

            @Override
            public void onError(String code, Throwable t) {
                // On failure the screen stays open, so the user can edit the name and retry.
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).updateUsername(getToken(), username);
    }
}
