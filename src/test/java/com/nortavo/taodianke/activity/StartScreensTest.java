/*
 * Drives the splash and login screens through Robolectric against the server that ServerTestBase
 * provides. The main looper only moves forward when the test idles it, so the splash countdown
 * advances in exact virtual seconds. Server replies arrive on their own, so the test waits for
 * them with waitFor or waitForToast before it checks anything. The login test also listens for the
 * refresh_user_info local broadcast, to check what has been stored by the time it is sent.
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
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.util.PrefsStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

public class StartScreensTest extends ServerTestBase {

    @Test
    public void laterStartsCountDownOrOpenTheStartImage() throws Exception {
        // Marking the guide as already seen makes the splash skip its guide pager, which the check
        // on splash_guide_vp confirms, and go straight to the countdown.
        PrefsStore.saveBoolean(PrefKeys.prefFileName, "guide_splash", true);
        SplashActivity splash = start(SplashActivity.class, null);
        TextView countdown = splash.findViewById(R.id.cut_down_tv);
        assertFalse(splash.findViewById(R.id.splash_guide_vp).isShown());
        assertEquals("跳过 3", countdown.getText().toString());
        // One virtual second takes the label from 3 to 2. Three more seconds, four in all, pass
        // the end of the countdown, and by then MainActivity has been started and the splash is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 2", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // a tap on the start image: the main screen with the image's page over it
        final SplashActivity again = start(SplashActivity.class, null);
        // The start image info comes from the server, so a tap on img_pic only means something
        // once getImageInfo is non-null.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.getImageInfo() != null;
            }
        });
        click(again.findViewById(R.id.img_pic));
        // Started intents are popped in the order they were started: first the image's web page,
        // then MainActivity. The page therefore ends up stacked over the main screen.
        Intent page = shadowOf(again).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "static/start/index.html", page.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginChecksThenKeepsTheTokenAndUserAndOpensTheMainScreen() throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.login_phone_et);
        EditText password = login.findViewById(R.id.login_pw_et);
        // While the form is incomplete, each click shows a check toast instead of sending a
        // request. With no phone the toast is phoneNumError; with a phone but no password it is
        // inputPwTips.
        click(login.findViewById(R.id.login_tv));
        assertEquals(login.getString(R.string.phoneNumError), ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        click(login.findViewById(R.id.login_tv));
        assertEquals(login.getString(R.string.inputPwTips), ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        click(login.findViewById(R.id.login_tv));
        // A wrong password does reach the server, and its error message comes back as a toast.
        waitForToast("账号或密码错误");

        // The receiver reads the stored user at the moment the broadcast arrives. The recorded
        // name therefore proves the user was saved before refresh_user_info went out.
        final List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // the user is stored before the main screen is told
                heard.add(intent.getAction() + " " + login.getUserInfo().getUsername());
            }
        }, new IntentFilter("refresh_user_info"));
        password.setText("123456");
        click(login.findViewById(R.id.login_tv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Draining the main looper delivers the queued local broadcast to the receiver before
        // heard is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the kept token is the user's
        try (InputStream in = new URL(server.baseUrl() + "User/index?token=" + login.getToken()).openStream()) {
            // Asking the server for the user behind the kept token must return the expected
            // account, which ties the token to that user.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"wangxiaodian\""));
        }
        // Exactly one broadcast was heard after the successful login.
        assertEquals("[refresh_user_info wangxiaodian]", heard.toString());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
