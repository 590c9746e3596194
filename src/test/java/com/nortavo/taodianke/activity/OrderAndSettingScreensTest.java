/*
 * Checks the settings, orders, settlement and subordinate screens against the test server. column,
 * waitForRows and nextStarted are package-visible helpers: column scrolls a list row by row,
 * idling the main Looper so each holder binds and further pages load; waitForRows polls for an
 * exact row count; nextStarted takes the next started Intent and checks its target class. The
 * local get asserts that a server reply carries code "0". Each test logs in before starting
 * screens, and the subordinate test registers ten referred users first.
 */
package com.nortavo.taodianke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OrderAndSettingScreensTest extends ServerTestBase {

    /** The text of one view in each row of the list, scrolling through it (which asks for further pages). */
    static List<String> column(RecyclerView list, int id) {
        // The item count is read again on every pass, so rows a page load appends while scrolling
        // are read too. A holder that is not laid out makes findViewHolderForAdapterPosition
        // return null and the read throw.
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            values.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return values;
    }

    static void waitForRows(final RecyclerView list, final int count) throws Exception {
        // The count must match exactly; a list that passes count keeps waiting until waitFor gives
        // up.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each started
        // screen can be checked only once. With none started, next is null and the next line
        // throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void settingsClearTheCacheOpenScreensAndLogOut() throws Exception {
        loginAs("13800000001");
        // A 2 × 1024 × 1024 byte file in the cache's img folder, shown by the screen as "2.0MB".
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/1.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        SettingActivity setting = start(SettingActivity.class, null);
        TextView size = setting.findViewById(R.id.setting_cache_tv);
        assertEquals("2.0MB", size.getText().toString());
        // Clearing deletes the file and shows "0.0MB" at once.
        click(setting.findViewById(R.id.setting_clear_rl));
        assertEquals("0.0MB", size.getText().toString());
        assertFalse(cached.exists());

        // The group row is shown only while logged in, as the last assert of this test shows.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.user_group_rl).getVisibility());
        click(setting.findViewById(R.id.user_group_rl));
        nextStarted(setting, GroupMessageSettingActivity.class);
        click(setting.findViewById(R.id.setting_modify_rl));
        nextStarted(setting, ModifyPasswordActivity.class);

        final boolean[] exitHeard = new boolean[1];
        LocalBroadcastManager.getInstance(setting).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exitHeard[0] = true;
            }
        }, new IntentFilter("user_exit"));
        // Log out first asks in a dialog, so no screen is started before the answer.
        click(setting.findViewById(R.id.setting_exit_rl));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(setting).getNextStartedActivity());
        // Confirming sends the "user_exit" broadcast, clears the token and user info, starts
        // MainActivity and finishes settings.
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(exitHeard[0]);
        assertNull(setting.getToken());
        assertNull(setting.getUserInfo());
        nextStarted(setting, MainActivity.class);
        assertTrue(setting.isFinishing());
        // logged out, the settings open without the group row
        assertEquals(View.GONE, start(SettingActivity.class, null).findViewById(R.id.user_group_rl).getVisibility());
    }

    @Test
    public void ordersComePageByPageAndByStatusTab() throws Exception {
        loginAs("13800000001");
        OrderActivity orders = start(OrderActivity.class, null);
        RecyclerView list = orders.findViewById(R.id.order_rv);
        RecyclerView tabs = orders.findViewById(R.id.order_status_rv);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The first page has 10 orders. Scrolling to row 9 asks for the next page, which adds one
        // more.
        waitForRows(list, 10);
        list.scrollToPosition(9);
        waitForRows(list, 11);
        assertEquals(11, column(list, R.id.order_title_tv).size());

        String[] statusText = {"订单付款", "订单结算", "订单失效"};
        int[] counts = {3, 4, 2};
        // Tabs 1 to 3 each filter by one status: 3, 4 and 2 rows, every row showing that tab's
        // status text.
        for (int tab = 1; tab <= 3; tab++) {
            click(tabs.findViewHolderForAdapterPosition(tab).itemView.findViewById(R.id.selection_tv));
            waitForRows(list, counts[tab - 1]);
            for (String status : column(list, R.id.order_status_tv)) {
                assertEquals(statusText[tab - 1], status);
            }
        }
    }

    @Test
    public void settleRecordsOpenTheOrdersOfTheirWithdrawal() throws Exception {
        loginAs("13800000001");
        SettleDetailsActivity settle = start(SettleDetailsActivity.class, null);
        RecyclerView list = settle.findViewById(R.id.recycler_view);
        waitForRows(list, 1);
        // a refresh that fails (logged out) shows the error view; a pull up then asks for no page,
        // and reload brings page 1 back
        settle.setToken(null);
        pull(settle.findViewById(R.id.refresh_rl), false);
        final View error = settle.findViewById(R.id.error_root_ll);
        waitForVisibility(error, View.VISIBLE);
        loginAs("13800000001");
        pull(settle.findViewById(R.id.refresh_rl), true);
        // Reload brings back the single record, and the error view is hidden again.
        click(settle.findViewById(R.id.error_reload_tv));
        waitForVisibility(error, View.GONE);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The record shows as settled, and a tap opens its orders with withdraw_id "1".
        assertEquals(settle.getString(R.string.settled), ((TextView) row.findViewById(R.id.settle_status_tv)).getText().toString());
        String amount = ((TextView) row.findViewById(R.id.settle_price_tv)).getText().toString();
        click(row.findViewById(R.id.root_ll));
        Intent open = nextStarted(settle, SubordinateProfitActivity.class);
        assertEquals("1", open.getStringExtra("withdraw_id"));

        SubordinateProfitActivity profit = start(SubordinateProfitActivity.class, open);
        RecyclerView orders = profit.findViewById(R.id.order_rv);
        waitForRows(orders, 2);
        // Opened for a withdrawal, the order screen hides the status tabs.
        assertEquals(View.GONE, profit.findViewById(R.id.order_status_rv).getVisibility());
        double sum = 0;
        // The incomes of the withdrawal's two orders must add up to the record's amount, within
        // 0.001 for floating-point error.
        for (String fee : column(orders, R.id.order_income_tv)) {
            sum += Double.parseDouble(fee);
        }
        assertEquals(Double.parseDouble(amount), sum, 0.001);
    }

    /** Registers a new user with user 1 as referrer, as the register screens do. */
    private static void registerSubordinate(String mobile) throws Exception {
        get("Public/sendCode?action=1&mobile=" + mobile);
        get("Public/registerForget?action=1&mobile=" + mobile + "&code=" + server.lastSmsCode(mobile)
                + "&password=pass123&repassword=pass123&recommend=1");
    }

    private static void get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            // The whole body is read as one token and only checked for the "code":"0" success
            // marker. Any other code fails the test.
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"0\""));
        }
    }

    @Test
    public void subordinatesPageByPageShowTheirProfitAndTakeANewRatio() throws Exception {
        // Mobiles "139000001" + 10 to + 19, such as 13900000110, all referred by user 1.
        for (int i = 10; i < 20; i++) {
            registerSubordinate("139000001" + i);
        }
        loginAs("13800000001");
        MySubordinateActivity subs = start(MySubordinateActivity.class, null);
        final RecyclerView list = subs.findViewById(R.id.recycler_view);
        waitForRows(list, 10);
        list.scrollToPosition(9);
        // Ten new subordinates plus 13800000002, who leads the list, make 11 rows, the last on a
        // second page.
        waitForRows(list, 11);

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("13800000002", ((TextView) row.findViewById(R.id.subordinate_phone_tv)).getText().toString());
        assertEquals("60%", ((TextView) row.findViewById(R.id.subordinate_ratio_tv)).getText().toString());
        // The profit tap opens the order screen by the subordinate's pid. Its five orders all show
        // the proxy promoter label.
        click(row.findViewById(R.id.subordinate_profit_tv));
        Intent open = nextStarted(subs, SubordinateProfitActivity.class);
        assertEquals("mm_1002_2002_3201", open.getStringExtra("pid"));
        SubordinateProfitActivity profit = start(SubordinateProfitActivity.class, open);
        RecyclerView orders = profit.findViewById(R.id.order_rv);
        waitForRows(orders, 5);
        for (String promoter : column(orders, R.id.order_generalize_tv)) {
            assertEquals(profit.getString(R.string.generalizeProxy), promoter);
        }

        // The ratio dialog opens with both its label and the wheel at the row's 60%.
        click(row.findViewById(R.id.subordinate_set_tv));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView ratio = dialog.findViewById(R.id.proxy_ratio_tv);
        WheelView wheel = dialog.findViewById(R.id.ratio_wv);
        assertEquals("60%", ratio.getText().toString());
        assertEquals("60%", wheel.getSeletedItem());
        int itemHeight = wheel.getChildAt(0).getHeight() / 103;
        // The scroll offset in item heights maps to the percentage. 35 heights give 35%, while 500
        // heights go past the end and stop at 100%.
        wheel.scrollTo(0, 500 * itemHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("100%", ratio.getText().toString());
        wheel.scrollTo(0, 35 * itemHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("35%", ratio.getText().toString());
        // Confirming saves on the server. After the success toast, row 0 is awaited until it shows
        // the new 35%.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast(subs.getString(R.string.settingSuccess));
        list.scrollToPosition(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
                return first != null && "35%".equals(((TextView) first.itemView.findViewById(R.id.subordinate_ratio_tv)).getText().toString());
            }
        });
    }
}
