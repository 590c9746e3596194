/*
 * Tests the account screens against the stub server: about, feedback, renaming the user, the HTML
 * detail page, changing the password, and registering or resetting through an SMS code. A test
 * logs in with loginAs when it needs a user, starts the screen, fills its fields and clicks. It
 * then waits for a toast, for the screen to finish, or for a started intent. Server state carries
 * over between steps: the register helper first creates an account for a number and then resets
 * its password with action "2".
 */
package com.nortavo.taodianke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

public class AccountScreensTest extends ServerTestBase {

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("3.0.1", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        // TestActivity is only started, so the test checks that it gets through setup without
        // throwing.
        start(TestActivity.class, null);
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        loginAs("13800000001");
        final FeedBackActivity feedback = start(FeedBackActivity.class, null);
        ((EditText) feedback.findViewById(R.id.content_et)).setText("  希望增加更多类目  ");
        click(feedback.findViewById(R.id.commit_tv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        // The toast is checked after the screen has finished, so it must have been shown before or
        // during the finish.
        assertEquals(text(R.string.feedbackTip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userInfoRenamesTheUser() throws Exception {
        // no user stored: the name is sent all the same, and the server asks for a login
        UserInfoActivity loggedOut = start(UserInfoActivity.class, null);
        ((EditText) loggedOut.findViewById(R.id.username_et)).setText("小芬的店");
        click(loggedOut.findViewById(R.id.save_tv));
        // This toast comes from the server's reply, since the request goes out without a stored
        // user.
        waitForToast("请先登录");

        loginAs("13800000002");
        final UserInfoActivity info = start(UserInfoActivity.class, null);
        ((EditText) info.findViewById(R.id.username_et)).setText("小芬的店");
        click(info.findViewById(R.id.save_tv));
        waitForToast(text(R.string.updateSuccess));
        assertTrue(info.isFinishing());
        // Logging in again reloads the stored user from the server, so getUserInfo reads the name
        // the server now holds.
        loginAs("13800000002");
        assertEquals("小芬的店", info.getUserInfo().getUsername());
    }

    @Test
    public void picAndTextShowsTheGivenHtml() {
        PicAndTextActivity page = start(PicAndTextActivity.class, new Intent().putExtra("data", "<p>图文详情</p>"));
        // The WebView shadow records the data of the last loadDataWithBaseURL call, which must
        // contain the given HTML.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.goods_details_web))
                .getLastLoadDataWithBaseURL().data.contains("图文详情"));
    }

    @Test
    public void modifyPasswordChecksThenChangesIt() throws Exception {
        loginAs("13800000002");
        final ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, null);
        EditText oldPw = modify.findViewById(R.id.old_pw_et);
        EditText newPw = modify.findViewById(R.id.new_pw_et);
        EditText rePw = modify.findViewById(R.id.re_pw_et);

        // With every field empty, the first rule hit is the missing old password.
        click(modify.findViewById(R.id.confirm_tv));
        assertEquals(text(R.string.inputOldPwTip), ShadowToast.getTextOfLatestToast());
        oldPw.setText("abc123");
        newPw.setText("abc12");
        rePw.setText("abc13");
        click(modify.findViewById(R.id.confirm_tv));
        // The mismatch between the new and repeated passwords is reported before the length or
        // format check, which the next click then hits with the 5-character "abc12".
        assertEquals(text(R.string.inputRePwTip), ShadowToast.getTextOfLatestToast());
        rePw.setText("abc12");
        click(modify.findViewById(R.id.confirm_tv));
        assertEquals(text(R.string.inputPwErrorTip), ShadowToast.getTextOfLatestToast());

        // the server checks the old password
        oldPw.setText("wrong1");
        newPw.setText("abc1234");
        rePw.setText("abc1234");
        click(modify.findViewById(R.id.confirm_tv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four toasts are the three local rule messages plus the server's refusal of the
                // wrong old password.
                return ShadowToast.shownToastCount() == 4;
            }
        });
        assertTrue(!modify.isFinishing());

        oldPw.setText("abc123");
        click(modify.findViewById(R.id.confirm_tv));
        waitForToast(text(R.string.modifyPwSuccess));
        assertTrue(modify.isFinishing());
        // A successful change clears the stored token, and the next line then gets a token for
        // this user from the stub again.
        assertNull(modify.getToken());
        server.tokenFor("13800000002");
    }

    @Test
    public void registerWithSmsCodeThenResetThePassword() throws Exception {
        // The same number is used twice: action "1" registers it, then action "2" resets its
        // password.
        register("1", "13900000077", "pass777");
        register("2", "13900000077", "pass888");

        // after the countdown a second tap on resend before the reply asks once: one tick a second
        RegisterTwoActivity two = start(RegisterTwoActivity.class,
                new Intent().putExtra("action", "2").putExtra("data", "13900000077"));
        // 61 s of looper time passes the countdown, so the send button is active again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(two.findViewById(R.id.send_code_tv));
        click(two.findViewById(R.id.send_code_tv));
        // The private countdownHandler field is read by reflection, and message 1 is taken as a
        // pending tick.
        final Handler ticks = ReflectionHelpers.getField(two, "countdownHandler");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ticks.hasMessages(1);
            }
        });
        // A real sleep lets the reply to the send request arrive before the clock is moved.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time must move the display by exactly one step, to "59". A second
        // countdown started by the double tap would step faster.
        assertEquals("59", text(two, R.id.cut_down_tv));
    }

    private void register(String action, String mobile, String password) throws Exception {
        RegisterOneActivity one = start(RegisterOneActivity.class,
                new Intent().putExtra("action", action).putExtra("phone", mobile));
        click(one.findViewById(R.id.next_tv));
        final Intent[] next = new Intent[1];
        final org.robolectric.shadows.ShadowActivity shadowOne = shadowOf(one);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so it is kept in the array
                // once found.
                next[0] = shadowOne.getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(RegisterTwoActivity.class.getName(), next[0].getComponent().getClassName());

        RegisterTwoActivity two = start(RegisterTwoActivity.class, next[0]);
        ((EditText) two.findViewById(R.id.code_et)).setText(server.lastSmsCode(mobile));
        ((EditText) two.findViewById(R.id.pw_et)).setText(password);
        ((EditText) two.findViewById(R.id.re_pw_et)).setText(password);
        click(two.findViewById(R.id.register_tv));
        // Action "1" expects the register-success text, and any other action expects the
        // update-success text.
        waitForToast(text("1".equals(action) ? R.string.registerSuccess : R.string.updateSuccess));

        click(two.findViewById(R.id.agreement_tv));
        // The agreement link must open WebViewActivity with a URL on the stub server.
        Intent agreement = shadowOf(two).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").startsWith(server.baseUrl()));
    }
}
