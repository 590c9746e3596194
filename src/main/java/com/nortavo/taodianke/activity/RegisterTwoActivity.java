/*
 * Second step of registration or password reset: the user enters the SMS code, a password twice
 * and an optional recommend code. These are submitted with the mobile and mode passed from the
 * first step. A 60-second countdown starts on open and after each successful resend. It runs
 * through CountdownHandler messages once a second and blocks resending until it reaches 0. The
 * countdown field is the gate shared by sendCode, the request callbacks and tickCountdown.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.constants.AppConstants;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.network.ResultCallback;

import java.lang.ref.WeakReference;

public class RegisterTwoActivity extends BaseActivity {
	@BindView(R.id.register_tv)
	TextView register_tv;
	@BindView(R.id.code_et)
	EditText code_et;
	@BindView(R.id.pw_et)
	EditText pw_et;
	@BindView(R.id.re_pw_et)
	EditText re_pw_et;
	@BindView(R.id.re_recommend_et)
	EditText re_recommend_et;
	@BindView(R.id.recommend_ll)
	LinearLayout recommend_ll;
	@BindView(R.id.cut_down_tv)
	TextView cut_down_tv;
	@BindView(R.id.send_code_tv)
	TextView send_code_tv;
	@BindView(R.id.cut_down_ll)
	LinearLayout cut_down_ll;
	@BindView(R.id.cut_tv)
	TextView cut_tv;
	
	private String mobile;
	// "1": register; otherwise: reset password
	private String action;
	
	private Toolbar toolbar;
	
	private final String registerAction = "1";
	private final String resetAction = "2";
	private final String agreementPath = "Public/registerAgreement";
	
	/**
	 * Holds the activity weakly and skips the tick once it is gone, so queued messages do not keep
	 * the screen reachable.
	 */
	private static class CountdownHandler extends Handler {
		private final WeakReference<RegisterTwoActivity> activityRef;
		
		public CountdownHandler(RegisterTwoActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			final RegisterTwoActivity activity = activityRef.get();
			
			switch (msg.what) {
				case 1:
					if (activity != null)
						activity.tickCountdown();
					break;
				
				default:
					break;
			}
		}
	}
	private final CountdownHandler countdownHandler = new CountdownHandler(this);
	
	// countdown for send code
	private int countdown = 0;
	
	/**
	 * One tick per second, 60 down to 0. Below 1 it stays at 0 and hides the countdown views,
	 * which re-enables sendCode. Otherwise it schedules the next tick.
	 */
	private void tickCountdown() {
		// Trace: from 60 the first tick shows 59. The tick that shows 0 hides the views and stops
		// scheduling, about 60 seconds after the start.
		countdown--;
		cut_down_tv.setText(String.valueOf(countdown));
		
		if (countdown < 1) {
			countdown = 0;
			
			cut_tv.setVisibility(View.GONE);
			cut_down_tv.setVisibility(View.GONE);
		}
		else {
			countdownHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_two);
		
		init();
	}
	
	@Override
	public void onCreateCustomToolBar(Toolbar toolbar, boolean showBack, boolean showRight) {
		super.onCreateCustomToolBar(toolbar, showBack, showRight);
		this.toolbar = toolbar;
	}
	
	private void init() {
		ButterKnife.bind(this);
		
		recommend_ll.setVisibility(View.GONE);
		
		mobile = getIntent().getStringExtra("data");
		action = getIntent().getStringExtra("action");
		// Any action other than "1" relabels the button and the title for a password update.
		if (!registerAction.equals(action)) {
			register_tv.setText(getString(R.string.updatePw));
		}
		setToolbarTitle(toolbar, registerAction.equals(action) ? getString(R.string.register) : getString(R.string.forgetPw));
		
		send_code_tv.setText(Html.fromHtml("<u>重新获取验证码</u>"));
		
		// No code is requested here; only the countdown starts.
		countdown = 60;
		countdownHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	@OnClick(R.id.register_tv)
	public void register() {
		String code = code_et.getText().toString();
		String password = pw_et.getText().toString();
		String rePassword = re_pw_et.getText().toString();
		String recommendCode = re_recommend_et.getText().toString();
		// Checks run in order and stop at the first failure. A mismatch reuses the re-enter tip.
		if (TextUtils.isEmpty(code)) {
			showToastShort(getString(R.string.inputCodeTip));
		}
		else if (TextUtils.isEmpty(password)) {
			showToastShort(getString(R.string.inputPwTip));
		}
		else if (TextUtils.isEmpty(rePassword)) {
			showToastShort(getString(R.string.inputRePwTip));
		}
		else if (!password.equals(rePassword)) {
			showToastShort(getString(R.string.inputRePwTip));
		}
		else {
			if (TextUtils.isEmpty(recommendCode)) {
				recommendCode = "";
			}
			submitRegistration(code, password, rePassword, recommendCode);
		}
	}
	
	@OnClick(R.id.cut_down_ll)
	public void agreement() {
		// Opens the page at the base URL plus agreementPath in WebViewActivity.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", AppConstants.getBaseUrl() + agreementPath);
		startActivity(intent);
	}
	
	@OnClick(R.id.send_code_tv)
	public void sendCode() {
		// Ignored while a request or a countdown runs. The countdown itself restarts only in onCodeSent.
		if (countdown == 0) {
			// Setting 60 before the request turns repeat taps into no-ops while it is in flight.
			// The views show, but no tick is scheduled yet.
			countdown = 60;
			cut_tv.setVisibility(View.VISIBLE);
			cut_down_tv.setVisibility(View.VISIBLE);
			requestCode(mobile);
		}
	}
	
	private void submitRegistration(String code, String password, String rePassword, String recommendCode) {
		getApiRetrofit(new ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				onRegisterDone((ApiResponse) response);
			}
			
			public void onRegisterDone(ApiResponse apiResponse) {
				// The toast text follows the mode, then the screen closes.
				if (registerAction.equals(action)) {
					showToastShort(getString(R.string.registerSuccess));
				}
				else {
					showToastShort(getString(R.string.updateSuccess));
				}
				finish();
			}
			
			@Override
			public void onError(String errorCode, Throwable e) {
				showToastShort(e.getMessage());
			}
		}, new TypeToken<ApiResponse>() {
			}.getType()).submitRegister(action, mobile, code, password, rePassword, recommendCode);
	}
	
	private void requestCode(String mobile) {
		getApiRetrofit(new ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				onCodeSent((ApiResponse) response);
			}
			
			public void onCodeSent(ApiResponse apiResponse) {
				// Sets 60 again and schedules the first tick, which starts the visible count.
				countdown = 60;
				countdownHandler.sendEmptyMessageDelayed(1, 1000);
			}
			
			@Override
			public void onError(String code, Throwable e) {
				// Back to 0, so the user may tap again to resend.
				countdown = 0;
				showToastShort(e.getMessage());
			}
		}, new TypeToken<ApiResponse>() {
			}.getType()).requestSmsCode(action, mobile);
	}
}
