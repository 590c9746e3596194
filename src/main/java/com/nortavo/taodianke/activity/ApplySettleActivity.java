/*
 * Shows a settlement request for the amount passed in the launching intent's "data" extra,
 * together with the stored bank account. The settle button is enabled only when the stored
 * ShopAccount has both a bank account and a real name. onResume re-checks this after returning
 * from BindAccountActivity, which the bind link opens. A successful settle broadcasts
 * "update_chart" locally and closes the screen. A local receiver is registered in onCreate and
 * released in onDestroy.
 */
package com.nortavo.taodianke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.ShopAccount;
import com.nortavo.taodianke.network.ResultCallback;

public class ApplySettleActivity extends BaseActivity {
    @BindView(R.id.apply_settle_amount_tv) TextView apply_settle_amount_tv;
    @BindView(R.id.apply_settle_account_tv) TextView apply_settle_account_tv;
    @BindView(R.id.apply_settle_settle_tv) TextView apply_settle_settle_tv;
    @BindView(R.id.platform_tip_ll) LinearLayout platform_tip_ll;
    @BindView(R.id.platform_tip_tv) TextView platform_tip_tv;

    /**
     * Overwritten in init with the "data" string extra, which is null if the launcher set none.
     */
    private String amount = "";
    /**
     * Never reassigned here, so the bind link always sends 0, which BindAccountActivity reads as
     * TYPE_ALIPAY.
     */
    private int accountType = 0;
    /**
     * Gates settle(); it is set in init and recomputed on every onResume from the stored account.
     */
    private boolean canSettle = false;


    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_settle);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_user_info");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered before init so it exists for the activity's whole life; onDestroy unregisters
        // this same receiver instance.
        localBroadcastManager.registerReceiver(userInfoReceiver, intentFilter);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String childTitle) {
        super.setToolbarTitle(toolbar, getString(R.string.applySettle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShopAccount shopAccount = getUserInfo();
        apply_settle_account_tv.setText(shopAccount.getBank_account());
        // Recomputed here because the account may have been bound while this screen was hidden.
        // For example, a bank account set with an empty real name gives false, so the button
        // becomes unclickable and grey.
        canSettle = !TextUtils.isEmpty(shopAccount.getBank_account())&&!TextUtils.isEmpty(shopAccount.getReal_name());
        if (canSettle){
            apply_settle_settle_tv.setClickable(true);
            apply_settle_settle_tv.setBackgroundResource(R.drawable.selector_whole_default);
        }else{
            apply_settle_settle_tv.setClickable(false);
            apply_settle_settle_tv.setBackgroundResource(R.color.td4d4d4);
        }
    }

    private void init() {
        // Must run before any bound field is touched, since the fields are null until ButterKnife
        // fills them.
        ButterKnife.bind(this);
        amount = getIntent().getStringExtra("data");
        apply_settle_amount_tv.setText(amount);
        ShopAccount shopAccount = getUserInfo();
        canSettle = !TextUtils.isEmpty(shopAccount.getBank_account())&&!TextUtils.isEmpty(shopAccount.getReal_name());
    }

    @OnClick(R.id.apply_settle_settle_tv) public void settle(){
        // A tap while the account check is false does nothing and shows no message.
        if(canSettle)
            requestSettle();
    }

    @OnClick(R.id.platform_bind_tv) public void bind(){
        Intent intent = new Intent(this,BindAccountActivity.class);
        intent.putExtra("data",accountType);
        startActivity(intent);
    }

    private void requestSettle() {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Only code "0" counts as success; any other code leaves the screen open with no
                // message.
                if ("0".equals(response.getCode())){
                    Intent intent = new Intent();
                    intent.setAction("update_chart");
                    // The broadcast is sent before finish so listeners hear about the settlement
                    // even though this screen closes.
                    localBroadcastManager.sendBroadcast(intent);
                    showToastShort("结算成功！");
                    finish();
                }
            }

            @Override
            public void onError(String message,Throwable tr) {
                showToastShort(tr.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).applySettle(getToken());
    }

    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The only case is an empty branch, so received broadcasts cause no change here.
            switch (action){
                case "refresh_user_info":
                    // user info refresh needs no action here
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(userInfoReceiver);
    }
}
