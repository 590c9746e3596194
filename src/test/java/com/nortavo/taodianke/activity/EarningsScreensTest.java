/*
 * Drives the earnings screens (daily statistics, settlement, account binding, the poster and its
 * visitor records) against the test server from ServerTestBase, acting as a user would through
 * clicks, date wheels and spinners and then checking the figures shown. get reads a server
 * endpoint directly, so a test can compare a screen with the server's own state before and after
 * an action. pickRange sets both date wheels before confirming, and TODAY turns "n days ago" into
 * a wheel index. Several tests log in again part-way, and any screen or request started after that
 * uses the new account's token.
 */
package com.nortavo.taodianke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.util.DateUtils;
import com.nortavo.taodianke.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

public class EarningsScreensTest extends ServerTestBase {

    /** The last index of the date wheels (today); index TODAY - n is n days ago. */
    private static final int TODAY = 364;

    /**
     * Reads the whole body as one token, because the "\\A" delimiter only matches at the start of
     * input. An empty body would make next() throw. try-with-resources closes the stream even if
     * parsing fails.
     */
    private static JsonObject get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
            return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    /** Sets the two date wheels as a user would scroll them, then confirms. */
    private static void pickRange(View root, int start, int end) {
        ((WheelView) root.findViewById(R.id.start_time_wv)).setSeletion(start);
        ((WheelView) root.findViewById(R.id.end_time_wv)).setSeletion(end);
        // Both wheels are set before confirm is clicked, so the range checks run on the new pair
        // and not on a half-changed one.
        click(root.findViewById(R.id.confirm_tv));
    }

