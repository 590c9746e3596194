/*
 * Robolectric tests of the main screen's chart and user tabs. Each row is tapped through tap,
 * which checks the class of the screen the tap started and returns that intent so its extras can
 * be checked. On the chart tab, each figure is cross-checked by starting OrderActivity or
 * SettleDetailsActivity with the same intent, reading the listed rows with column and adding them
 * with sum. showTab must run first: it starts MainActivity, opens the tab and waits until one of
 * its figures has left its placeholder text, which shows that the server's data has arrived.
 */
package com.nortavo.taodianke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.activity.AboutActivity;
import com.nortavo.taodianke.activity.ApplySettleActivity;
import com.nortavo.taodianke.activity.CollectActivity;
import com.nortavo.taodianke.activity.FeedBackActivity;
import com.nortavo.taodianke.activity.LinkActivity;
import com.nortavo.taodianke.activity.LookHistoryActivity;
import com.nortavo.taodianke.activity.MainActivity;
import com.nortavo.taodianke.activity.MySubordinateActivity;
import com.nortavo.taodianke.activity.OrderActivity;
import com.nortavo.taodianke.activity.SettingActivity;
import com.nortavo.taodianke.activity.SettleDetailsActivity;
import com.nortavo.taodianke.activity.SharePosterActivity;
import com.nortavo.taodianke.activity.ShareWebViewActivity;
import com.nortavo.taodianke.activity.StatisticsActivity;
import com.nortavo.taodianke.activity.WebViewActivity;
import com.nortavo.taodianke.store.MyStoreActivity;
import com.nortavo.taodianke.util.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class TabRowsTest extends ServerTestBase {

    /** Taps the view and returns the screen it starts, which must be of the class given. */
    private static Intent tap(Activity main, int id, Class<?> expected) {
        // Empties the queue of started activities left by earlier clicks, so the intent read after
        // the click is the one this tap produced. An empty body is enough because each call
        // removes one entry.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        click(main.findViewById(id));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Only the class name is compared here, so the caller checks any extras on the returned
        // intent.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the main screen and shows the tab, until the view's placeholder is replaced. */
    private static MainActivity showTab(int tabId, final int loadedView, final String placeholder) throws Exception {
        final MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(tabId));
        // Polls until the view's text differs from the placeholder. The chart tab passes "0.00",
        // so the wait ends once the total shows anything else.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !placeholder.equals(text(main, loadedView));
            }
        });
        return main;
    }

    private static String money(double v) {
        // Locale.US keeps a dot as the decimal separator whatever the default locale is, so 12.5
        // becomes "12.50", in the two-decimal form the screen figures are compared in.
        return String.format(Locale.US, "%.2f", v);
    }

    /** The texts of the views given in each of the list's rows, once it holds count rows. */
    private static List<String[]> column(Activity a, int listId, final int count, int... ids) throws Exception {
        final RecyclerView list = a.findViewById(listId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // scrolled to the end as it fills, which asks for the next page
                list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
                // The test is exact equality, so count must be the full number of rows the server
                // returns for that query, across all pages.
                return list.getAdapter().getItemCount() == count;
            }
        });
        List<String[]> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Only rows near the scroll position have bound holders. Each row is therefore
            // scrolled to, and the main looper idled so it is laid out, before its holder is
            // looked up.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            String[] row = new String[ids.length];
            for (int k = 0; k < ids.length; k++) {
                // Each id must name a TextView inside the row layout, or the cast fails.
                row[k] = ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(ids[k])).getText().toString();
            }
            values.add(row);
        }
        return values;
    }

    /** The orders the intent opens: {status, total, fee, create time} each. */
    private static List<String[]> orders(Intent intent, int count) throws Exception {
        // The columns come back in the order given: 0 status, 1 total, 2 fee, 3 create time. sum
        // indexes into them by these numbers.
        return column(start(OrderActivity.class, intent), R.id.order_rv, count,
                R.id.order_status_tv, R.id.order_price_tv, R.id.order_income_tv, R.id.order_create_time_tv);
    }

    /** Sum of column k over the valid orders (created on or after the day given, when not null). */
    private static String sum(List<String[]> rows, int k, String since) {
        double sum = 0;
        for (String[] row : rows) {
            // Rows whose status is "订单失效" are left out as invalid. The date filter is a plain
            // string compareTo, so since must share the leading date format of the create-time
            // column.
            if (!"订单失效".equals(row[0]) && (since == null || row[3].compareTo(since) >= 0)) {
                // For example, fees 1.20 and 3.05 plus an invalid row of 9.99 give "4.25".
                sum += Double.parseDouble(row[k]);
            }
        }
        return money(sum);
    }

    @Test
    public void chartRowsOpenTheirScreensWithFiguresTheOrdersAgreeWith() throws Exception {
        loginAs("13800000001");
        // The chart tab counts as loaded once its total amount no longer reads "0.00".
        MainActivity main = showTab(R.id.main_tab_chart, R.id.chart_total_amount_tv, "0.00");
        String today = DateUtils.getToday();
        String yesterday = DateUtils.getDateDaysAgo(1);

        // The settle button must pass the balance shown on the chart as the "data" extra.
        assertEquals(text(main, R.id.chart_balance_tv),
                tap(main, R.id.chart_settle_tv, ApplySettleActivity.class).getStringExtra("data"));

        // Yesterday's income row is checked only for its status filter "1". Its figure must equal
        // the fee column summed over the three orders that intent lists.
        Intent paid = tap(main, R.id.chart_yesterday_income_ll, OrderActivity.class);
        assertEquals("1", paid.getStringExtra("status"));
        assertEquals(text(main, R.id.chart_yesterday_income_tv), sum(orders(paid, 3), 2, null));

        Intent success = tap(main, R.id.chart_income_maybe_ll, OrderActivity.class);
        assertEquals("4", success.getStringExtra("status"));
        assertEquals(text(main, R.id.chart_income_maybe_tv), sum(orders(success, 2), 2, null));

        Intent todayIncome = tap(main, R.id.chart_today_income_ll, OrderActivity.class);
        Intent todayAmount = tap(main, R.id.chart_today_amount_ll, OrderActivity.class);
        // Both of today's rows carry the same one-day range and no status. One order list
        // therefore serves both the fee check and the total check.
        for (Intent day : new Intent[]{todayIncome, todayAmount}) {
            assertNull(day.getStringExtra("status"));
            assertEquals(today, day.getStringExtra("start"));
            assertEquals(today, day.getStringExtra("end"));
        }
        List<String[]> todays = orders(todayIncome, 2);
        assertEquals(text(main, R.id.chart_today_income_tv), sum(todays, 2, null));
        assertEquals(text(main, R.id.chart_today_amount_tv), sum(todays, 1, null));

        Intent before = tap(main, R.id.chart_yesterday_amount_ll, OrderActivity.class);
        assertEquals(yesterday, before.getStringExtra("start"));
        assertEquals(yesterday, before.getStringExtra("end"));
        assertEquals(text(main, R.id.chart_yesterday_amount_tv), sum(orders(before, 2), 1, null));

        // The range starts 29 days back so that, with today, it covers thirty days. Its nine
        // orders are kept in month for the statistics check at the end.
        Intent thirty = tap(main, R.id.chart_thirty_amount_ll, OrderActivity.class);
        assertEquals(DateUtils.getDateDaysAgo(29), thirty.getStringExtra("start"));
        assertEquals(today, thirty.getStringExtra("end"));
        List<String[]> month = orders(thirty, 9);
        assertEquals(text(main, R.id.chart_thirty_amount_tv), sum(month, 1, null));

        Intent all = tap(main, R.id.chart_total_amount_ll, OrderActivity.class);
        // The total row passes no extras at all, so its list holds every order, eleven of them.
        assertNull(all.getExtras());
        assertEquals(text(main, R.id.chart_total_amount_tv), sum(orders(all, 11), 1, null));
        assertNull(tap(main, R.id.chart_order_rl, OrderActivity.class).getExtras());

        // settled income = the settle records plus the balance still to settle
        tap(main, R.id.chart_settle_rl, SettleDetailsActivity.class);
        // The first tap above only checks which screen opens; this row's intent is the one
        // started. Its list must hold one settle record, whose amounts are added to the balance
        // before the comparison.
        Intent settled = tap(main, R.id.chart_income_total_ll, SettleDetailsActivity.class);
        double records = 0;
        for (String[] row : column(start(SettleDetailsActivity.class, settled), R.id.recycler_view, 1, R.id.settle_price_tv)) {
            records += Double.parseDouble(row[0]);
        }
        assertEquals(text(main, R.id.chart_income_total_tv),
                money(records + Double.parseDouble(text(main, R.id.chart_balance_tv))));

        // the statistics of the last 7 days, all zones, agree with the orders of those days
        final StatisticsActivity statistics = start(StatisticsActivity.class,
                tap(main, R.id.chart_statistics_rl, StatisticsActivity.class));
        // The guide view is looked up on main, not on the statistics screen, and must not be
        // showing.
        assertFalse(main.findViewById(R.id.statistics_guide_ll).isShown());
        ((Spinner) statistics.findViewById(R.id.statistics_zone_sp)).setSelection(0);
        // Six days back plus today gives the seven days. The same bound filters the count and both
        // sums below.
        final String since = DateUtils.getDateDaysAgo(6);
        int count = 0;
        // The count is taken from month, the thirty-day orders, so every order of the last seven
        // days must already be in that list.
        for (String[] row : month) {
            count += !"订单失效".equals(row[0]) && row[3].compareTo(since) >= 0 ? 1 : 0;
        }
        final String payCount = String.valueOf(count);
        // Waits only on the pay count and then reads the two money figures, so these are expected
        // to be filled by the same update.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payCount.equals(text(statistics, R.id.statistics_pay_count_tv));
            }
        });
        assertEquals(sum(month, 2, since), text(statistics, R.id.statistics_income_maybe_tv));
        assertEquals(sum(month, 1, since), text(statistics, R.id.statistics_amount_tv));
    }

    @Test
    public void userRowsOpenTheirScreensTheServiceDialogTheShareAndTheUpdateCheck() throws Exception {
        loginAs("13800000001");
        // The user tab counts as loaded when the user name no longer reads "未登录".
        MainActivity main = showTab(R.id.main_tab_user, R.id.user_username_tv, "未登录");
        tap(main, R.id.user_generalize_iv, CollectActivity.class);
        tap(main, R.id.user_my_sub_rl, MySubordinateActivity.class);
        tap(main, R.id.user_history_rl, LookHistoryActivity.class);
        tap(main, R.id.user_link_rl, LinkActivity.class);
        tap(main, R.id.user_poster_rl, SharePosterActivity.class);
        tap(main, R.id.user_about_iv, AboutActivity.class);
        tap(main, R.id.user_share_iv, FeedBackActivity.class);
        tap(main, R.id.user_setting_iv, SettingActivity.class);
        // The store row must be visible for this account before it is tapped.
        assertTrue(main.findViewById(R.id.user_store_ll).isShown());
        tap(main, R.id.user_store_ll, MyStoreActivity.class);

        Intent wx = tap(main, R.id.user_wx_rl, WebViewActivity.class);
        assertEquals("http://wx.shop.example/?m=app&i=sm", wx.getStringExtra("url"));
        // The default here is true, so the check passes only if the intent sets refresh to false.
        assertFalse(wx.getBooleanExtra("refresh", true));
        Intent page = tap(main, R.id.user_ll, ShareWebViewActivity.class);
        assertTrue(page.getStringExtra("url").startsWith("http"));
        assertTrue(page.hasExtra("title"));

        // The service button opens a dialog rather than a screen, so the dialog is taken from
        // ShadowDialog and its QQ row is tapped inside it.
        click(main.findViewById(R.id.user_service_iv));
        AlertDialog service = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing());
        click(service.findViewById(R.id.qq_ll));
        // No draining is needed here because each tap above already consumed the intent it caused.
        Intent qq = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // The view intent's data must end with the app_qq string resource.
        assertTrue(qq.getDataString().endsWith(main.getString(R.string.app_qq)));

        click(main.findViewById(R.id.user_generalize_ll));
        Intent share = shadowOf(main).getNextStartedActivity();
        // Sharing goes through a chooser. The intent wrapped in its EXTRA_INTENT carries the text
        // with the download link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.app_download_url)));

        click(main.findViewById(R.id.user_update_iv));
        // The update check answers with a toast rather than by opening a screen.
        waitForToast("已是最新版本");
    }
}
