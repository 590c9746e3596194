/*
 * The store menu screen, shown without a toolbar. Each tile opens the coupon verify, coupon
 * history or cashier screen, and the exit icon closes the menu. The cashier tile is shown only
 * when the user's store type is the string "1"; otherwise it is gone and cannot be tapped.
 */
package com.nortavo.taodianke.store;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;

public class MyStoreActivity extends BaseActivity {


    @BindView(R.id.cashier_manage_ll)
    LinearLayout cashier_manage_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);
        init();
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar, boolean showBack, boolean showRight) {
        super.onCreateCustomToolBar(toolbar, showBack, showRight);
        // The layout has its own exit icon, so the base class's toolbar is hidden right after it
        // is built.
        toolbar.setVisibility(View.GONE);
    }

    private void init() {
        ButterKnife.bind(this);
        // Written as "1".equals so a null store type hides the tile instead of throwing.
        cashier_manage_ll.setVisibility("1".equals(getUserInfo().getStore_type()) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.store_coupon_ll)
    public void couponVerify() {
        startActivityByClass(CouponVerifyActivity.class);
    }

    @OnClick(R.id.coupon_history_ll)
    public void couponHistory() {
        startActivityByClass(CouponHistoryActivity.class);
    }

    @OnClick(R.id.cashier_manage_ll)
    public void cashier() {
        startActivityByClass(CashierActivity.class);
    }

    @OnClick(R.id.store_exit_iv)
    public void exit() {
        finish();
    }
}