    @Test
    public void statisticsShowsTheDailyFiguresPerZoneAndRange() throws Exception {
        loginAs("13800000001");
        // The screen is started with no intent extras, so it falls back to its default zone and
        // range.
        StatisticsActivity stats = start(StatisticsActivity.class, null);
        View root = stats.getWindow().getDecorView();
        // The default range is seven days counted inclusively: six days ago through today. That
        // gives the seven rows checked below.
        assertEquals(DateUtils.formatDateDaysAgo(6, "yyyy.MM.dd") + "-" + DateUtils.formatToday("yyyy.MM.dd"),
                text(root, R.id.statistics_date_tv));
        // two zones: the spinner offers "all" and both, the default zone (101) is chosen
        Spinner zones = root.findViewById(R.id.statistics_zone_sp);
        assertEquals(View.VISIBLE, zones.getVisibility());
        // Three entries are one "all" entry plus the two zones. Position 1 is the first zone,
        // which leaves position 0 as "all", as used further down.
        assertEquals(3, zones.getCount());
        assertEquals(1, zones.getSelectedItemPosition());

        // zone 101, the last 7 days: orders 1001 (today), 1003 and 1006; 1004 is invalid
        waitForText(root, R.id.statistics_pay_count_tv, "3");
        assertEquals("56.47", text(root, R.id.statistics_income_maybe_tv));
        assertEquals("0.00", text(root, R.id.statistics_income_settle_tv));
        assertEquals("247.90", text(root, R.id.statistics_amount_tv));
        assertEquals(7, ((RecyclerView) root.findViewById(R.id.statistics_data_rv)).getAdapter().getItemCount());
        LineChart chart = root.findViewById(R.id.statistics_chart);
        List<ILineDataSet> sets = chart.getData().getDataSets();
        // The first of the four data sets holds the daily pay counts. Its entries summed over the
        // seven days must equal the 3 shown in the pay count text.
        assertEquals(4, sets.size());
        float payCount = 0;
        for (int i = 0; i < sets.get(0).getEntryCount(); i++) {
            payCount += sets.get(0).getEntryForIndex(i).getVal();
        }
        assertEquals(3f, payCount, 0f);
        // touching the chart's right end shows today's figures in the marker
        long now = SystemClock.uptimeMillis();
        // A touch at x equal to the chart width lands on the last entry, which is today. Drawing
        // into an offscreen bitmap makes the chart fill in its marker view, so its text can be
        // read.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth(), 10, 0));
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // Only today's order is counted here: 1 payment, 11.7 estimated, 39.0 traded. Each value
        // is printed as a float with one decimal.
        assertEquals(DateUtils.formatToday("MM-dd") + "\n付款笔数：1.0\n成交预估收入：11.7\n结算预估收入：0.0\n累计交易金额：39.0",
                text(chart.getMarkerView(), R.id.tvContent));

        // all zones adds 1002 and 1005
        zones.setSelection(0);
        // Choosing "all" sends a new request. The wait is for 5, the three orders of zone 101 plus
        // the two from the other zone.
        waitForText(root, R.id.statistics_pay_count_tv, "5");
        assertEquals("336.80", text(root, R.id.statistics_amount_tv));

        // the date checks, then 16 to 12 days ago: the settled orders 1007 and 1008
        click(root.findViewById(R.id.statistics_date_ll));
        assertEquals(View.VISIBLE, root.findViewById(R.id.date_select_ll).getVisibility());
        // Start today and end yesterday puts the start after the end, so the range is rejected
        // with a toast.
        pickRange(root, TODAY, TODAY - 1);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // Thirty-one days ago through today is 32 days counted inclusively, one more than the
        // 31-day limit.
        pickRange(root, TODAY - 31, TODAY);
        assertEquals("最多可查看31天的数据", ShadowToast.getTextOfLatestToast());
        // Sixteen to twelve days ago is 5 days inclusive. It is accepted, and that is why the
        // chart has exactly 5 x values further down.
        pickRange(root, TODAY - 16, TODAY - 12);
        assertEquals(View.GONE, root.findViewById(R.id.date_select_ll).getVisibility());
        assertEquals(DateUtils.formatDateDaysAgo(16, "yyyy.MM.dd") + "-" + DateUtils.formatDateDaysAgo(12, "yyyy.MM.dd"),
                text(root, R.id.statistics_date_tv));
        waitForText(root, R.id.statistics_pay_count_tv, "2");
        assertEquals("42.55", text(root, R.id.statistics_income_settle_tv));
        assertEquals("188.00", text(root, R.id.statistics_amount_tv));
        assertEquals(5, chart.getData().getXValCount());

        // one zone only: no spinner, the figures load at once
        loginAs("13800000002");
        StatisticsActivity single = start(StatisticsActivity.class, null);
        View singleRoot = single.getWindow().getDecorView();
        assertEquals(View.GONE, singleRoot.findViewById(R.id.statistics_zone_sp).getVisibility());
        assertEquals(View.GONE, singleRoot.findViewById(R.id.guide_pid_ll).getVisibility());
        // With one zone there is no selection to wait for, so the first reply already carries this
        // account's figures.
        waitForText(singleRoot, R.id.statistics_pay_count_tv, "2");
        assertEquals("14.80", text(singleRoot, R.id.statistics_amount_tv));
    }

