package com.nortavo.taodianke.activity;

import static com.nortavo.taodianke.activity.GoodsListTest.row;
import static com.nortavo.taodianke.activity.GoodsListTest.waitForCount;
import static com.nortavo.taodianke.activity.GoodsListTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.model.GoodsItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

public class GoodsDetailsTest extends ServerTestBase {

    /** Opens the details of a row of a home module's list, as a tap on the row does. */
    private static Intent rowTap(String type, int size, int position) throws Exception {
        GoodsActivity goods = start(GoodsActivity.class, new Intent().putExtra("type", type).putExtra("category", type));
        RecyclerView list = goods.findViewById(R.id.goods_rv);
        waitForCount(list, size);
        click(row(list, position).findViewById(R.id.goods_text_ll));
        return shadowOf(goods).getNextStartedActivity();
    }

    /** The details screen once the server's reply is shown (the bottom label then tells which). */
    private static GoodsDetailsActivity details(Intent intent, String label) throws Exception {
        final GoodsDetailsActivity details = start(GoodsDetailsActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(details, R.id.goods_details_title_tv).isEmpty() || text(details, R.id.goods_details_share_tv).equals("获取优惠券");
            }
        });
        assertEquals(label, text(details, R.id.goods_details_share_tv));
        return details;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForText(final android.app.Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).equals(text);
            }
        });
    }

    @Test
    public void detailsFavouriteBuySimilarGoodsAndPage() throws Exception {
        Intent tap = rowTap("high", 5, 1);
        assertEquals("5630001", tap.getStringExtra("num_iid"));
        GoodsDetailsActivity details = details(tap, "立即分享");
        assertEquals("补水保湿面膜20片", text(details, R.id.goods_details_title_tv));
        assertEquals(View.GONE, details.findViewById(R.id.goods_details_share_tv).getVisibility());
        click(details.findViewById(R.id.goods_details_generalize_ll));
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        loginAs("13800000001");
        details = details(tap, "立即分享");
        assertEquals("已收藏", text(details, R.id.goods_details_generalize_tv));
        click(details.findViewById(R.id.goods_details_generalize_ll));
        waitForText(details, R.id.goods_details_generalize_tv, "收藏");
        click(details.findViewById(R.id.goods_details_generalize_ll));
        waitForText(details, R.id.goods_details_generalize_tv, "已收藏");
        assertEquals(6, ((RecyclerView) details.findViewById(R.id.goods_details_recommend_rv)).getAdapter().getItemCount());

        click(details.findViewById(R.id.goods_details_buy_tv));
        Intent page = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://coupon.example/get?item_id=5630001&pid=mm_1001_2001_3001", page.getStringExtra("url"));
        String kouLing = ((ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(kouLing, kouLing.matches("￥\\w+￥"));

        click(details.findViewById(R.id.goods_details_details_tv));
        page = shadowOf(details).getNextStartedActivity();
        assertEquals(GoodsDetailsWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "static/detail/5630001.html", page.getStringExtra("url"));

        // a high-commission item asks for it before sharing
        details = details(rowTap("high", 5, 2), "申请高佣并分享");
        click(details.findViewById(R.id.goods_details_share_tv));
        waitForToast("高佣申请已通过");
        Intent share = waitForStarted(details);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("5630006", ((GoodsItem) share.getSerializableExtra("data")).getNum_iid());
    }

    @Test
    public void lookHistoryNewestFirstAndAGoneItemLeavesIt() throws Exception {
        loginAs("13800000001");
        details(rowTap("nine", 7, 0), "立即分享");
        details(rowTap("nine", 7, 1), "立即分享");
        // as an order's row opens it: no "data"
        details(new Intent().putExtra("num_iid", "5640002").putExtra("goods_type", "tdk"), "立即分享");
        LookHistoryActivity history = start(LookHistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("手撕面包整箱2斤", ((TextView) row(list, 0).findViewById(R.id.goods_title_tv)).getText().toString());
        assertEquals("女士防晒冰丝开衫", ((TextView) row(list, 2).findViewById(R.id.goods_title_tv)).getText().toString());
        click(row(list, 0).findViewById(R.id.goods_pic_iv));
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals("5640002", again.getStringExtra("num_iid"));

        // viewed when the server still had it
        GoodsItem gone = new GoodsItem();
        gone.setNum_iid("5990001");
        gone.setTitle("夏季冰丝凉席三件套");
        history.setLookHistory(gone);
        history = start(LookHistoryActivity.class, null);
        list = history.findViewById(R.id.recycler_view);
        click(row(list, 0).findViewById(R.id.goods_text_ll));
        details(shadowOf(history).getNextStartedActivity(), "获取优惠券");
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
        list = start(LookHistoryActivity.class, null).findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("手撕面包整箱2斤", ((TextView) row(list, 0).findViewById(R.id.goods_title_tv)).getText().toString());
    }

    @Test
    public void favouritesPageByPageAndCancel() throws Exception {
        String token = loginAs("13800000001");
        String[] more = {"5610001", "5610002", "5610003", "5620001", "5620002", "5620003", "5630002", "5630003", "5640003", "5650001"};
        for (String id : more) {
            try (InputStream in = new URL(server.baseUrl() + "User/addLike?token=" + token + "&num_iid=" + id).openStream()) {
                in.read();
            }
        }
        CollectActivity collect = start(CollectActivity.class, null);
        RecyclerView list = collect.findViewById(R.id.generalize_rv);
        waitForCount(list, 12);
        assertEquals("蓝牙耳机半入耳式", ((TextView) row(list, 0).findViewById(R.id.generalize_title_tv)).getText().toString());
        assertEquals("每日坚果混合装30包", ((TextView) row(list, 11).findViewById(R.id.generalize_title_tv)).getText().toString());
        click(row(list, 0).findViewById(R.id.generalize_cancel_tv));
        waitForCount(list, 11);
        assertEquals("辣条零食大礼包", ((TextView) row(list, 0).findViewById(R.id.generalize_title_tv)).getText().toString());
        click(row(list, 0));
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals("5640003", open.getStringExtra("num_iid"));
        assertEquals("5640003", ((GoodsItem) open.getSerializableExtra("data")).getNum_iid());

        loginAs("13800000002");
        collect = start(CollectActivity.class, null);
        final View empty = collect.findViewById(R.id.empty_tv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }
}
