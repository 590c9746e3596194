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
import android.hardware.Camera;
import android.media.MediaPlayer;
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class StoreScreensTest extends ServerTestBase {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of one view in each bound row. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static void waitForDialog(final Dialog previous) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != previous && d.isShowing() && d.findViewById(R.id.coupon_confirm_tv) != null;
            }
        });
    }

    @Test
    public void myStoreLinksItsScreensAndShowsCashiersOnlyToOwners() throws Exception {
        loginAs("13800000001");
        MyStoreActivity store = start(MyStoreActivity.class, null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.cashier_manage_ll).getVisibility());
        click(store.findViewById(R.id.store_coupon_ll));
        assertEquals(CouponVerifyActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        click(store.findViewById(R.id.coupon_history_ll));
        assertEquals(CouponHistoryActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        click(store.findViewById(R.id.cashier_manage_ll));
        assertEquals(CashierActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        click(store.findViewById(R.id.store_exit_iv));
        assertTrue(store.isFinishing());

        loginAs("13800000002");
        assertEquals(View.GONE, start(MyStoreActivity.class, null).findViewById(R.id.cashier_manage_ll).getVisibility());
    }

    @Test
    public void aScannedCouponIsQueriedRedeemedAndKept() throws Exception {
        loginAs("13800000001");
        final CouponVerifyActivity verify = start(CouponVerifyActivity.class, null);
        assertEquals(View.GONE, verify.findViewById(R.id.coupon_record_tv).getVisibility());

        // the scan asks for the camera and storage first; the answer opens the scanner
        click(verify.findViewById(R.id.coupon_scan_ll));
        assertEquals(text(R.string.openPhotographPermission), ShadowToast.getTextOfLatestToast());
        // the system's permission screen opens, not the scanner
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(verify).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(verify).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        verify.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});

        // the beep's placeholder sound plays on the shadow player
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
        final ScanCodeActivity scan = next(verify, ScanCodeActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // an NV21 preview frame, white, with a QR code in its centre
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode("TDK0004", BarcodeFormat.QR_CODE, 120, 120);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitForDialog(null);
        assertTrue(scan.isFinishing());
        MediaPlayer beep = ReflectionHelpers.getField(scan, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200L, shadowOf(vibrator).getMilliseconds());

        // the code reached this screen: the dialog shows the coupon, confirm redeems it
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10", text(dialog.getWindow().getDecorView(), R.id.coupon_amount_tv));
        assertEquals("99", text(dialog.getWindow().getDecorView(), R.id.coupon_limit_amount_tv));
        click(dialog.findViewById(R.id.coupon_confirm_tv));
        waitForToast("核销成功");
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.coupon_record_tv).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView history = verify.findViewById(R.id.coupon_history_rv);
        assertEquals(Arrays.asList("TDK0004"), rows(history, R.id.coupon_code_tv));
        assertEquals(Arrays.asList("满99元减10元"), rows(history, R.id.coupon_info_tv));

        // a second use is refused with the server's message; an unknown code is not shown
        LocalBroadcastManager.getInstance(verify).sendBroadcast(new Intent("scan_qr").putExtra("data", "TDK0004"));
        waitForDialog(dialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.coupon_confirm_tv));
        waitForToast("该优惠券已使用");
        LocalBroadcastManager.getInstance(verify).sendBroadcast(new Intent("scan_qr").putExtra("data", "NOPE"));
        waitForToast("优惠券不存在");
        assertEquals(1, AppPrefs.getCouponHistory(verify).get("1").size());
    }
}
