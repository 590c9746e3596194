/*
 * Shows the store's cashiers in a paged list and lets the user add a cashier or switch one on or
 * off. loadCashiers fetches one page per call and advances currentPage as it sends the request.
 * CashierHandler reads the loading and hasNext flags so that no further page is requested while
 * one is in flight or after the last page. The adapter is given the handler, and the activity acts
 * on its messages: a list message loads the next page, and open or close messages call
 * updateCashierStatus. Adding a cashier or changing a status resets currentPage to 1 and reloads,
 * and every load saves the whole list to AppPrefs, where CouponHistoryActivity reads it.
 */
package com.nortavo.taodianke.store;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.constants.AppPrefs;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CashierActivity extends BaseActivity {

    @BindView(R.id.cashier_rv)
    RecyclerView cashier_rv;

    /**
     * Number of the page the next loadCashiers call asks for; loadCashiers increments it as the
     * request is sent, so while a response is pending it already holds the following page.
     */
    private int currentPage = 1;

    /**
     * True from the start of loadCashiers until its success or error callback runs; CashierHandler
     * will not start another page while it is set.
     */
    private boolean loading = false;
    /**
     * Whether the last response reported a further page, that is whether its hasnext was "1".
     */
    private boolean hasNext = true;
    /**
     * Cashiers gathered from every page loaded since the last reset; this same list object is
     * passed to the adapter and saved to AppPrefs.
     */
    private ArrayList<Cashier> cashiers = new ArrayList<>();

    /**
     * The handler holds the activity only through a weak reference, so queued messages do not keep
     * the activity reachable.
     */
    private final CashierHandler handler = new CashierHandler(this);
    private CashierAdapter cashierAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cashier);

        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        // The title argument is ignored; the title always comes from the cashierManage string.
        super.setToolbarTitle(toolbar, getString(R.string.cashierManage));
    }

    private void init() {
        ButterKnife.bind(this);

        cashier_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with a null list and is given the handler; rows arrive later through
        // setCashiers when the first page returns.
        cashierAdapter = new CashierAdapter(this, null, handler);
        cashier_rv.setAdapter(cashierAdapter);

        // The first load asks for page 1, since currentPage starts there.
        loadCashiers();
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar, boolean showBack, boolean showRight) {
        // The back button and the right menu are always shown, whatever the caller passes.
        super.onCreateCustomToolBar(toolbar, true, true);

        RelativeLayout right_menu_rl = (RelativeLayout) toolbar.findViewById(R.id.toolbar_right_menu_rl);
        TextView right_tv = (TextView) toolbar.findViewById(R.id.toolbar_right_tv);
        right_tv.setText("添加");
        right_tv.setTextColor(this.getResources().getColor(R.color.tff0000));

        // The right toolbar entry opens the add-cashier dialog.
        right_menu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCashierDialog();
            }
        });
    }

    private void showAddCashierDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        View addCashierView = LayoutInflater.from(this).inflate(R.layout.view_cashier_add, null);
        final EditText cashier_name_et = (EditText) addCashierView.findViewById(R.id.cashier_name_et);
        final EditText cashier_phone_et = (EditText) addCashierView.findViewById(R.id.cashier_phone_et);

        View cashier_add_tv = addCashierView.findViewById(R.id.cashier_add_tv);
        cashier_add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = cashier_phone_et.getText().toString();
                String name = cashier_name_et.getText().toString();

                // Bad input keeps the dialog open. The name must be non-empty and the phone at
                // least 11 characters long; the phone check only counts characters, so 11 digits
                // pass and 10 are refused.
                if (TextUtils.isEmpty(name)) {
                    showToastShort("请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                    showToastShort("请输入正确的手机号");
                    return;
                }

                // The dialog closes at once, before the server replies; a failure is only reported
                // by the toast in addCashier's callback.
                addCashier(name, phone);
                alertDialog.dismiss();
            }
        });

        View cashier_cancel_tv = addCashierView.findViewById(R.id.cashier_cancel_tv);
        cashier_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(addCashierView);
        alertDialog.show();
    }

    private void toggleCashierStatus(Cashier cashier, boolean isChecked) {
        // The status is sent as the string "1" for on and "0" for off.
        updateCashierStatus(cashier.getCashier_id(), isChecked ? "1" : "0");
    }

    /*************************************************************************************
     * 以下为网络请求
     *************************************************************************************/

    /**
     * 添加收银员
     */
    private void addCashier(String name, String phone) {
        ResultCallback callback = new ResultCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError(String code, Throwable throwable) {
                showToastShort(throwable.getMessage());
            }

            public void handleResponse(ApiResponse response) {
                // Resetting to page 1 makes the next load clear the list and rebuild it from the
                // first page.
                currentPage = 1;
                loadCashiers();
            }
        };

        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        getApiRetrofit(callback, type).addCashier(getToken(), name, phone);
    }

    /**
     * 修改收银员状态
     */
    private void updateCashierStatus(String cashierId, String status) {
        ResultCallback callback = new ResultCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError(String code, Throwable throwable) {
                showToastShort(throwable.getMessage());
            }

            public void handleResponse(ApiResponse response) {
                // Same reset as after adding: the list is rebuilt from page 1.
                currentPage = 1;
                loadCashiers();
            }
        };

        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        getApiRetrofit(callback, type).updateCashierStatus(getToken(), cashierId, status);
    }

    private void loadCashiers() {
        // Set before the request, so CashierHandler skips page requests until this one finishes.
        loading = true;

        ResultCallback callback = new ResultCallback<ApiResponse<ArrayList<Cashier>>>() {

            @Override
            public void onSuccess(ApiResponse<ArrayList<Cashier>> response) {
                handleResponse(response);
            }

            @Override
            public void onError(String code, Throwable throwable) {
                loading = false;
                // Steps back so the failed page is asked for again.
                if (currentPage > 1) {
                    currentPage--;
                }
                showToastShort(throwable.getMessage());
            }

            public void handleResponse(ApiResponse<ArrayList<Cashier>> response) {
                loading = false;
                // Any value other than "1", including null, ends paging.
                hasNext = "1".equals(response.getHasnext());

                // currentPage was advanced when the request was sent, so 2 here means page 1 just
                // returned. For example, after a reset "1" is sent and currentPage becomes 2, so
                // the old rows are cleared before the new ones are added; later pages append.
                if (currentPage == 2) {
                    cashiers.clear();
                }

                cashiers.addAll(response.getData());
                cashierAdapter.setCashiers(cashiers);
                // The whole gathered list is cached, and CouponHistoryActivity uses it for its
                // cashier filter instead of fetching.
                AppPrefs.saveCashier(CashierActivity.this, cashiers);
            }
        };

        Type type = new TypeToken<ApiResponse<ArrayList<Cashier>>>() {
        }.getType();
        // Post-increment: the current page number is sent as a string, and currentPage moves on at
        // once.
        getApiRetrofit(callback, type).getCashierList(getToken(), currentPage++ + "");
    }

    /*************************************************************************************
     * 以下为内部类
     *************************************************************************************/

    static class CashierHandler extends Handler {

        /**
         * Message codes: one asks for the next page, and the other two turn on or off the Cashier
         * carried in msg.obj.
         */
        final static int REQUEST_CASHIER_LIST = 0x0001;
        final static int REQUEST_OPEN_CASHIER = 0x0002;
        final static int REQUEST_CLOSE_CASHIER = 0x0003;

        private final WeakReference<CashierActivity> activityRef;


        public CashierHandler(CashierActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CashierActivity activity = activityRef.get();

            switch (msg.what) {
                case REQUEST_CASHIER_LIST:
                    // Ignored while a load is in flight or after the server reported no further
                    // page, so two page requests never run at once.
                    if (activity.hasNext && !activity.loading) {
                        activity.loadCashiers();
                    }
                    break;
                case REQUEST_OPEN_CASHIER:
                    activity.toggleCashierStatus((Cashier) msg.obj, true);
                    break;
                case REQUEST_CLOSE_CASHIER:
                    activity.toggleCashierStatus((Cashier) msg.obj, false);
                    break;
            }
        }
    }
}
