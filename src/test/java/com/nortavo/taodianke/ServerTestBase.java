/*
 * Base for the Robolectric tests here. It starts one StubServer per process and sets the
 * taodianke.api.url property to its address, then offers helpers that drive the UI and wait for
 * asynchronous results. waitFor is the core: it alternates running the main looper with short real
 * sleeps, because replies arrive on OkHttp threads and are posted back. The waitForText,
 * waitForVisibility and waitForToast helpers, and the Recorder in CoreRulesTest, all poll through
 * it. loginAs stores a token and user in the app's own preferences, so screens started afterwards
 * see a logged-in user.
 */
package com.nortavo.taodianke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.ShopAccount;
import com.nortavo.taodianke.stubserver.StubServer;
import com.nortavo.taodianke.util.PrefsStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the API server's stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * The field is static, and startServer checks it for null, so every test class in the process
     * shares one server and its state.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            // Tests that point this property elsewhere put it back to this same address
            // afterwards.
            System.setProperty("taodianke.api.url", server.baseUrl());
        }
    }

    /** Screens live on between tests: drop the receivers they left in the process-wide manager. */
    @After
    public void dropLocalReceivers() {
        // Clearing the singleton field makes the next getInstance build a fresh manager. Receivers
        // registered by earlier tests' screens then no longer get later broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Idles the main looper until the condition holds (replies come on OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of wall-clock time, not looper time. On timeout the failure message
        // carries the latest toast, which usually holds the app's error text.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The 20 ms sleep hands time to the network threads between polls.
            Thread.sleep(20);
        }
        fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Clicks and lets the click's posted work (ButterKnife's debounce reset) run. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag over the refresh layout: up asks for more, down refreshes. */
    protected static void pull(View layout, boolean up) {
        long t = SystemClock.uptimeMillis();
        // For up, y goes from 300 to 0, so the finger moves toward the top; for down it goes from
        // 0 to 300. x stays at 10, and all four events share time stamp t.
        float[] ys = up ? new float[]{300, 250, 100, 0} : new float[]{0, 50, 200, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        }
    }

    /** A string resource of the app. */
    protected static String text(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits until the TextView with this id under root shows the expected text. */
    protected static void waitForText(final View root, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(root, id));
            }
        });
    }

    protected static void waitForText(Activity activity, int id, String expected) throws Exception {
        waitForText(activity.getWindow().getDecorView(), id, expected);
    }

    /** Waits until the view has this visibility (View.VISIBLE, View.GONE, ...). */
    protected static void waitForVisibility(final View view, final int visibility) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == visibility;
            }
        });
    }

    /** Waits until a toast with this text was shown. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls,
                intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent.setClass(RuntimeEnvironment.getApplication(), cls));
        return controller.setup().get();
    }

    /** The text of the QR code in a picture. */
    protected static String qrCodeOf(Bitmap picture) throws Exception {
        // The pixels are read row by row with a stride of the width, into the ARGB array that
        // RGBLuminanceSource expects. decode throws when no code is found.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
    }

    /** Logs a seeded user in on the server and keeps the token and user info as the app does. */
    protected static String loginAs(String username) throws Exception {
        String token = server.tokenFor(username);
        // The token is stored under the same preference file and key names that the app reads.
        PrefsStore.saveObject(RuntimeEnvironment.getApplication(), PrefKeys.tokenNamePrefName, PrefKeys.tokenDataPrefName, token);
        // The user is fetched straight from the stub's User/index with that token, and only the
        // reply's data member is stored, as a ShopAccount.
        try (InputStream in = new URL(server.baseUrl() + "User/index?token=" + token).openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            JsonObject reply = new Gson().fromJson(body, JsonObject.class);
            ShopAccount user = new Gson().fromJson(reply.get("data"), ShopAccount.class);
            PrefsStore.saveObject(RuntimeEnvironment.getApplication(), PrefKeys.prefFileName, PrefKeys.userInfoPrefName, user);
        }
        return token;
    }
}
