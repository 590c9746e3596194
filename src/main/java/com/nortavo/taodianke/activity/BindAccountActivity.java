/*
 * Lets the user enter a settlement account of the type chosen by the intent's int "data" extra.
 * Extra 0 (TYPE_ALIPAY) hides the bank-name row; any other value shows it. Tapping bind validates
 * the input in order and sends one request. On success it re-fetches the user info, stores it, and
 * closes the screen whether that fetch succeeds or fails.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class BindAccountActivity extends BaseActivity {
    /**
     * These values match the int "data" extra read in init.
     */
    public final int TYPE_ALIPAY = 0;
    public final int TYPE_BANK = 1;

    @BindView(R.id.bind_platform_tv) TextView bind_platform_tv;
    @BindView(R.id.bind_real_name_et) EditText bind_real_name_et;
    @BindView(R.id.bind_num_et) EditText bind_num_et;
    @BindView(R.id.bind_bank_name_rl) RelativeLayout bind_bank_name_rl;
    @BindView(R.id.bind_bank_name_et) EditText bind_bank_name_et;
    @BindView(R.id.bind_bind_tv)
    TextView bind_bind_tv;

    private int accountType = TYPE_ALIPAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String childTitle) {
        super.setToolbarTitle(toolbar, getString(R.string.bindSettleAccount));
    }

    private void init() {
        ButterKnife.bind(this);
        // A missing extra defaults to 0 and so selects TYPE_ALIPAY; any nonzero value, not just 1,
        // selects TYPE_BANK.
        if (getIntent().getIntExtra("data",0) == TYPE_ALIPAY){
            bind_platform_tv.setText("支付宝");
            accountType = TYPE_ALIPAY;
            bind_num_et.setHint("请输入支付宝账号");
            // The bank-name row is hidden for this type, and bind() skips the bank-name check.
            bind_bank_name_rl.setVisibility(View.GONE);
        }else{
            accountType = TYPE_BANK;
            bind_platform_tv.setText("银行卡");
            bind_bank_name_rl.setVisibility(View.VISIBLE);
            bind_num_et.setHint("请输入银行卡号");
        }
    }

    @OnClick(R.id.bind_bind_tv) public void bind(){
        String bankName = bind_bank_name_et.getText().toString();
        String realName = bind_real_name_et.getText().toString();
        String account = bind_num_et.getText().toString();
        // Checks run in order and only the first failure's toast is shown; nothing is sent until
        // every check passes.
        if(TextUtils.isEmpty(realName)){
            showToastShort("请输入真实姓名");
        }else if(TextUtils.isEmpty(account) || account.length() < 5){
            showToastShort(accountType == TYPE_ALIPAY?"请输入正确的支付宝账号":"请输入正确的银行卡号");
        }else if(accountType == TYPE_BANK && (TextUtils.isEmpty(bankName) || bankName.length() < 3)){
            showToastShort("请输入正确的开户行名称");
        } else
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if ("0".equals(response.getCode())){
                    // The screen is not closed here; refreshUserInfo closes it after the user-info
                    // fetch finishes.
                    refreshUserInfo();
                    showToastShort("绑定成功！");
                }
            }

            @Override
            public void onError(String message, Throwable tr) {
                showToastShort(tr.getMessage());
            }
        },new TypeToken<ApiResponse>() {
        }.getType()).bindAccount(getToken(),"支付宝",account,realName);
    }

    private void refreshUserInfo(){
        // With an empty token no request is made, and the activity stays open.
        if (!TextUtils.isEmpty(getToken())){
            getApiRetrofit(new ResultCallback<ApiResponse<ShopAccount>>() {
                @Override
                public void onSuccess(ApiResponse<ShopAccount> response) {
                    ShopAccount shopAccount = response.getData();
                    // A null data field keeps the previously stored account unchanged.
                    if(shopAccount!=null)
                        setUserInfo(shopAccount);
                    finish();
                }

                @Override
                public void onError(String message, Throwable tr) {
                    showToastShort(tr.getMessage());
                    finish();
                }
            },new TypeToken<ApiResponse<ShopAccount>>() {
            }.getType()).getUserInfo(getToken());
        }
    }
}
