/*
 * Lets the user type a coupon code, check it with the server and redeem it. Each change to the
 * text regroups it into blocks of four characters. The Done key and the confirm button both strip
 * the spaces and pass the bare code to verifyCode. A successful lookup opens a dialog showing the
 * amount and the limit, and its confirm button calls redeemCoupon. A successful redemption adds
 * the coupon to the per-user history in AppPrefs, resets the input and closes the screen.
 * alertDialog is shared: showCouponDialog creates it and redeemCoupon dismisses it.
 */
package com.nortavo.taodianke.store;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.constants.AppPrefs;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.Logger;

public class CouponInputVerifyActivity extends BaseActivity {

    @BindView(R.id.coupon_verify_et)
    EditText coupon_verify_et;

    /**
     * Holds the dialog from the latest successful lookup. It is null until then, which is why
     * redeemCoupon checks it before dismissing.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_verify_input);
        init();
    }

    private void init() {
        // Must run after setContentView so the layout's views exist to bind. Before that,
        // coupon_verify_et is null and the listener setup below cannot run.
        ButterKnife.bind(this);
        coupon_verify_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is left alone. This also covers the field being cleared in
                // redeemCoupon.
                if (!TextUtils.isEmpty(s)) {
                    String text = s.toString();
                    // The listener is detached while the text is replaced, because setText would
                    // otherwise call onTextChanged again and re-enter this formatting. It is
                    // reattached once the cursor is placed.
                    coupon_verify_et.removeTextChangedListener(this);
                    // Spaces are removed before regrouping so old separators are not counted:
                    // "1234 56789" becomes "123456789" and then "1234 5678 9".
                    text = formatCouponCode(text.replaceAll(" ", ""));
                    coupon_verify_et.setText(text);
                    // Moves the cursor to the end of the new text so typing continues after any
                    // inserted spaces.
                    coupon_verify_et.setSelection(text.length());
                    coupon_verify_et.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        coupon_verify_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the Done action is consumed (returns true); every other action returns
                // false and gets the keyboard's default handling. Done with empty input is still
                // consumed but sends nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.logError("IME_ACTION_DONEIME_ACTION_DONE");
                    String input = coupon_verify_et.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        verifyCode(input.replaceAll(" ", ""));
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    @OnClick(R.id.scan_ll)
    public void scan() {
        startActivityByClass(ScanCodeActivity.class);
        // The scanned code goes to the verify screen behind this one: it must be in front.
        finish();
    }

    @OnClick(R.id.input_confirm_tv)
    public void verify() {
        String input = coupon_verify_et.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            verifyCode(input.replaceAll(" ", ""));
        }
    }

    /**
     * Puts a space after every fourth character by recursion: the first four characters, a space,
     * then the formatted remainder. Codes of four characters or fewer come back unchanged, so
     * "abcd" stays "abcd" and "abcde" gives "abcd e". The input is expected to contain no spaces.
     */
    private String formatCouponCode(String code) {
        String out = code;
        if (code.length() >= 5) {
            StringBuilder sb = new StringBuilder();
            sb.append(code.substring(0, 4)).append(" ").append(formatCouponCode(code.substring(4, code.length())));
            // A trailing space is dropped so the result never ends in a separator.
            if (sb.toString().endsWith(" ")) {
                out = sb.substring(0, sb.length() - 1);
            }else{
                out = sb.toString();
            }
        }
        return out;
    }

    /**
     * 显示有效优惠券dialog
     */
    private void showCouponDialog(final CouponInfo couponInfo) {
        // Each call creates a new dialog and overwrites the field. The close button dismisses
        // through this field.
        alertDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.view_coupon_valid, null);
        TextView tvAmount = (TextView) view.findViewById(R.id.coupon_amount_tv);
        TextView tvLimit = (TextView) view.findViewById(R.id.coupon_limit_amount_tv);
        tvAmount.setText(couponInfo.getMoney());
        tvLimit.setText(couponInfo.getLimit_money());
        view.findViewById(R.id.coupon_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemCoupon(couponInfo);
            }
        });
        view.findViewById(R.id.coupon_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Touching outside does not close the dialog, so the user must choose confirm or close.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * 输入码
     */
    private void verifyCode(String code) {
        // Looks up the coupon. On success the returned data goes straight into the dialog. On
        // failure only the throwable's message is shown and code is ignored.
        getApiRetrofit(new ResultCallback<ApiResponse<CouponInfo>>() {
            @Override
            public void onSuccess(ApiResponse<CouponInfo> couponInfoApiResponse) {
                handleResponse(couponInfoApiResponse);
            }

            public void handleResponse(ApiResponse<CouponInfo> response) {
                showCouponDialog(response.getData());
            }

            @Override
            public void onError(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<CouponInfo>>() {
        }.getType()).queryCoupon(getToken(), code);
    }

    /**
     * 确认核销
     */
    private void redeemCoupon(final CouponInfo couponInfo) {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                handleResponse(apiResponse);
            }

            public void handleResponse(ApiResponse response) {
                Coupon coupon = new Coupon();
                coupon.setCoupon_sn(couponInfo.getCoupon_sn());
                coupon.setMoney(couponInfo.getMoney());
                coupon.setLimit_money(couponInfo.getLimit_money());
                // Stored as whole seconds since the epoch, as text. Integer division drops the
                // milliseconds, so 12345 ms gives "12".
                coupon.setUsed_time(String.valueOf(System.currentTimeMillis() / 1000));
                // 保存到历史记录
                AppPrefs.addCouponHistory(CouponInputVerifyActivity.this, getUserInfo().getId(), coupon);

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                hideKeyboard(null);
                // Clearing the field fires onTextChanged with empty text, which that listener
                // skips.
                coupon_verify_et.setText("");
                showToastShort(response.getMsg());
                // Closes this screen only after the history is saved and the dialog dismissed.
                finish();
            }

            @Override
            public void onError(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).useCoupon(getToken(), couponInfo.getCoupon_sn());
    }


}
