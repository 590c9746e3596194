/*
 * Drives the goods list screens against the test server: category and module lists with their
 * sorts, long-press selection for group sending and multi-picture sharing, the group-send confirm
 * and group settings screens, and the share screen with its editable template. The static helpers
 * lay a RecyclerView out tall enough to bind every row, wait for a count, a first item or a
 * started intent, and unwrap the text shared through a chooser. Some of them are package-visible
 * for use by other tests. pickTwoOfModule leaves a module list in selection mode with two items
 * picked, and two tests continue from there.
 */
package com.nortavo.taodianke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.adapter.GoodsAdapter;
import com.nortavo.taodianke.model.GoodsDetail;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.ShareData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class GoodsListTest extends ServerTestBase {

    /** Lays the list out tall enough to bind every row, as scrolling through it would. */
    static View row(RecyclerView list, int position) {
        // An exact 1080 by 30000 px layout is used so every loaded row gets laid out and bound.
        // findViewByPosition then returns a view for any position the layout reached.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void waitForCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is laid out again on every poll, so rows for newly arrived items are
                // bound as the count grows.
                row(list, 0);
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    static void waitForFirst(final RecyclerView list, final String numIid) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ArrayList<GoodsItem> items = ((GoodsAdapter) list.getAdapter()).getItems();
                // Items can be null or empty before the first reply, so both are checked before
                // get(0).
                return items != null && !items.isEmpty() && numIid.equals(items.get(0).getNum_iid());
            }
        });
    }

    static Intent waitForStarted(final Activity activity) throws Exception {
        // A one-element array lets the callable hand the found intent back out.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso batches its replies with delayed messages: let the clock run
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
                // getNextStartedActivity consumes the recorded intent and returns null until one
                // has been started, so each started intent is returned once.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The text shared through a chooser. */
    static String shared(Intent chooser) {
        // A chooser carries the actual send intent under EXTRA_INTENT, and its text sits there.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String id(RecyclerView list, int position) {
        return ((GoodsAdapter) list.getAdapter()).getItems().get(position).getNum_iid();
    }

    private static boolean shown(GoodsActivity goods, int id) {
        return goods.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void categoryPagesWithTheSortsOfThePid() throws Exception {
        // logged out: no pid, so price is the default sort and commission is hidden
        GoodsActivity goods = start(GoodsActivity.class, new Intent().putExtra("id", "4").putExtra("category", "食品"));
        RecyclerView list = goods.findViewById(R.id.goods_rv);
        waitForCount(list, 11);
        // The eleven goods are ordered by the default sort, price: 5640003 first and 5640001 last.
        assertEquals("5640003", id(list, 0));
        assertEquals("5640001", id(list, 10));
        assertTrue(shown(goods, R.id.sort_price_tv) && !shown(goods, R.id.sort_amount_tv) && shown(goods, R.id.sort_ll));
        assertEquals("食品", text(goods, R.id.toolbar_title_tv));

        loginAs("13800000001");
        goods = start(GoodsActivity.class, new Intent().putExtra("id", "4").putExtra("category", "食品"));
        list = goods.findViewById(R.id.goods_rv);
        waitForCount(list, 11);
        // With a pid, the commission sort replaces the price sort.
        assertTrue(!shown(goods, R.id.sort_price_tv) && shown(goods, R.id.sort_amount_tv));
        assertEquals("5640002", id(list, 0)); // newest first
        click(goods.findViewById(R.id.sort_sell_tv));
        waitForFirst(list, "5640003"); // most sold
        click(goods.findViewById(R.id.sort_amount_tv));
        waitForFirst(list, "5640001"); // highest commission
    }

    /** The module "big" (5 goods) in selection mode, with rows 1 and 3 (5620004, 5650002) picked. */
    private static GoodsActivity pickTwoOfModule() throws Exception {
        GoodsActivity goods = start(GoodsActivity.class, new Intent().putExtra("type", "big").putExtra("category", "大额优惠券"));
        RecyclerView list = goods.findViewById(R.id.goods_rv);
        waitForCount(list, 5);
        assertEquals("天猫淘宝", text(row(list, 0), R.id.goods_platform_tv) + text(row(list, 1), R.id.goods_platform_tv));
        assertTrue(!shown(goods, R.id.sort_ll));
        // A long press on a picture switches the list into selection mode. Idling lets that change
        // reach the bottom bar.
        row(list, 0).findViewById(R.id.goods_pic_iv).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(goods, R.id.bottom_ll) && shown(goods, R.id.toolbar_right_tv));
        // Confirming with nothing picked starts no screen and turns the button text into a prompt.
        click(goods.findViewById(R.id.goods_share_confirm_tv));
        assertNull(shadowOf(goods).getNextStartedActivity());
        assertEquals("请选择要群发商品", text(goods, R.id.goods_share_confirm_tv));

        // A tap on the text area and a tap on the picture both pick a row. Rows 1 and 3 are picked
        // here.
        click(row(list, 1).findViewById(R.id.goods_text_ll));
        click(row(list, 3).findViewById(R.id.goods_pic_iv));
        assertEquals("2", text(goods, R.id.goods_share_count_tv));
        assertTrue(shown(goods, R.id.goods_share_moments_tv));
        return goods;
    }

    @Test
    public void longPressSelectsGoodsForGroupSendAndMoments() throws Exception {
        loginAs("13800000001");
        GoodsActivity goods = pickTwoOfModule();
        click(goods.findViewById(R.id.goods_share_confirm_tv));
        Intent confirm = shadowOf(goods).getNextStartedActivity();
        assertEquals(GroupSendConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The picked goods travel as a HashMap keyed by num_iid, and its keys are expected in this
        // order.
        HashMap<String, GoodsItem> picked = (HashMap<String, GoodsItem>) confirm.getSerializableExtra("data");
        assertEquals(Arrays.asList("5620004", "5650002"), new ArrayList<>(picked.keySet()));

        // Moments: one picture per item, with the QR code of its link, once storage may be written
        click(goods.findViewById(R.id.goods_share_moments_tv));
        // The first tap, made without storage permission, shows a tip and records a permission
        // request. That request is consumed next, so waitForStarted later returns the share intent
        // instead.
        assertEquals(goods.getString(R.string.getFilePermissionTip), ShadowToast.getTextOfLatestToast());
        shadowOf(goods).getNextStartedActivity(); // the permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(goods.findViewById(R.id.goods_share_moments_tv));
        Intent send = waitForStarted(goods).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<String> codes = new ArrayList<>();
        for (Uri picture : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            // Each saved picture is decoded from its file, and the code it carries is read back as
            // text.
            codes.add(qrCodeOf(BitmapFactory.decodeFile(picture.getPath())));
        }
        // Each code holds its item's link with the first zone's pid appended.
        assertEquals(Arrays.asList(server.baseUrl() + "static/qrcode/5620004.png?pid=mm_1001_2001_3001", server.baseUrl() + "static/qrcode/5650002.png?pid=mm_1001_2001_3001"), codes);

        // The right toolbar button leaves selection mode and hides the bottom bar.
        click(goods.findViewById(R.id.toolbar_right_tv));
        assertTrue(!shown(goods, R.id.bottom_ll));
    }

    private static int pictures(Intent chooser) {
        // Counts the picture URIs in the multi-send intent inside the chooser.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size();
    }

    @Test
    public void momentsRendersThePicturesOfALaterSelectionToo() throws Exception {
        loginAs("13800000001");
        // Permission is granted up front, so the first moments tap shares at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        GoodsActivity goods = start(GoodsActivity.class, new Intent().putExtra("id", "4").putExtra("category", "食品"));
        RecyclerView list = goods.findViewById(R.id.goods_rv);
        waitForCount(list, 11);
        row(list, 0).findViewById(R.id.goods_pic_iv).performLongClick();
        // Rows 0 to 8 are tapped after the long press, giving nine picked items.
        for (int i = 0; i < 9; i++) {
            click(row(list, i).findViewById(R.id.goods_pic_iv));
        }
        click(goods.findViewById(R.id.goods_share_moments_tv));
        assertEquals(9, pictures(waitForStarted(goods)));
        // one item swapped for another: its picture is rendered too
        click(row(list, 0).findViewById(R.id.goods_pic_iv));
        click(row(list, 10).findViewById(R.id.goods_pic_iv));
        click(goods.findViewById(R.id.goods_share_moments_tv));
        assertEquals(9, pictures(waitForStarted(goods)));
    }

    @Test
    public void groupSendConfirmHandsTheGoodsToTheGroupRobot() throws Exception {
        loginAs("13800000001");
        GoodsActivity goods = pickTwoOfModule();
        click(goods.findViewById(R.id.goods_share_confirm_tv));
        GroupSendConfirmActivity confirm = start(GroupSendConfirmActivity.class, shadowOf(goods).getNextStartedActivity());
        RecyclerView zones = confirm.findViewById(R.id.group_zone_rv);
        // Row 0 is the zone whose pid the edit intent carries. Row 1 is the second zone.
        assertEquals("微信群推广位一号", text(row(zones, 1), R.id.group_zone_name_tv));
        click(confirm.findViewById(R.id.group_bottom_ll));
        assertEquals("请选择推广位", ShadowToast.getTextOfLatestToast());
        click(row(zones, 0).findViewById(R.id.select_ll));
        // A zone with no group named yet cannot be chosen.
        assertEquals("该推广位暂无群信息，请编辑后再选择", ShadowToast.getTextOfLatestToast());

        // the zone's groups are named on the settings screen
        click(row(zones, 0).findViewById(R.id.group_zone_edit_tv));
        Intent edit = shadowOf(confirm).getNextStartedActivity();
        assertEquals("mm_1001_2001_3001", edit.getStringExtra("data"));
        GroupMessageSettingActivity setting = start(GroupMessageSettingActivity.class, edit);
        ((EditText) setting.findViewById(R.id.group_wx_name_et)).setText("优惠分享一群");
        // Saving on the settings screen names the zone's group. After idling, the confirm screen's
        // row shows the name without being restarted.
        click(setting.findViewById(R.id.group_save_tv));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("优惠分享一群", text(row(zones, 0), R.id.group_zone_wx_tv));

        click(row(zones, 0).findViewById(R.id.select_ll));
        click(confirm.findViewById(R.id.group_bottom_ll));
        // With a zone chosen, a platform is still required.
        assertEquals("请选择群发平台", ShadowToast.getTextOfLatestToast());
        click(confirm.findViewById(R.id.group_wx_rl));
        click(confirm.findViewById(R.id.group_bottom_ll));
        Intent robot = shadowOf(confirm).getNextStartedActivity();
        assertEquals(GroupMessageByApiActivity.class.getName(), robot.getComponent().getClassName());
        ShareData data = (ShareData) robot.getSerializableExtra("data");
        // The text starts with the first picked item's title and prices and also contains the
        // second item. Its image is the first item's picture.
        assertTrue(data.getText(), data.getText().startsWith("男士连帽卫衣加绒\n【在售价】88.00元\n【券后价】68.00元")
                && data.getText().contains("22.5W快充充电宝"));
        assertEquals(server.baseUrl() + "static/goods/5620004.jpg", data.getImageUrl());
    }

    @Test
    public void shareScreenFillsTheTemplateForTheZone() throws Exception {
        loginAs("13800000001");
        GoodsActivity goods = start(GoodsActivity.class, new Intent().putExtra("type", "high").putExtra("category", "高佣精选"));
        // The template is set before the list loads: three placeholders joined by "|".
        goods.setShareModel("tdk", "#商品名称#|#券后价#|#url#");
        RecyclerView list = goods.findViewById(R.id.goods_rv);
        waitForCount(list, 5);
        click(row(list, 0).findViewById(R.id.goods_share_ll));
        ShareActivity share = start(ShareActivity.class, waitForStarted(goods));
        final TextView text = share.findViewById(R.id.goods_details_secret_et);
        // The template is filled for row 0's item 5610003, with the first zone's pid in the link.
        assertEquals("纯棉短袖T恤女宽松百搭|29.90|https://coupon.example/get?item_id=5610003&pid=mm_1001_2001_3001",
                text.getText().toString());
        ((Spinner) share.findViewById(R.id.pid_sp)).setSelection(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.getText().toString().endsWith("pid=mm_1001_2001_3002");
            }
        });
        assertEquals("当前推广位：微信群推广位一号", text(share, R.id.share_zone_text_tv));

        // the picture shared is the QR code while the switch is on
        RecyclerView platforms = share.findViewById(R.id.share_platform_rv);
        click(row(platforms, 0));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Wechat.NAME, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // With the switch on, the shared text ends with the item's code picture URL for the
        // current pid.
        assertTrue(shared(chooser), shared(chooser).contains(text.getText()) && shared(chooser).endsWith("static/qrcode/5610003.png?pid=mm_1001_2001_3002"));
        ((SwitchCompat) share.findViewById(R.id.share_qr_code_switch)).setChecked(false);
        click(row(platforms, 1));
        chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(WechatMoments.NAME, chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(shared(chooser).endsWith("static/goods/5610003.jpg"));

        click(share.findViewById(R.id.edit_model_ll));
        Intent edit = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareModelActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the current item's details.
        assertEquals("5610003", ((GoodsDetail) edit.getSerializableExtra("details")).getNum_iid());

        // a "$" in a value is previewed as it is
        GoodsItem item = (GoodsItem) edit.getSerializableExtra("goods");
        item.setTitle("纯棉T恤 $1 秒杀");
        ShareModelActivity model = start(ShareModelActivity.class, edit.putExtra("goods", item));
        ((EditText) model.findViewById(R.id.input_et)).setText("#商品名称#|#券后价#");
        click(model.findViewById(R.id.model_preview_tv));
        assertEquals("纯棉T恤 $1 秒杀|29.90", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.model_preview_content_tv));
        // and so is it in the share text
        GoodsDetail detail = (GoodsDetail) share.getIntent().getSerializableExtra("details");
        detail.setTitle("纯棉T恤 $1 秒杀");
        // A copy of the share intent with the changed details starts a second share screen. Its
        // filled text must keep "$1" too.
        ShareActivity again = start(ShareActivity.class, new Intent(share.getIntent()).putExtra("details", detail));
        assertTrue(text(again, R.id.goods_details_secret_et).startsWith("纯棉T恤 $1 秒杀|29.90|"));
    }
}
