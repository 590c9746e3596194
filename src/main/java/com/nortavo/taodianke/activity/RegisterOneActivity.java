/*
 * First step of registration or password reset: it takes a mobile number, asks the server to send
 * an SMS code, then opens RegisterTwoActivity. The intent's "action" extra selects the mode and
 * defaults to "1", the register mode. The action is sent with the code request and passed on,
 * together with the number as "data".
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.Logger;

public class RegisterOneActivity extends BaseActivity {
	@BindView(R.id.next_tv)
	TextView next_tv;
	@BindView(R.id.input_mobile_et)
	EditText input_mobile_et;
	
	/**
	 * Set by onCreateCustomToolBar and read by init for the title, so that callback must run
	 * before init.
	 */
	private Toolbar toolbar;
	
	private String action;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_one);
		
		init();
	}
	
	@Override
	public void onCreateCustomToolBar(Toolbar toolbar, boolean showBack, boolean showRight) {
		super.onCreateCustomToolBar(toolbar, showBack, showRight);
		this.toolbar = toolbar;
	}
	
	private void init() {
		ButterKnife.bind(this);
		
		action = getIntent().getStringExtra("action");
		// A missing or empty extra becomes "1", so the title is the register one unless another
		// value is given.
		action = TextUtils.isEmpty(action) ? "1" : action;
		setToolbarTitle(toolbar, "1".equals(action) ? getString(R.string.register) : getString(R.string.forgetPw));
		
		// A passed "phone" extra prefills the input.
		String mobile = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(mobile)) {
			input_mobile_et.setText(mobile);
		}
	}
	
	@OnClick(R.id.next_tv)
	public void next() {
		String mobile = input_mobile_et.getText().toString();
		// An empty number does nothing. Any other text is sent as typed.
		if (!TextUtils.isEmpty(mobile)) {
			sendVerifyCode(mobile);
		}
	}
	
	private void sendVerifyCode(final String mobile) {
		getApiRetrofit(new ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				onRegisterSent((ApiResponse) response);
			}
			
			public void onRegisterSent(ApiResponse apiResponse) {
				Logger.logError("register onResponse onResponse");
				
				Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
				intent.putExtra("data", mobile);
				intent.putExtra("action", action);
				startActivity(intent);
				// finish removes this step from the stack, so going back from the next screen
				// skips it.
				finish();
			}
			
			@Override
			public void onError(String code, Throwable e) {
				// The failure message is shown and the user stays on this screen.
				showToastShort(e.getMessage());
			}
		}, new TypeToken<ApiResponse>() {
			}.getType()).requestSmsCode(action, mobile);
	}
}
