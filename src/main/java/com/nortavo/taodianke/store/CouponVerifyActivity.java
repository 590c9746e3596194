/*
 * The store's coupon redemption screen, with two entry points: scanning, which first needs camera
 * and storage permission, and manual entry on CouponInputVerifyActivity. A scanned code comes back
 * as a local "scan_qr" broadcast whose "data" extra feeds verifyCode. A successful lookup opens
 * the coupon dialog, and its confirm button calls redeemCoupon, which appends the coupon to the
 * per-user history in AppPrefs and reloads the list. The list is also reloaded on every onResume,
 * so coupons redeemed on the manual entry screen appear on return. The receiver is registered in
 * init and removed in onDestroy.
 */
package com.nortavo.taodianke.store;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CouponVerifyActivity extends BaseActivity {

    @BindView(R.id.coupon_history_rv)
    RecyclerView coupon_history_rv;
    @BindView(R.id.coupon_record_tv)
    TextView coupon_record_tv;

    /**
     * The dialog from the latest successful lookup; null until the first one.
     */
    private AlertDialog alertDialog;


    /**
     * Tags the permission request so onRequestPermissionsResult can recognise its own answer.
     */
    private final int permissionRequestCode = 1001;

    private CouponAdapter adapter;

    /**
     * Registered from onCreate to onDestroy, so it also receives the scan broadcast while the
     * scanner screen is in front.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 扫描二维码返回后查询优惠券
            if ("scan_qr".equals(intent.getAction())) {
                // The code string that the broadcast sender put in the "data" extra.
                String code = intent.getStringExtra("data");
                verifyCode(code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String toolbarTitle) {
        // Ignores the title passed in and always shows the coupon-verify string resource.
        super.setToolbarTitle(toolbar, getString(R.string.couponVerify));
    }

    private void init() {
        ButterKnife.bind(this);
        // 订阅通知
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scan_qr");
        // The receiver listens only to broadcasts sent through LocalBroadcastManager inside this
        // app. Every registration must be matched by the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        coupon_history_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; refreshRecords fills it in onResume, which runs after
        // onCreate.
        adapter = new CouponAdapter(this, null);
        adapter.setMoreEnabled(true);
        coupon_history_rv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time this screen comes back to the front, not only the first time.
        refreshRecords();
    }

    /**
     * 向申请打开相机权限
     */
    private void scanWithPermission() {
        // Both permissions are needed. If either is missing, both are requested, a hint toast
        // appears, and scanning waits for onRequestPermissionsResult.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
            // 打开扫码页面
            startActivityByClass(ScanCodeActivity.class);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                    .CAMERA}, permissionRequestCode);
            showToastShort(getString(R.string.openPhotographPermission));
        }
    }

    @OnClick(R.id.coupon_scan_ll)
    public void scanQr() {
        scanWithPermission();
    }

    @OnClick(R.id.coupon_input_tv)
    public void inputVerify() {
        startActivityByClass(CouponInputVerifyActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // 所有权限都已授予才继续
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                // Calls the check again instead of opening the scanner directly, so scanning
                // starts only if both permissions now read as held.
                scanWithPermission();
            }
        }
    }

    /**
     * 刷新核销记录
     */
    private void refreshRecords() {
        HashMap<String, List<Coupon>> historyMap = AppPrefs.getCouponHistory(this);
        // The history is keyed by the current user's id. If there is no map, or no list for this
        // user, the record heading is hidden and the adapter keeps whatever it already shows.
        if (historyMap != null && historyMap.get(getUserInfo().getId()) != null) {
            coupon_record_tv.setVisibility(View.VISIBLE);
            List<Coupon> coupons = historyMap.get(getUserInfo().getId());
            Collections.reverse(coupons);// 列表倒序
            adapter.setCoupons(coupons);
        } else {
            coupon_record_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 输入码核销
     */
    private void verifyCode(String code) {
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
                // Stored as whole seconds since the epoch, as text, the same format the manual
                // entry screen uses.
                coupon.setUsed_time(String.valueOf(System.currentTimeMillis() / 1000));
                // 保存到历史记录
                AppPrefs.addCouponHistory(CouponVerifyActivity.this, getUserInfo().getId(), coupon);

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                showToastShort(response.getMsg());
                // Unlike the manual entry screen, this one stays open and reloads the list to show
                // the new record.
                refreshRecords();
            }

            @Override
            public void onError(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).useCoupon(getToken(), couponInfo.getCoupon_sn());
    }

    /**
     * 显示有效优惠券dialog
     */
    private void showCouponDialog(final CouponInfo couponInfo) {
        // Each call builds a new dialog and overwrites the field; both the close button and
        // redeemCoupon dismiss through it.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in init so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