    @Test
    public void statisticsTakeASeriesToggleAndALongerRangeBeforeTheFirstReply() throws Exception {
        loginAs("13800000001");
        View root = start(StatisticsActivity.class, null).getWindow().getDecorView();
        // the reply for the first 7 days is still to come
        root.findViewById(R.id.income_cb).performClick();
        root.findViewById(R.id.statistics_date_ll).performClick();
        ((WheelView) root.findViewById(R.id.start_time_wv)).setSeletion(TODAY - 10);
        ((WheelView) root.findViewById(R.id.end_time_wv)).setSeletion(TODAY);
        root.findViewById(R.id.confirm_tv).performClick();
        final LineChart chart = root.findViewById(R.id.statistics_chart);
        // TODAY-10 through TODAY is 11 days. Waiting for 11 entries rather than 7 makes sure the
        // later reply, not the first one, is what the chart shows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getData().getDataSets().get(0).getEntryCount() == 11;
            }
        });
        assertEquals(11, ((RecyclerView) root.findViewById(R.id.statistics_data_rv)).getAdapter().getItemCount());
        // the hidden income is a single 0
        assertEquals(1, chart.getData().getDataSets().get(1).getEntryCount());
    }

    @Test
    public void applySettleSettlesTheBalanceToTheBoundAccount() throws Exception {
        // The returned token lets the test query the server itself, alongside the screen.
        String token = loginAs("13800000001");
        // The screen expects the balance as the "data" extra, so it is read from the server first,
        // the way the calling screen would pass it.
        String amount = get("Balance/index?token=" + token).getAsJsonObject("data").get("amount").getAsString();
        // A one-element array lets the anonymous receiver count, since captured locals must be
        // effectively final.
        final int[] chartUpdates = {0};
        // The receiver is registered before the screen starts, so an "update_chart" broadcast sent
        // on success is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                chartUpdates[0]++;
            }
        }, new IntentFilter("update_chart"));

        final ApplySettleActivity settle = start(ApplySettleActivity.class, new Intent().putExtra("data", amount));
        assertEquals("42.55", text(settle.getWindow().getDecorView(), R.id.apply_settle_amount_tv));
        assertEquals("wang@example.com", text(settle.getWindow().getDecorView(), R.id.apply_settle_account_tv));
        click(settle.findViewById(R.id.apply_settle_settle_tv));
        // The condition holds only while exactly one broadcast has been counted. A second
        // broadcast before the check would keep it false.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settle.isFinishing() && chartUpdates[0] == 1;
            }
        });
        assertEquals("结算成功！", ShadowToast.getTextOfLatestToast());
        // the waiting balance became a withdrawal record
        JsonObject record = get("User/cashList?token=" + token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("42.55", record.get("amount").getAsString());
        assertEquals("N", record.get("status").getAsString());
        assertEquals("0.00", get("Balance/index?token=" + token).getAsJsonObject("data").get("amount").getAsString());
    }

    @Test
    public void withoutAnAccountBindOneThenSettle() throws Exception {
        String token = loginAs("13800000002");
        String amount = get("Balance/index?token=" + token).getAsJsonObject("data").get("amount").getAsString();
        // The screen is built through a controller instead of start, so the same instance can
        // later be paused and resumed to pick up the new binding.
        ActivityController<ApplySettleActivity> controller = Robolectric.buildActivity(ApplySettleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplySettleActivity.class).putExtra("data", amount)).setup();
        final ApplySettleActivity settle = controller.get();
        // With no account bound, the settle button is not clickable.
        assertFalse(settle.findViewById(R.id.apply_settle_settle_tv).isClickable());

        click(settle.findViewById(R.id.platform_bind_tv));
        // The intent the shadow recorded is used to start the bind screen, so the extras the
        // settle screen set reach it unchanged.
        Intent next = shadowOf(settle).getNextStartedActivity();
        assertEquals(BindAccountActivity.class.getName(), next.getComponent().getClassName());
        final BindAccountActivity bind = start(BindAccountActivity.class, next);
        assertEquals("支付宝", text(bind.getWindow().getDecorView(), R.id.bind_platform_tv));
        TextView name = bind.findViewById(R.id.bind_real_name_et);
        TextView account = bind.findViewById(R.id.bind_num_et);
        account.setText("li@example.com");
        click(bind.findViewById(R.id.bind_bind_tv));
        // The account is filled but the name is empty, and the name toast appears. So the name is
        // checked before the account format.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("李小芬");
        // "1234" is rejected by the account format check, which shows that a name alone is not
        // enough.
        account.setText("1234");
        click(bind.findViewById(R.id.bind_bind_tv));
        assertEquals("请输入正确的支付宝账号", ShadowToast.getTextOfLatestToast());
        account.setText("li@example.com");
        click(bind.findViewById(R.id.bind_bind_tv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("绑定成功！"));
        assertEquals("li@example.com", get("User/index?token=" + token).getAsJsonObject("data").get("bank_account").getAsString());

        // back on the settle screen the bound account enables the button
        controller.pause().resume();
        assertEquals("li@example.com", text(settle.getWindow().getDecorView(), R.id.apply_settle_account_tv));
        assertTrue(settle.findViewById(R.id.apply_settle_settle_tv).isClickable());
        click(settle.findViewById(R.id.apply_settle_settle_tv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settle.isFinishing();
            }
        });
        assertEquals("结算成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePosterReloadsAfterAFailureThenShares() throws Exception {
        // not logged in: the poster fails to load
        final SharePosterActivity poster = start(SharePosterActivity.class, null);
        final View failText = poster.findViewById(R.id.fail_tv);
        waitForVisibility(failText, View.VISIBLE);
        loginAs("13800000001");
        // Tapping the fail text retries, this time with the token of the login just done.
        click(failText);
        final android.widget.ImageView image = poster.findViewById(R.id.poster_iv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso batches its replies with delayed messages: let the clock run
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
                // the stand-in's poster is a 300 px QR code; the img_loading placeholder is smaller
                return image.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 300
                        && failText.getVisibility() == View.GONE;
            }
        });

        click(poster.findViewById(R.id.poster_share_ll));
        RecyclerView platforms = poster.findViewById(R.id.poster_platform_rv);
        assertEquals(View.VISIBLE, platforms.getVisibility());
        // Idling lets the platform list bind its children before getChildAt reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Child 1 is the platform whose name appears as the chooser title below.
        click(platforms.getChildAt(1).findViewById(R.id.root_ll));
        Intent chooser = shadowOf(poster).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(cn.sharesdk.wechat.moments.WechatMoments.NAME, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the poster's URL on the test server.
        assertEquals(server.baseUrl() + "static/poster/1.png", share.getStringExtra(Intent.EXTRA_TEXT));

        click(poster.findViewById(R.id.poster_record_ll));
        assertEquals(PosterRecordActivity.class.getName(),
                shadowOf(poster).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void posterRecordsForARangePageByPage() throws Exception {
        loginAs("13800000001");
        // The screen opens on its default range, and that range holds three visitor rows.
        PosterRecordActivity records = start(PosterRecordActivity.class, null);
        final View root = records.getWindow().getDecorView();
        final RecyclerView list = root.findViewById(R.id.poster_record_rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        // Idling binds the rows before getChildAt reads their names.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("阿花", text(list.getChildAt(0), R.id.poster_username_tv));
        assertEquals("张姐", text(list.getChildAt(2), R.id.poster_username_tv));

        click(root.findViewById(R.id.poster_date_ll));
        pickRange(root, TODAY, TODAY - 1);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // the last 40 days: 12 visitors, 10 a page; the end of the list asks for page 2, which
        // fails logged out and is asked again once back
        ((WheelView) root.findViewById(R.id.start_time_wv)).setSeletion(TODAY - 40);
        ((WheelView) root.findViewById(R.id.end_time_wv)).setSeletion(TODAY);
        root.findViewById(R.id.confirm_tv).performClick();
        // The token is cleared right after the first-page request has gone out. That way only the
        // later page-2 request runs logged out and fails.
        records.setToken(null);
        assertEquals(DateUtils.formatDateDaysAgo(40, "yyyy.MM.dd") + "-" + DateUtils.formatToday("yyyy.MM.dd"),
                text(root, R.id.poster_date_tv));
        // The first page of the 40-day range holds 10 of the 12 visitors.
        OrderAndSettingScreensTest.waitForRows(list, 10);
        // Scrolling to the last row reaches the end of the list and asks for page 2, which fails
        // without a token.
        list.scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        loginAs("13800000001");
        // Each poll scrolls away and back to the end so the end-of-list request fires again. It
        // succeeds once logged in, and then all 12 rows are present.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollToPosition(0);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                list.scrollToPosition(9);
                return list.getAdapter().getItemCount() == 12;
            }
        });
        assertEquals(View.GONE, root.findViewById(R.id.empty_tv).getVisibility());
    }
}
