/*
 * Exercises the topic screens against the test server: the paged topic list with its share page,
 * the search-and-select screen that ticks goods up to a cap and shares a topic, and the share
 * template editor. Each test logs in first, then seeds or reads server data with plain HTTP GETs
 * on the same API the app calls. A RecyclerView only binds rows once it is laid out, so row forces
 * a tall layout before it reads a position. That same binding is what makes lists ask for their
 * next page, so calling row can start a load.
 */
package com.nortavo.taodianke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.GoodsDetail;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.TopicHistory;
import com.nortavo.taodianke.util.PrefsStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cn.sharesdk.wechat.friends.Wechat;

public class TopicScreensTest extends ServerTestBase {

    /** A GET on the server stand-in; returns the reply envelope. */
    private static JsonObject get(String pathAndQuery) throws Exception {
        // Reads the whole body at once through the \A delimiter and parses it as a JSON object;
        // callers take fields such as data from it.
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
            return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    /** Lays the list out tall enough to hold every row and returns the row at position. */
    private static View row(RecyclerView list, int position) {
        // A 30000-pixel height lets every row of these lists be bound at once. Without it,
        // findViewByPosition returns null for rows that would sit off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static int count(final RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * The app shares through a chooser, so the real text intent is the wrapped EXTRA_INTENT. The
     * assert fails if a plain intent was started instead.
     */
    private static Intent sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void topicListPagesAndSharesTheTappedTopicsPage() throws Exception {
        String token = loginAs("13800000001");
        // Ten added topics fill the first page, so showing more requires the list to fetch a
        // second page.
        for (int i = 1; i <= 10; i++) {
            get("Topic/add?token=" + token + "&ids=5610001&title=" + URLEncoder.encode("专题" + i, "UTF-8"));
        }
        TopicListActivity list = start(TopicListActivity.class, null);
        RecyclerView topics = list.findViewById(R.id.topic_rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(topics) > 0;
            }
        });
        assertEquals(10, count(topics));
        // binding the last rows asks for the next page (other tests of this class may add topics);
        // a failed next page is asked for again
        System.setProperty("taodianke.api.url", "http://127.0.0.1:1/");
        // Binding row 9 asks for the next page while the API url points where nothing answers, so
        // the request fails and shows a toast.
        row(topics, 9);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        System.setProperty("taodianke.api.url", server.baseUrl());
        // After the url is restored, rebinding the last row must ask for the same page again; a
        // count above 10 shows the retry succeeded.
        topics.getAdapter().notifyDataSetChanged();
        row(topics, 9);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(topics) > 10;
            }
        });

        // The last row after paging carries its own title, text and static topic page url into
        // ShareWebViewActivity.
        click(row(topics, count(topics) - 1));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("零食囤货", open.getStringExtra("title"));
        assertEquals("办公室零食一次备齐", open.getStringExtra("text"));
        String url = open.getStringExtra("url");
        assertTrue(url, url.endsWith("static/topic/2.html"));

        // Starting the share page with the same intent checks that the WebView loads exactly the
        // url it was handed.
        ShareWebViewActivity page = start(ShareWebViewActivity.class, open);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Row 0 of the platform list is the WeChat entry. It copies the text to the clipboard,
        // shows contentCopied, and opens a chooser titled Wechat.NAME whose text holds both the
        // description and the page url.
        click(row((RecyclerView) page.findViewById(R.id.share_platform_rv), 0));
        assertEquals(page.getString(R.string.contentCopied), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("办公室零食一次备齐", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Wechat.NAME, chooser.getStringExtra(Intent.EXTRA_TITLE));
        String text = sharedText(chooser).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("办公室零食一次备齐") && text.contains(url));
    }

    /** Ticks the unticked rows of a search for keyword until count goods are ticked. */
    private static void tick(SearchAndSelectActivity search, String keyword, int count) throws Exception {
        final RecyclerView goods = search.findViewById(R.id.search_rv);
        final TextView selected = search.findViewById(R.id.goods_share_count_tv);
        ((EditText) search.findViewById(R.id.search_et)).setText(keyword);
        click(search.findViewById(R.id.search_tv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Results count as ready only when rows exist and the history panel has been
                // hidden; rows alone could still be from an earlier search.
                return count(goods) > 0 && search.findViewById(R.id.search_history_ll).getVisibility() == View.GONE;
            }
        });
        // The counter label is read again on every pass, so the loop stops once it reaches count.
        // If ticks are refused, the loop simply runs on to the last row. Rows that are already
        // ticked are skipped, so ticks from earlier searches are kept.
        for (int i = 0; i < count(goods) && Integer.parseInt(selected.getText().toString()) < count; i++) {
            if (!((CheckBox) row(goods, i).findViewById(R.id.goods_checked_cb)).isChecked()) {
                click(row(goods, i).findViewById(R.id.root_ll));
            }
        }
    }

    @Test
    public void searchAndSelectTicksUpToTwentyAndSharesTheTopicOnce() throws Exception {
        String token = loginAs("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<TopicHistory> history = new ArrayList<>();
        // Ten stored entries fill the history, so the entry added on sharing must push out the
        // oldest.
        for (int i = 0; i < 10; i++) {
            history.add(new TopicHistory("旧专题" + i, "说明"));
        }
        PrefsStore.saveObject(app, PrefKeys.prefFileName, "topic_history1", history);
        // as GoodsShareActivity opens it
        Intent intent = new Intent().putExtra("url", server.baseUrl() + "static/topic/index.html")
                .putExtra("title", "夏日 好物").putExtra("desc", "清凉 一夏");
        SearchAndSelectActivity search = start(SearchAndSelectActivity.class, intent);

        // Three searches together reach twenty ticks. Each keyword is also recorded, oldest first,
        // in SP_SEARCH_HISTORY.
        tick(search, "女", 20);
        tick(search, "男", 20);
        tick(search, "0", 20);
        assertEquals(20, search.getSelectGoodsList().size());
        assertEquals(Arrays.asList("女", "男", "0"), PrefsStore.getObject(app, PrefKeys.prefFileName, "SP_SEARCH_HISTORY"));
        // a 21st is refused
        tick(search, "面", 21);
        // Asking for 21 makes the loop try unticked rows past the cap. Each try is refused with
        // selectMaxSizeTips and the counter stays at 20.
        assertEquals(search.getString(R.string.selectMaxSizeTips), ShadowToast.getTextOfLatestToast());
        assertEquals("20", ((TextView) search.findViewById(R.id.goods_share_count_tv)).getText().toString());
        // The checked id is absent from the selection, so the refused tick added nothing.
        assertFalse(search.getSelectGoodsList().contains("5630002"));
        // at twenty a ticked row still unticks
        RecyclerView goods = search.findViewById(R.id.search_rv);
        CheckBox first = row(goods, 0).findViewById(R.id.goods_checked_cb);
        assertTrue(first.isChecked());
        // Unticking is allowed even at the cap: 20 becomes 19, and a second tap brings it back to
        // 20.
        click(row(goods, 0).findViewById(R.id.root_ll));
        assertFalse(first.isChecked());
        assertEquals(19, search.getSelectGoodsList().size());
        click(row(goods, 0).findViewById(R.id.root_ll));
        assertEquals(20, search.getSelectGoodsList().size());

        // Confirm builds the topic url from the page url, uid=1, the selected ids joined by commas
        // and the encoded title, then shares it through a chooser.
        click(search.findViewById(R.id.goods_share_confirm_tv));
        String ids = android.text.TextUtils.join(",", search.getSelectGoodsList());
        String text = sharedText(shadowOf(search).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("static/topic/index.html?uid=1&ids=" + ids + "&title=%E5%A4%8F%E6%97%A5+%E5%A5%BD%E7%89%A9"));
        final String query = "Topic/index?token=" + token;
        // The topic is created on the server separately from the share intent, so the test polls
        // until exactly one topic with that title exists.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return created(query) == 1;
            }
        });
        // The history still holds ten entries. The oldest, 旧专题0, was dropped, so index 0 is now
        // 旧专题1, and the new title is stored last with its space removed.
        ArrayList<TopicHistory> kept = (ArrayList<TopicHistory>) PrefsStore.getObject(app, PrefKeys.prefFileName, "topic_history1");
        assertEquals(10, kept.size());
        assertEquals("旧专题1", kept.get(0).getTitle());
        assertEquals("夏日好物", kept.get(9).getTitle());

        // shared again: the title is in the history, so the topic is not created a second time
        click(search.findViewById(R.id.goods_share_confirm_tv));
        // A second confirm still shares. Because the stored title is found in the history, no
        // second topic is created, and the count is still one after a further search.
        assertTrue(shadowOf(search).getNextStartedActivity() != null);
        tick(search, "装", 20);
        assertEquals(1, created(query));
    }

    /** How many of the user's topics (newest first, first page) are titled "夏日 好物". */
    private static int created(String query) throws Exception {
        // Matches the title exactly, including its inner space, against each entry of the data
        // array.
        int created = 0;
        for (JsonElement t : get(query).getAsJsonArray("data")) {
            created += "夏日 好物".equals(t.getAsJsonObject().get("title").getAsString()) ? 1 : 0;
        }
        return created;
    }

    @Test
    public void shareModelInsertsTagsPreviewsResetsAndSaves() throws Exception {
        String token = loginAs("13800000001");
        Gson gson = new Gson();
        // The goods and detail are fetched as the app would receive them and passed in as extras,
        // so the preview can be compared with their real fields.
        GoodsItem goods = gson.fromJson(get("Item/search?keyword=%E9%9D%A2%E8%86%9C&token=" + token)
                .getAsJsonArray("data").get(0), GoodsItem.class);
        GoodsDetail details = gson.fromJson(get("Item/detail?num_iid=5630001&token=" + token).get("data"), GoodsDetail.class);
        // as ShareActivity's edit opens it
        ShareModelActivity model = start(ShareModelActivity.class, new Intent().putExtra("goods", goods).putExtra("details", details));
        EditText input = model.findViewById(R.id.input_et);
        // With no template saved, the editor opens on the default template for tdk.
        String defaultModel = model.getDefaultShareModel("tdk").getModelStr();
        assertEquals(defaultModel, input.getText().toString());

        input.setText("");
        RecyclerView tags = model.findViewById(R.id.model_tag_rv);
        // There are eight tags. Tapping positions 0, 3 and 7 appends their texts in tap order into
        // the cleared input.
        assertEquals(8, count(tags));
        click(row(tags, 0).findViewById(R.id.model_tag_tv));
        click(row(tags, 3).findViewById(R.id.model_tag_tv));
        click(row(tags, 7).findViewById(R.id.model_tag_tv));
        assertEquals("#商品名称##券后价#元#淘口令#", input.getText().toString());
        click(model.findViewById(R.id.model_preview_tv));
        // The preview fills each marker from the data: the goods title, the coupon price and the
        // detail's kou_ling.
        View preview = ShadowDialog.getLatestDialog().findViewById(R.id.model_preview_content_tv);
        assertEquals(goods.getTitle() + goods.getCoupon_price() + "元" + details.getKou_ling(),
                ((TextView) preview).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.model_preview_close_tv));

        // Reset puts the default template back, throwing away the tag edits.
        click(model.findViewById(R.id.model_reset_ll));
        assertEquals(defaultModel, input.getText().toString());
        // Saving trims the outer spaces but keeps the inner ones, closes the editor, and makes the
        // result readable through getShareModel.
        input.setText("  #商品名称# 只要#券后价#元  ");
        click(model.findViewById(R.id.model_save_tv));
        assertTrue(model.isFinishing());
        assertEquals("#商品名称# 只要#券后价#元", model.getShareModel("tdk").getModelStr());
    }
}
