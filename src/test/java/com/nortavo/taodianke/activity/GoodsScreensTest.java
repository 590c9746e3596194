/*
 * Drives the goods screens under Robolectric against the test server from ServerTestBase, checking
 * what each screen shows and which screen, clipboard text or share each tap produces. Each test
 * starts an activity from an Intent, waits for the asynchronous server reply, taps views and reads
 * the next started Intent from the activity's shadow. Steps within a test depend on their order,
 * because loginAs changes what later screens show. Favourites, look history and search or topic
 * history written in one step are read back by a freshly started activity. Row lookup and waiting
 * on lists come from GoodsListTest's static helpers.
 */
package com.nortavo.taodianke.activity;

import static com.nortavo.taodianke.activity.GoodsListTest.row;
import static com.nortavo.taodianke.activity.GoodsListTest.shared;
import static com.nortavo.taodianke.activity.GoodsListTest.waitForCount;
import static com.nortavo.taodianke.activity.GoodsListTest.waitForFirst;
import static com.nortavo.taodianke.activity.GoodsListTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.Category;
import com.nortavo.taodianke.model.CategoryCache;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.util.PrefsStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Goods details, look history, favourites, search, link and topic screens. */
public class GoodsScreensTest extends ServerTestBase {

    /** Opens the details of a row of a home module's list, as a tap on the row does. */
    private static Intent rowTap(String type, int size, int position) throws Exception {
        // The list type goes in as both the "type" and "category" extras, and the click only
        // happens once waitForCount has seen size rows, so the row at position is bound. The
        // Intent this returns is the one the tap started, and callers hand it to details().
        GoodsActivity goods = start(GoodsActivity.class, new Intent().putExtra("type", type).putExtra("category", type));
        RecyclerView list = goods.findViewById(R.id.goods_rv);
        waitForCount(list, size);
        click(row(list, position).findViewById(R.id.goods_text_ll));
        return shadowOf(goods).getNextStartedActivity();
    }

