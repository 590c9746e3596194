/*
 * Robolectric tests of the store screens: the store menu, redeeming coupons by scanning or typing,
 * the coupon history with its date wheels and cashier filter, and the cashier list with paging,
 * adding and enabling. Each test logs in as an account and then drives screens against the server
 * that ServerTestBase holds. A screen started by a click is opened with next, which checks the
 * intent's class and starts that class with it. Dialogs are awaited with waitForDialog, and lists
 * are read from their bound rows with rows, so the main looper is idled first whenever fresh data
 * must show.
 */
package com.nortavo.taodianke.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.constants.AppPrefs;
import com.nortavo.taodianke.scan.CameraManager;
import com.nortavo.taodianke.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class StoreScreensTest extends ServerTestBase {

    /** The texts of one view in each bound row. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only children attached to the list are read, so rows scrolled out of view are missing,
        // and the order is screen order. A child without the view is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // This consumes the next started intent, so it must follow directly the click that started
        // the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static void waitForDialog(final Dialog previous) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // A dialog ends the wait only if it differs from previous, is showing and holds
                // the coupon confirm button. With null previous, any such dialog ends the wait.
                return d != null && d != previous && d.isShowing() && d.findViewById(R.id.coupon_confirm_tv) != null;
            }
        });
    }

    @Test
    public void myStoreLinksItsScreensAndShowsCashiersOnlyToOwners() throws Exception {
        loginAs("13800000001");
        MyStoreActivity store = start(MyStoreActivity.class, null);
        // The first account sees the cashier row. The second account, logged in at the end, gets
        // it GONE.
        assertEquals(View.VISIBLE, store.findViewById(R.id.cashier_manage_ll).getVisibility());
        click(store.findViewById(R.id.store_coupon_ll));
        assertEquals(CouponVerifyActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        click(store.findViewById(R.id.coupon_history_ll));
        assertEquals(CouponHistoryActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        click(store.findViewById(R.id.cashier_manage_ll));
        assertEquals(CashierActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // The exit button finishes the store screen.
        click(store.findViewById(R.id.store_exit_iv));
        assertTrue(store.isFinishing());

        loginAs("13800000002");
        assertEquals(View.GONE, start(MyStoreActivity.class, null).findViewById(R.id.cashier_manage_ll).getVisibility());
    }

    @Test
    public void aScannedCouponIsQueriedRedeemedAndKept() throws Exception {
        loginAs("13800000001");
        final CouponVerifyActivity verify = start(CouponVerifyActivity.class, null);
        // The record header stays hidden until a coupon has been redeemed.
        assertEquals(View.GONE, verify.findViewById(R.id.coupon_record_tv).getVisibility());

        // the scan asks for the camera and storage first; the answer opens the scanner
        click(verify.findViewById(R.id.coupon_scan_ll));
        // The toast naming the camera permission is the latest one once the scan row is tapped.
        assertEquals(text(R.string.openPhotographPermission), ShadowToast.getTextOfLatestToast());
        // the system's permission screen opens, not the scanner
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(verify).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(verify).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // The grant is recorded on the application shadow first, so checks made in the callback
        // see it. The result callback is then called by hand with both permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        verify.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // the beep's placeholder sound plays on the shadow player
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source reports a 200 ms duration and no preparation delay, so the
                // beep's player can prepare and start.
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
        final ScanCodeActivity scan = next(verify, ScanCodeActivity.class);
        // The preview surface is a fake one, so its callbacks are fired by hand to let the scanner
        // open the camera and start the preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is read from CameraManager's private field to reach its shadow and its
        // preview size.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // an NV21 preview frame, white, with a QR code that fills the viewfinder (turned on the
        // screen: the frame's width runs along the screen's height)
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // NV21 holds width*height luma bytes, then half as many chroma bytes; a 640x480 frame
        // takes 307200 + 153600 = 460800 bytes. Filling with 255 makes the luma plane white, and
        // the code is drawn on that plane only.
        Arrays.fill(frame, (byte) 255);
        View crop = scan.findViewById(R.id.capture_crop_layout);
        View screen = scan.findViewById(R.id.capture_containter);
        // The crop area is mapped from screen pixels to frame pixels with the axes swapped. For
        // example, a 600-pixel-tall crop on a 1200-pixel-tall screen with a 640-wide frame gives a
        // width of 320. A margin of 0 leaves no quiet zone, so the modules fill that size.
        BitMatrix code = new QRCodeWriter().encode("TDK0004", BarcodeFormat.QR_CODE,
                crop.getHeight() * size.width / screen.getHeight(), crop.getWidth() * size.height / screen.getWidth(),
                Collections.singletonMap(EncodeHintType.MARGIN, 0));
        // Centres the code in the frame. Integer division rounds down, so an odd leftover puts the
        // extra pixel on the right or at the bottom.
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The luma index is row * width + column. Black modules become 0 and the rest stay
                // 255.
                frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Delivers the frame as the camera's preview callback would; decoding, the beep and the
        // coupon query all follow from this call.
        shadowOf(camera).invokePreviewCallback(frame);
        waitForDialog(null);
        // The scanner closes once it has read a code.
        assertTrue(scan.isFinishing());
        MediaPlayer beep = ReflectionHelpers.getField(scan, "mediaPlayer");
        // The beep must be playing, and the vibrator must have run for 200 ms.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200L, shadowOf(vibrator).getMilliseconds());

        // the code reached this screen: the dialog shows the coupon, confirm redeems it
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must show the amount and the limit of the scanned coupon.
        assertEquals("10", text(dialog.getWindow().getDecorView(), R.id.coupon_amount_tv));
        assertEquals("99", text(dialog.getWindow().getDecorView(), R.id.coupon_limit_amount_tv));
        click(dialog.findViewById(R.id.coupon_confirm_tv));
        waitForToast("核销成功");
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.coupon_record_tv).getVisibility());
        // Idles so the history list binds the newly added row before rows reads it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = verify.findViewById(R.id.coupon_history_rv);
        assertEquals(Arrays.asList("TDK0004"), rows(history, R.id.coupon_code_tv));
        assertEquals(Arrays.asList("满99元减10元"), rows(history, R.id.coupon_info_tv));

        // a second use is refused with the server's message; an unknown code is not shown
        LocalBroadcastManager.getInstance(verify).sendBroadcast(new Intent("scan_qr").putExtra("data", "TDK0004"));
        // The first dialog is passed in so that only a new one ends the wait.
        waitForDialog(dialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.coupon_confirm_tv));
        waitForToast("该优惠券已使用");
        // An unknown code gives only a toast, so no dialog is waited for.
        LocalBroadcastManager.getInstance(verify).sendBroadcast(new Intent("scan_qr").putExtra("data", "NOPE"));
        waitForToast("优惠券不存在");
        // The saved history under key "1" keeps only the one successful redemption; the refused
        // and unknown codes add nothing.
        assertEquals(1, AppPrefs.getCouponHistory(verify).get("1").size());
    }

    @Test
    public void typedCodesAreGroupedQueriedAndRedeemedNewestFirst() throws Exception {
        loginAs("13800000001");
        CouponVerifyActivity verify = start(CouponVerifyActivity.class, null);
        String[] codes = {"TDK0005", "TDK0006"};
        // Each pass opens a fresh typed-code screen, so both ways of submitting a code are
        // covered.
        for (int n = 0; n < codes.length; n++) {
            click(verify.findViewById(R.id.coupon_input_tv));
            final CouponInputVerifyActivity input = next(verify, CouponInputVerifyActivity.class);
            // The latest dialog before typing: a click that opens nothing leaves it the latest,
            // and a new dialog can be told apart from it.
            Dialog before = ShadowDialog.getLatestDialog();
            // an empty code does nothing
            click(input.findViewById(R.id.input_confirm_tv));
            assertEquals(before, ShadowDialog.getLatestDialog());
            EditText field = input.findViewById(R.id.coupon_verify_et);
            // Typed one character at a time so the field's formatting runs on each change. It
            // inserts a space after the fourth character, so "TDK0005" shows as "TDK0 005".
            for (char c : codes[n].toCharArray()) {
                field.append(String.valueOf(c));
            }
            assertEquals(codes[n].substring(0, 4) + " " + codes[n].substring(4), field.getText().toString());
            // the first by the keyboard's Done, the second by the confirm button
            if (n == 0) {
                field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else {
                click(input.findViewById(R.id.input_confirm_tv));
            }
            waitForDialog(before);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.coupon_confirm_tv));
            // After a redemption, the typed-code screen finishes and its field is cleared.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return input.isFinishing();
                }
            });
            assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
            assertEquals("", field.getText().toString());
        }
        // scanning from the typed-code screen closes it, so the code reaches the verify screen
        click(verify.findViewById(R.id.coupon_input_tv));
        CouponInputVerifyActivity input = next(verify, CouponInputVerifyActivity.class);
        assertEquals("输入券码核销", text(input, R.id.toolbar_title_tv));
        // The scan row starts the scanner and finishes this screen.
        click(input.findViewById(R.id.scan_ll));
        assertEquals(ScanCodeActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        assertTrue(input.isFinishing());
        // the history screen, opened again, lists the newest first with today's time
        RecyclerView history = start(CouponVerifyActivity.class, null).findViewById(R.id.coupon_history_rv);
        assertEquals(Arrays.asList("TDK0006", "TDK0005"), rows(history, R.id.coupon_code_tv));
        assertEquals(Arrays.asList("满30元减5元", "满299元减30元"), rows(history, R.id.coupon_info_tv));
        // The time column of today's entries shows only hours, minutes and seconds.
        assertTrue(rows(history, R.id.coupon_time_tv).get(0).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void couponHistoryChecksTheRangeAndFiltersByCashier() throws Exception {
        loginAs("13800000001");
        final CouponHistoryActivity history = start(CouponHistoryActivity.class, null);
        final Spinner cashiers = history.findViewById(R.id.cashier_sp);
        final TextView num = history.findViewById(R.id.coupon_num_tv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the spinner holds at least three entries and the count text is
                // filled in.
                return cashiers.getCount() >= 3 && num.getText().length() > 0;
            }
        });
        assertEquals(View.VISIBLE, history.findViewById(R.id.cashier_ll).getVisibility());
        assertEquals("全部收银员", cashiers.getItemAtPosition(0));
        // The default range runs from six days back to today, seven days.
        assertEquals(day(-6, "yyyy.MM.dd") + "-" + day(0, "yyyy.MM.dd"), text(history, R.id.coupon_date_tv));

        click(history.findViewById(R.id.coupon_date_ll));
        assertEquals(View.VISIBLE, history.findViewById(R.id.date_select_ll).getVisibility());
        WheelView start = history.findViewById(R.id.start_time_wv);
        WheelView end = history.findViewById(R.id.end_time_wv);
        assertEquals(day(-6, "yyyy.MM.dd"), start.getSeletedItem());
        assertEquals(day(0, "yyyy.MM.dd"), end.getSeletedItem());
        // The wheels index days with 364 as today, so index 364 - n is n days back. Here the start
        // falls one day after the end.
        start.setSeletion(364);
        end.setSeletion(363);
        click(history.findViewById(R.id.confirm_tv));
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // From 31 days back to today is 32 days counted inclusively, one more than allowed.
        start.setSeletion(364 - 31);
        end.setSeletion(364);
        click(history.findViewById(R.id.confirm_tv));
        assertEquals("最多可查看31天的数据", ShadowToast.getTextOfLatestToast());

        // five to two days ago: the two coupons seeded there, with their totals
        start.setSeletion(364 - 5);
        end.setSeletion(364 - 2);
        click(history.findViewById(R.id.confirm_tv));
        assertEquals(View.GONE, history.findViewById(R.id.date_select_ll).getVisibility());
        assertEquals(day(-5, "yyyy.MM.dd") + "-" + day(-2, "yyyy.MM.dd"), text(history, R.id.coupon_date_tv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2条".equals(num.getText().toString());
            }
        });
        // These are the totals over the two coupons in range.
        assertEquals("≥249.00元", text(history, R.id.coupon_amount_tv));
        assertEquals("25.00元", text(history, R.id.coupon_discount_tv));
        RecyclerView list = history.findViewById(R.id.coupon_history_rv);
        shadowOf(Looper.getMainLooper()).idle();
        // Newest first: the coupon from two days back comes before the one from five days back.
        assertEquals(Arrays.asList("TDK0002", "TDK0003"), rows(list, R.id.coupon_code_tv));
        assertEquals(Arrays.asList(day(-2, "MM-dd") + " 15:00", day(-5, "MM-dd") + " 11:00"), rows(list, R.id.coupon_time_tv));

        // one cashier's coupons
        assertEquals("赵收银", cashiers.getItemAtPosition(2));
        // Position 2 filters the list to that cashier's coupons, which leaves one.
        cashiers.setSelection(2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1条".equals(num.getText().toString());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("TDK0003"), rows(list, R.id.coupon_code_tv));
        assertEquals("5.00元", text(history, R.id.coupon_discount_tv));
    }

    /**
     * Today's date moved by offset days and formatted with the pattern in a fixed locale. For
     * example, offset -6 with "yyyy.MM.dd" gives the start of the default range.
     */
    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
    }

    @Test
    public void cashiersPageAddAndSwitch() throws Exception {
        String token = loginAs("13800000001");
        // eight more cashiers: the store's ten fill the first page
        for (int i = 0; i < 8; i++) {
            // Adds cashiers directly through the server's Cashier/add call with the login token.
            // Their names and phones end with the loop index, 0 to 7.
            new URL(server.baseUrl() + "Cashier/add?token=" + token + "&real_name=cashier" + i
                    + "&cashier_mobile=1370000000" + i).openStream().close();
        }
        final CashierActivity activity = start(CashierActivity.class, null);
        final RecyclerView list = activity.findViewById(R.id.cashier_rv);
        // The first page must show exactly ten rows.
        waitForCount(list, 10);

        // add: a name is required, a phone of at least 11 characters
        click(activity.findViewById(R.id.toolbar_right_menu_rl));
        Dialog add = ShadowDialog.getLatestDialog();
        // With both fields empty, the name is checked first.
        click(add.findViewById(R.id.cashier_add_tv));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.cashier_name_et)).setText("钱收银");
        ((EditText) add.findViewById(R.id.cashier_phone_et)).setText("1370000009");
        // A phone of ten digits is rejected.
        click(add.findViewById(R.id.cashier_add_tv));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.cashier_phone_et)).setText("13700000099");
        click(add.findViewById(R.id.cashier_add_tv));
        // A name with an eleven-digit phone closes the dialog.
        assertFalse(add.isShowing());

        // page 1 is reloaded; scrolling to its end brings page 2 with the new cashier, also after it failed once
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the reload has finished and reports another page, read from the
                // activity's private hasNext and loading fields.
                return ReflectionHelpers.<Boolean>getField(activity, "hasNext") && !ReflectionHelpers.<Boolean>getField(activity, "loading");
            }
        });
        // Clears earlier toasts, so only a toast from the next page request ends the wait below.
        ShadowToast.reset();
        // Points the API at an address the requests cannot reach, so the next-page request fails
        // and shows a toast. The finally block restores the server address however the wait ends.
        System.setProperty("taodianke.api.url", "http://127.0.0.1:1/");
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
        } finally {
            System.setProperty("taodianke.api.url", server.baseUrl());
        }
        // Leaves the end of the list before retrying. The next wait scrolls to the end again until
        // page 2 adds the eleventh row.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return list.getAdapter().getItemCount() == 11;
            }
        });
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        // The new cashier is the eleventh row, at position 10, which page 2 brought in.
        assertEquals("钱收银", text(list.findViewHolderForAdapterPosition(10).itemView, R.id.cashier_name_tv));

        // open the closed one, close the open one
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is a disabled cashier that is enabled here; row 0 is an enabled one that is
        // disabled.
        switchRow(list, 1, "赵收银", R.id.cashier_open_ll, "已启用");
        switchRow(list, 0, "李收银", R.id.cashier_close_ll, "禁用中");
    }

    private static void waitForCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    private static void switchRow(final RecyclerView list, final int position, String name, int button, final String status) throws Exception {
        // The row at position must already be bound, so the caller scrolls and idles first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, text(row, R.id.cashier_name_tv));
        // Tapping the row reveals its status buttons, which must be visible before the chosen
        // button is clicked.
        click(row.findViewById(R.id.cashier_rl));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cashier_status_ll).getVisibility());
        click(row.findViewById(button));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The holder is fetched again on each poll, since a rebind can replace it. A null
                // holder keeps the wait going.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                return holder != null && status.equals(text(holder.itemView, R.id.cashier_status_tv));
            }
        });
    }
}
