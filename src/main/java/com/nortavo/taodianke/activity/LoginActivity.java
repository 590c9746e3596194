/*
 * Shows the login form, checks it, sends the credentials through the API, stores the returned
 * token, then fetches the account info for that token before going to the main screen. Control
 * runs onClick, then validateInput, login, handleLogin, the info request and openMain. openMain
 * runs whether the info request succeeds or fails, so a failed info fetch still leaves the token
 * saved. openMain sends a local "refresh_user_info" broadcast, starts MainActivity and finishes
 * this screen. The register and forgot links hand the typed phone number to RegisterOneActivity.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.model.LoginData;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.ShopAccount;

import java.lang.reflect.Type;

/**
 * Login screen: it checks that the phone and password are not empty, sends them, stores the
 * returned token and the user's info and opens MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.login_phone_et)
  EditText login_phone_et;
  @BindView(R.id.login_pw_et)
  EditText login_pw_et;
  @BindView(R.id.login_tv)
  TextView login_tv;
  @BindView(R.id.register_tv)
  TextView register_tv;
  @BindView(R.id.forget_tv)
  TextView forget_tv;
  @BindView(R.id.login_clear_iv)
  ImageView login_clear_iv;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);
    init();
  }

  /**
   * The title argument is ignored; the login string is always used.
   */
  @Override
  public void setToolbarTitle(Toolbar toolbar, String title) {
    super.setToolbarTitle(toolbar, getString(R.string.login));
  }

  @Override
  public void onCreateCustomToolBar(Toolbar toolbar, boolean showLeft, boolean showRight) {
    // Both toolbar side buttons are forced off whatever the caller passes.
    super.onCreateCustomToolBar(toolbar, false, false);
  }

  private void init(){
    login_clear_iv.setOnClickListener(this);
    login_tv.setOnClickListener(this);
    register_tv.setOnClickListener(this);
    forget_tv.setOnClickListener(this);

    // The clear icon shows only while the phone field has text, for example it appears after one
    // character and hides again when the field is emptied.
    login_phone_et.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        login_clear_iv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  private boolean validateInput(){
    boolean result = false;

    String phoneNum = login_phone_et.getText().toString();
    String pw = login_pw_et.getText().toString();

    // Only emptiness is checked, phone first, so at most one toast is shown per attempt.
    if (TextUtils.isEmpty(phoneNum)){
      showToastShort(getString(R.string.phoneNumError));
    }else if (TextUtils.isEmpty(pw)){
      showToastShort(getString(R.string.inputPwTips));
    }else {
      result = true;
    }
    return result;
  }

  @Override
  public void onClick(View v) {
    Intent intent = null;
    switch (v.getId()){
      case R.id.login_clear_iv:
        // The icon clears both fields, not just the phone; emptying the phone text also hides the
        // icon through the watcher.
        login_phone_et.setText("");
        login_pw_et.setText("");
        break;
      case R.id.login_tv:
        // The keyboard is hidden even when validation then fails.
        hideKeyboard(login_tv);
        if (validateInput()){
          login(login_phone_et.getText().toString(), login_pw_et.getText().toString());
        }
        break;
      case R.id.register_tv:
        intent = new Intent(LoginActivity.this, RegisterOneActivity.class);
        intent.putExtra("phone", login_phone_et.getText().toString());
        startActivity(intent);
        break;
      case R.id.forget_tv:
        intent = new Intent(LoginActivity.this, RegisterOneActivity.class);
        // Same screen as registration, differing only by the extra action "2".
        intent.putExtra("action", "2");
        intent.putExtra("phone", login_phone_et.getText().toString());
        startActivity(intent);
        break;
    }
  }

  private void login(String phoneNum, String pwd){
    ResultCallback callback = new ResultCallback() {
      @Override
      public void onSuccess(Object data) {
        // The cast holds because the callback is paired below with the ApiResponse<LoginData>
        // type, which the response is parsed into.
        handleLogin((ApiResponse<LoginData>)data);
      }

      @Override
      public void onError(String code, Throwable error) {
        showToastShort(error.getMessage());
      }
    };

    // TypeToken keeps the generic type that erasure would drop, so the nested LoginData can be
    // built.
    Type type = new TypeToken<ApiResponse<LoginData>>(){}.getType();

    getApiRetrofit(callback, type).login(phoneNum, pwd);
  }

  private void handleLogin(ApiResponse<LoginData> loginRet){
    //存储token
    String token = loginRet.getData().getToken();
    // The token is saved before the info request and is also passed to it directly.
    setToken(token);

    // The user's info is stored before the main screen opens, so the screens after it read it.
    getApiRetrofit(new ResultCallback<ApiResponse<ShopAccount>>() {
      @Override
      public void onSuccess(ApiResponse<ShopAccount> response) {
        // A response without data skips storing the info but still opens the main screen.
        if (response.getData() != null)
          setUserInfo(response.getData());
        openMain();
      }

      @Override
      public void onError(String code, Throwable tr) {
        showToastShort(tr.getMessage());
        openMain();
      }
    }, new TypeToken<ApiResponse<ShopAccount>>() {
    }.getType()).getUserInfo(token);
  }

  private void openMain(){
    //发送刷新用户信息的广播
    Intent intent = new Intent();
    // setPackage limits the intent to this app, and LocalBroadcastManager delivers only to
    // in-process receivers registered for "refresh_user_info".
    intent.setPackage(getPackageName());
    intent.setAction("refresh_user_info");
    LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);

    startActivityByClass(MainActivity.class);
    // finish removes login from the back stack, so Back from the main screen does not return here.
    finish();
  }
}
