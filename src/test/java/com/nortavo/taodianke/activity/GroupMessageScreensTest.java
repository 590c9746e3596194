/*
 * Exercises the group-message settings screen and the robot mass-send screen against the test
 * server after loginAs. The first test saves WeChat group names and QQ numbers per zone, counts
 * the "update_group" local broadcasts and checks the dialog shown on leaving with unsaved edits.
 * The second walks the robot through QR login, group choice and sending by driving the main Looper
 * by hand, so each state change can be seen before the next server push arrives. Saved names and
 * the robot's login outlive one activity, and later activities in the same test read them back.
 */
package com.nortavo.taodianke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.adapter.GroupNameAdapter;
import com.nortavo.taodianke.model.ShareData;
import com.nortavo.taodianke.model.ShopAccount;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class GroupMessageScreensTest extends ServerTestBase {

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 1080 by 5000 so findViewByPosition finds a bound
        // row. A row lying beyond 5000 px gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void groupSettingSavesNamesPerZoneAndAsksBeforeLeavingUnsaved() throws Exception {
        loginAs("13800000001");
        // An array, so the anonymous receiver can count broadcasts into it.
        final int[] updates = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter("update_group"));
        // as SettingActivity opens it: the default zone first
        GroupMessageSettingActivity setting = start(GroupMessageSettingActivity.class, null);
        EditText wx = setting.findViewById(R.id.group_wx_name_et);
        EditText qq = setting.findViewById(R.id.group_qq_num_et);
        wx.setText("优惠分享一群");
        qq.setText("12345678");
        ((Spinner) setting.findViewById(R.id.select_sp)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", wx.getText().toString());
        wx.setText("宝妈好物群");
        // Saving finishes the screen and sends exactly one "update_group" broadcast.
        click(setting.findViewById(R.id.group_save_tv));
        assertTrue(setting.isFinishing());
        assertEquals(1, updates[0]);
        // Each zone's name is stored under several keys, and all of them are checked here.
        HashMap<String, String> names = setting.getGroupWxName();
        assertEquals("优惠分享一群", names.get("mm_1001_2001_3001"));
        assertEquals("优惠分享一群", names.get("101"));
        assertEquals("宝妈好物群", names.get("mm_1001_2001_3002"));
        assertEquals("宝妈好物群", names.get("102"));
        assertEquals("宝妈好物群", names.get("dw1020"));
        assertEquals(2, setting.getGroupQQNum().size());

        // as a zone row opens it: that zone first; an unsaved edit asks before leaving
        GroupMessageSettingActivity again = start(GroupMessageSettingActivity.class,
                new Intent().putExtra("data", "mm_1001_2001_3002"));
        EditText againWx = again.findViewById(R.id.group_wx_name_et);
        assertEquals("宝妈好物群", againWx.getText().toString());
        againWx.setText("改了没存");
        // Back with an unsaved edit shows a dialog, and its negative button leaves without saving:
        // the stored name is unchanged and no second broadcast comes.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(again.isFinishing());
        assertEquals("宝妈好物群", again.getGroupWxName().get("mm_1001_2001_3002"));
        assertEquals(1, updates[0]);

        // a requested zone listed before the default one
        ShopAccount user = again.getUserInfo();
        user.getZones().get(0).setIs_default("0");
        user.getZones().get(1).setIs_default("1");
        again.setUserInfo(user);
        GroupMessageSettingActivity first = start(GroupMessageSettingActivity.class,
                new Intent().putExtra("data", "mm_1001_2001_3001"));
        assertEquals("优惠分享一群", text(first, R.id.group_wx_name_et));
    }

    @Test
    public void robotLogsInListsTheGroupsAndMassSendsWithProgress() throws Exception {
        loginAs("13800000001");
        // as GroupSendConfirmActivity opens it
        Intent intent = new Intent().putExtra("data", new Gson().fromJson(
                "{\"type\":\"goods\",\"text\":\"补水保湿面膜20片\",\"imageUrl\":\"" + server.baseUrl() + "static/goods/5630001.jpg\"}",
                ShareData.class));
        GroupMessageByApiActivity robot = start(GroupMessageByApiActivity.class, intent);
        TextView button = robot.findViewById(R.id.group_button_tv);
        // The first tap asks the server for a QR code, which then fills the image view.
        click(button);
        waitForText(robot, R.id.group_button_tv, "请扫码登录");
        assertNotNull(((ImageView) robot.findViewById(R.id.group_qr_iv)).getDrawable());

        // polled every 3 s until the scan is done
        for (int i = 0; i < 40 && !"已扫码登录，点击群发".equals(button.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertEquals("已扫码登录，点击群发", button.getText().toString());
        // the robot's group list comes through the push channel and opens the choice
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView groups = choose.findViewById(R.id.select_rv);
        assertEquals(3, groups.getAdapter().getItemCount());
        // Rows 0 and 2 are ticked, and performClick queues the send without running the Looper.
        click(row(groups, 0));
        click(row(groups, 2));
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // only the button's own message runs, so pushes that come in fast can't pass the sending state
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("群发中...", button.getText().toString());

        // The log ends with three lines: the group list request first and the second of the two
        // chosen groups last, "(2/2)".
        waitForText(robot, R.id.group_button_tv, "已全部发送完毕");
        RecyclerView log = robot.findViewById(R.id.group_message_rv);
        assertEquals(3, log.getAdapter().getItemCount());
        assertEquals("正在获取群列表...", ((TextView) row(log, 0).findViewById(R.id.text_tv)).getText().toString());
        assertEquals("已发送到「数码控交流群」(2/2)", ((TextView) row(log, 2).findViewById(R.id.text_tv)).getText().toString());

        // already logged in ("-5"): the stored groups and the last choice come back at once
        GroupMessageByApiActivity again = start(GroupMessageByApiActivity.class, intent);
        click(again.findViewById(R.id.group_button_tv));
        waitForText(again, R.id.group_button_tv, "已扫码登录，点击群发");
        AlertDialog restored = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(restored != choose && restored.isShowing());
        RecyclerView restoredGroups = restored.findViewById(R.id.select_rv);
        assertEquals(3, restoredGroups.getAdapter().getItemCount());
        assertEquals(Arrays.asList("0", "2"), ((GroupNameAdapter) restoredGroups.getAdapter()).getSelection());

        // sent with no group chosen: the server refuses, and the button can send again
        click(row(restoredGroups, 0));
        click(row(restoredGroups, 2));
        click(restored.getButton(DialogInterface.BUTTON_POSITIVE));
        // The server's refusal comes back as a toast, and the button returns to its ready-to-send
        // label.
        waitForText(again, R.id.group_button_tv, "已扫码登录，点击群发");
        assertEquals("请选择要发送的群", ShadowToast.getTextOfLatestToast());
    }
}