    /** The details screen once the server's reply is shown (the bottom label then tells which). */
    private static GoodsDetailsActivity details(Intent intent, String label) throws Exception {
        final GoodsDetailsActivity details = start(GoodsDetailsActivity.class, intent);
        // The wait ends on either outcome of the request: a filled title, or the coupon fallback
        // label. The fallback leaves the title empty for an item the server no longer has, as the
        // look history test shows, so waiting on the title alone would never end.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(details, R.id.goods_details_title_tv).isEmpty() || text(details, R.id.goods_details_share_tv).equals("获取优惠券");
            }
        });
        // The bottom label tells the three outcomes apart: plain sharing, applying for high
        // commission before sharing, or the coupon fallback.
        assertEquals(label, text(details, R.id.goods_details_share_tv));
        return details;
    }

    @Test
    public void detailsFavouriteBuySimilarGoodsAndPage() throws Exception {
        // Row 1 of the five-row "high" list. The same Intent is reused after login, so both
        // details screens show one item.
        Intent tap = rowTap("high", 5, 1);
        GoodsDetailsActivity details = details(tap, "立即分享");
        assertEquals("补水保湿面膜20片", text(details, R.id.goods_details_title_tv));
        // Logged out, the favourite button opens the login screen instead of toggling anything.
        click(details.findViewById(R.id.goods_details_generalize_ll));
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        loginAs("13800000001");
        details = details(tap, "立即分享");
        // After login the same item opens already favourited for this account.
        assertEquals("已收藏", text(details, R.id.goods_details_generalize_tv));
        click(details.findViewById(R.id.goods_details_generalize_ll));
        // Each toggle waits on the server, so the label is awaited rather than read at once: first
        // a removal, then an add back.
        waitForText(details, R.id.goods_details_generalize_tv, "收藏");
        click(details.findViewById(R.id.goods_details_generalize_ll));
        waitForText(details, R.id.goods_details_generalize_tv, "已收藏");
        assertEquals(6, ((RecyclerView) details.findViewById(R.id.goods_details_recommend_rv)).getAdapter().getItemCount());

        // One buy tap both starts the coupon page and puts a code on the clipboard. The regex only
        // checks that word characters sit between two full-width ¥ signs.
        click(details.findViewById(R.id.goods_details_buy_tv));
        Intent page = shadowOf(details).getNextStartedActivity();
        assertEquals("https://coupon.example/get?item_id=5630001&pid=mm_1001_2001_3001", page.getStringExtra("url"));
        String kouLing = ((ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(kouLing, kouLing.matches("￥\\w+￥"));
        // opened with no type: the buy tap leaves the screen as it is
        GoodsDetailsActivity untyped = details(new Intent().putExtra("num_iid", "5630001"), "立即分享");
        click(untyped.findViewById(R.id.goods_details_buy_tv));
        assertTrue(!untyped.isFinishing());

        // The details link opens the web view screen on the server's static page for this item's
        // num_iid.
        click(details.findViewById(R.id.goods_details_details_tv));
        page = shadowOf(details).getNextStartedActivity();
        assertEquals(GoodsDetailsWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "static/detail/5630001.html", page.getStringExtra("url"));

        // a high-commission item asks for it before sharing
        details = details(rowTap("high", 5, 2), "申请高佣并分享");
        // Sharing first sends the application, and the toast shows it was granted. Only then is
        // the share screen started, carrying the row's GoodsItem as "data".
        click(details.findViewById(R.id.goods_details_share_tv));
        waitForToast("高佣申请已通过");
        assertEquals("5630006", ((GoodsItem) waitForStarted(details).getSerializableExtra("data")).getNum_iid());
    }

    @Test
    public void lookHistoryNewestFirstAndAGoneItemLeavesIt() throws Exception {
        loginAs("13800000001");
        // Each details screen reached here records one view for the logged-in account.
        details(rowTap("nine", 7, 0), "立即分享");
        details(rowTap("nine", 7, 1), "立即分享");
        // as an order's row opens it: no "data"
        details(new Intent().putExtra("num_iid", "5640002").putExtra("goods_type", "tdk"), "立即分享");
        LookHistoryActivity history = start(LookHistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Newest first: row 0 is the item opened like an order row, and row 2 is the first row
        // viewed from the "nine" list.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("手撕面包整箱2斤", text(row(list, 0), R.id.goods_title_tv));
        assertEquals("女士防晒冰丝开衫", text(row(list, 2), R.id.goods_title_tv));
        // A tap on the picture opens details by num_iid alone.
        click(row(list, 0).findViewById(R.id.goods_pic_iv));
        assertEquals("5640002", shadowOf(history).getNextStartedActivity().getStringExtra("num_iid"));

        // viewed when the server still had it
        GoodsItem gone = new GoodsItem();
        gone.setNum_iid("5990001");
        gone.setTitle("夏季冰丝凉席三件套");
        // setLookHistory stores an id the server does not know. The new history screen then shows
        // it as row 0, and the tap below opens it.
        history.setLookHistory(gone);
        history = start(LookHistoryActivity.class, null);
        list = history.findViewById(R.id.recycler_view);
        click(row(list, 0).findViewById(R.id.goods_text_ll));
        // Its details end in the coupon fallback label and a toast saying the item is gone.
        details(shadowOf(history).getNextStartedActivity(), "获取优惠券");
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
        // A fresh history screen no longer lists it: back to three rows with the same first row.
        list = start(LookHistoryActivity.class, null).findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("手撕面包整箱2斤", text(row(list, 0), R.id.goods_title_tv));
    }

    @Test
    public void favouritesPageByPageAndCancel() throws Exception {
        // The token is kept for the direct server calls below.
        String token = loginAs("13800000001");
        String[] more = {"5610001", "5610002", "5610003", "5620001", "5620002", "5620003", "5630002", "5630003", "5640003", "5650001"};
        // Ten favourites are added straight through the server. With the account's existing
        // favourites the list reaches the 12 rows awaited below.
        for (String id : more) {
            get("User/addLike?token=" + token + "&num_iid=" + id);
        }
        CollectActivity collect = start(CollectActivity.class, null);
        RecyclerView list = collect.findViewById(R.id.generalize_rv);
        waitForCount(list, 12);
        // Rows come in reverse order of adding: row 0 is 5650001, the last id added, whose title
        // the link test also shows.
        assertEquals("蓝牙耳机半入耳式", text(row(list, 0), R.id.generalize_title_tv));
        assertEquals("每日坚果混合装30包", text(row(list, 11), R.id.generalize_title_tv));
        // Cancelling row 0 waits for the server's removal. Then 5640003, the next-to-last id
        // added, moves to row 0.
        click(row(list, 0).findViewById(R.id.generalize_cancel_tv));
        waitForCount(list, 11);
        assertEquals("辣条零食大礼包", text(row(list, 0), R.id.generalize_title_tv));
        // A tap anywhere on the row opens details with both the num_iid and the whole GoodsItem.
        click(row(list, 0));
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals("5640003", open.getStringExtra("num_iid"));
        assertEquals("5640003", ((GoodsItem) open.getSerializableExtra("data")).getNum_iid());
    }

    private static JsonObject get(String path) throws Exception {
        // With the \A delimiter Scanner returns the entire body as one token, which Gson parses as
        // one JsonObject. An empty body makes next() throw NoSuchElementException.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_et)).setText(keyword);
        click(search.findViewById(R.id.search_tv));
    }

    @Test
    public void searchKeepsItsHistoryAndSorts() throws Exception {
        // logged out: the first sort is by time
        SearchActivity search = start(SearchActivity.class, null);
        RecyclerView list = search.findViewById(R.id.search_rv);
        assertEquals("时间", text(search, R.id.search_sort_profit_tv));
        // A blank keyword gives no results and saves no history, so the history section stays
        // hidden.
        search(search, "   ");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_history_ll).getVisibility());
        search(search, "男");
        // "男" finds six goods. The first sort tab then reorders them so 5620001 leads.
        waitForCount(list, 6);
        click(search.findViewById(R.id.search_sort_profit_tv));
        waitForFirst(list, "5620001");

        loginAs("13800000001");
        search = start(SearchActivity.class, null);
        list = search.findViewById(R.id.search_rv);
        // Logged in, the first sort tab reads commission instead of time.
        assertEquals("佣金", text(search, R.id.search_sort_profit_tv));
        search(search, "茶");
        waitForCount(list, 2);
        ViewGroup tags = search.findViewById(R.id.search_history_fl);
        // History tags are newest first. The "男" search made while logged out is still kept after
        // login, behind "茶".
        assertEquals("茶", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("男", ((TextView) tags.getChildAt(1)).getText().toString());
        // Tapping a tag runs that keyword again, giving the same six rows as before.
        click(tags.getChildAt(1));
        waitForCount(list, 6);
        // Each sort tab reorders the same six rows; the sales and price sorts both put 5620005
        // first.
        click(search.findViewById(R.id.search_sort_profit_tv));
        waitForFirst(list, "5620006");
        click(search.findViewById(R.id.search_sort_sell_tv));
        waitForFirst(list, "5620005");
        click(search.findViewById(R.id.search_sort_price_tv));
        waitForFirst(list, "5620005");

        // Deleting the history empties the tags for a newly started screen and hides the whole
        // section.
        click(search.findViewById(R.id.search_history_delete_iv));
        search = start(SearchActivity.class, null);
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.search_history_fl)).getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_history_ll).getVisibility());
    }

    @Test
    public void linkTurnsIntoThePromotionTextToCopyOrShare() throws Exception {
        loginAs("13800000001");
        LinkActivity link = start(LinkActivity.class, null);
        EditText content = link.findViewById(R.id.content_et);
        // A blank link shows the input tip without reaching the server.
        content.setText("  ");
        click(link.findViewById(R.id.link_tv));
        assertEquals(link.getString(R.string.inputLinkTip), ShadowToast.getTextOfLatestToast());

        // The link may be wrapped in other text; the item id 5650001 is read from it.
        content.setText("快看 https://item.example/item.htm?id=5650001");
        click(link.findViewById(R.id.link_tv));
        waitForToast("转链成功");
        // On success the input box is replaced by the promotion text. Only its start is checked,
        // because more may follow the coupon line.
        String promotion = content.getText().toString();
        assertTrue(promotion, promotion.startsWith("蓝牙耳机半入耳式\n原价199.00元，券后149.00元\n领券：https://coupon.example/get?item_id=5650001&pid=mm_1001_2001_3001"));
        // Coupon amount and commission are filled in, and the commission row is shown for a
        // logged-in user.
        assertEquals("50", text(link, R.id.link_coupon_tv));
        assertEquals("22.35", text(link, R.id.link_commission_tv));
        assertEquals(View.VISIBLE, link.findViewById(R.id.commission_ll).getVisibility());

        RecyclerView platforms = link.findViewById(R.id.link_platform_rv);
        // Row 0 of the platforms both copies the promotion text and starts a share chooser. Its
        // title is Wechat.NAME and it carries the item's image from the server.
        click(row(platforms, 0));
        assertEquals(link.getString(R.string.contentCopied), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(promotion, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(link).getNextStartedActivity();
        assertEquals(Wechat.NAME, chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(server.baseUrl() + "static/goods/5650001.jpg", shared(chooser));

        // For an id the server has no offer for, the toast says so and the income section is
        // hidden.
        content.setText("https://item.example/item.htm?id=1234567");
        click(link.findViewById(R.id.link_tv));
        waitForToast("未找到该商品的优惠信息");
        assertEquals(View.GONE, link.findViewById(R.id.goods_income_ll).getVisibility());
    }

    /** Lays the pager out and returns the list of its page at position. */
    private static RecyclerView page(ViewPager pager, int position) {
        // The width of 1080 puts each page at a multiple of 1080 px, and the tall height lets the
        // page's list lay out every row at once. A page the pager has not created as a child is
        // not found and ends in the AssertionError.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 30000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * 1080) {
                return pager.getChildAt(i).findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Ticks the rows from..to-1 of the page. */
    private static void tick(ViewPager pager, int position, int from, int to) throws Exception {
        RecyclerView list = page(pager, position);
        for (int i = from; i < to; i++) {
            // Each click ticks one row; the share screen's count label shows the running total.
            click(row(list, i).findViewById(R.id.root_ll));
        }
    }

    private static void pullUp(View refreshLayout) {
        // All three events share one timestamp. The finger goes down at y 400 and is lifted at y
        // 200, a 200 px upward drag that the topic test uses to ask the refresh layout for the
        // next page.
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    private static int topics(String token) throws Exception {
        // The size of the "data" array of the server's topic list for this token.
        return get("Topic/index?token=" + token).getAsJsonArray("data").size();
    }

    @Test
    public void topicIsComposedWithPickedGoodsAndSharedOnce() throws Exception {
        final String token = loginAs("13800000001");
        // the categories as the home screen keeps them
        CategoryCache cache = new CategoryCache();
        // The categories come from the server and are saved under "sp_category", the key the home
        // screen uses, so the share screen has its category tabs.
        cache.setCategories(new ArrayList<>(Arrays.asList(new Gson().fromJson(get("Index/cate").get("data"), Category[].class))));
        PrefsStore.saveObject(RuntimeEnvironment.getApplication(), PrefKeys.tokenNamePrefName, "sp_category", cache);

        TopicActivity topic = start(TopicActivity.class, null);
        // No topic was made yet, so the history section is hidden.
        assertEquals(View.GONE, topic.findViewById(R.id.topic_history_ll).getVisibility());
        // Next checks the title first, then the description, each with its own toast.
        click(topic.findViewById(R.id.topic_next_tv));
        assertEquals(topic.getString(R.string.inputTitleTips), ShadowToast.getTextOfLatestToast());
        ((EditText) topic.findViewById(R.id.topic_title_et)).setText("夏日 清单");
        click(topic.findViewById(R.id.topic_next_tv));
        assertEquals(topic.getString(R.string.inputDescTips), ShadowToast.getTextOfLatestToast());
        ((EditText) topic.findViewById(R.id.topic_desc_et)).setText(" 清凉 好物 ");
        click(topic.findViewById(R.id.topic_next_tv));
        Intent pick = waitForStarted(topic);
        // The description is trimmed at both ends, but the space inside it is kept.
        assertEquals("清凉 好物", pick.getStringExtra("desc"));
        assertEquals(server.baseUrl() + "static/topic/index.html", pick.getStringExtra("url"));

        GoodsShareActivity share = start(GoodsShareActivity.class, pick);
        ViewPager pager = share.findViewById(R.id.goods_share_goods_vp);
        RecyclerView tabs = share.findViewById(R.id.goods_share_category_rv);
        // The first tab loads 10 rows, and rows 0 to 4 are ticked.
        waitForCount(page(pager, 0), 10);
        tick(pager, 0, 0, 5);
        click(row(tabs, 1).findViewById(R.id.text_tv)); // 女装
        // The second tab loads 7 rows. Ticking its row 3 brings the count to 5 + 1 = 6.
        waitForCount(page(pager, 1), 7);
        tick(pager, 1, 3, 4);
        assertEquals("6", text(share, R.id.goods_share_count_tv));
        // back on the first tab its next page follows the first
        click(row(tabs, 0).findViewById(R.id.text_tv));
        pullUp((View) page(pager, 0).getParent());
        // swiped on before the reply comes: it still goes to the first tab
        pager.setCurrentItem(1);
        // The pulled page lands on tab 0 even though the pager moved to tab 1 first: 10 + 6 rows
        // there, while tab 1 still holds 7.
        waitForCount(page(pager, 0), 16);
        assertEquals(7, page(pager, 1).getAdapter().getItemCount());

        // up to 20
        tick(pager, 0, 5, 16);
        click(row(tabs, 1).findViewById(R.id.text_tv));
        tick(pager, 1, 4, 7);
        assertEquals("20", text(share, R.id.goods_share_count_tv));
        click(row(tabs, 2).findViewById(R.id.text_tv));
        waitForCount(page(pager, 2), 6);
        // A 21st tick is refused with the limit toast, and the count stays at 20.
        tick(pager, 2, 1, 2);
        assertEquals(share.getString(R.string.selectMaxSizeTips), ShadowToast.getTextOfLatestToast());
        assertEquals("20", text(share, R.id.goods_share_count_tv));

        click(share.findViewById(R.id.goods_share_confirm_tv));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The shared link carries the comma-joined selected ids and the title form-encoded, with
        // the space as "+".
        String url = server.baseUrl() + "static/topic/index.html?uid=1&ids=" + android.text.TextUtils.join(",", share.getSelectGoodsList())
                + "&title=%E5%A4%8F%E6%97%A5+%E6%B8%85%E5%8D%95";
        assertTrue(shared(chooser), shared(chooser).contains(url));
        // The topic is created on the server after the share starts, so its list is polled until
        // it holds 3 topics.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return topics(token) == 3;
            }
        });
        // the same title again: not created a second time
        click(share.findViewById(R.id.goods_share_confirm_tv));
        // Confirming again still starts a share, yet half a second later the server still lists 3
        // topics.
        assertTrue(shadowOf(share).getNextStartedActivity() != null);
        Thread.sleep(500);
        assertEquals(3, topics(token));

        topic = start(TopicActivity.class, null);
        ViewGroup history = topic.findViewById(R.id.topic_history_fl);
        // One history entry for the one topic. Tapping it fills both fields with the spaces
        // removed: "夏日 清单" becomes "夏日清单".
        assertEquals(1, history.getChildCount());
        click(history.getChildAt(0));
        assertEquals("夏日清单", text(topic, R.id.topic_title_et));
        assertEquals("清凉好物", text(topic, R.id.topic_desc_et));
    }
}
