/*
 * Checks the app's shared network and storage rules through BaseActivity against the stub server.
 * These are how replies and failures map to callback codes, paging until hasnext stops being "1",
 * the order and copying of stored preferences, and what the linked web pages and the goods QR code
 * contain. Each request goes through getApiRetrofit with a Recorder as its callback, and
 * Recorder.await polls through waitFor until either side of the callback has fired. An
 * AboutActivity is started only to have a BaseActivity to call.
 */
package com.nortavo.taodianke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.activity.AboutActivity;
import com.nortavo.taodianke.constants.AppConstants;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.GoodsDetail;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.LoginData;
import com.nortavo.taodianke.network.ResultCallback;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;


public class CoreRulesTest extends ServerTestBase {

    /** Records what reached the callback. */
    private static class Recorder implements ResultCallback<ApiResponse> {
        ApiResponse success;
        String code;
        Throwable error;

        @Override
        public void onSuccess(ApiResponse result) {
            success = result;
        }

        @Override
        public void onError(String code, Throwable throwable) {
            this.code = code;
            error = throwable;
        }

        /**
         * Returns as soon as either success or error is set, and fails after waitFor's 10 s limit.
         * Callers then read whichever field was filled.
         */
        void await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return success != null || error != null;
                }
            });
        }
    }

    @Test
    public void envelopeCodesReachTheRightCallback() throws Exception {
        BaseActivity activity = start(AboutActivity.class, null);

        Recorder ok = new Recorder();
        // The full generic type is passed so that the data comes back as LoginData, which the cast
        // below relies on.
        activity.getApiRetrofit(ok, new TypeToken<ApiResponse<LoginData>>() {}.getType()).login("13800000001", "123456");
        ok.await();
        assertTrue(((LoginData) ok.success.getData()).getToken().length() > 0);

        Recorder refused = new Recorder();
        activity.getApiRetrofit(refused, ApiResponse.class).login("13800000001", "nope");
        refused.await();
        // The codes tested here are "-2" for a refused login, which carries a message, "-3" for a
        // request without a token, and "-1" for an unreachable host.
        assertEquals("-2", refused.code);
        assertTrue(refused.error.getMessage().length() > 0);

        Recorder loggedOut = new Recorder();
        activity.getApiRetrofit(loggedOut, ApiResponse.class).commitFeedback(null, "x");
        loggedOut.await();
        assertEquals("-3", loggedOut.code);

        // Loopback port 1 is expected to refuse the connection. The finally block restores the
        // stub's URL so that later tests in the same process still reach it.
        System.setProperty("taodianke.api.url", "http://127.0.0.1:1/");
        try {
            Recorder unreachable = new Recorder();
            activity.getApiRetrofit(unreachable, ApiResponse.class).commitFeedback("t", "x");
            unreachable.await();
            assertEquals("-1", unreachable.code);
        } finally {
            System.setProperty("taodianke.api.url", server.baseUrl());
        }
    }

    @Test
    public void pagesEndWithHasnextZero() throws Exception {
        BaseActivity activity = start(AboutActivity.class, null);
        String token = loginAs("13800000001");
        int page = 1;
        int total = 0;
        while (true) {
            Recorder r = new Recorder();
            activity.getApiRetrofit(r, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {}.getType())
                    .getRecommendGoods(token, String.valueOf(page));
            r.await();
            // The assertion message is built only from a failed reply, showing its code and error.
            assertNull(r.error == null ? null : r.code + r.error, r.error);
            total += ((ArrayList<?>) r.success.getData()).size();
            // Any hasnext other than "1", including null, ends the loop. page is then the last
            // page.
            if (!"1".equals(r.success.getHasnext())) {
                break;
            }
            page++;
        }
        // At least two pages must have been read, otherwise the paging was not really exercised.
        assertTrue(page > 1);
        Recorder past = new Recorder();
        activity.getApiRetrofit(past, new TypeToken<ApiResponse<ArrayList<GoodsItem>>>() {}.getType())
                .getRecommendGoods(token, String.valueOf(page + 1));
        past.await();
        assertEquals(0, ((ArrayList<?>) past.success.getData()).size());
        assertTrue(total > 10);
    }

    @Test
    public void preferencesKeepStateAndOrder() throws Exception {
        BaseActivity activity = start(AboutActivity.class, null);
        activity.setToken(null);
        assertNull(activity.getToken());
        assertEquals(0, activity.getSelectGoodsList().size());

        GoodsItem a = new GoodsItem();
        a.setNum_iid("a");
        GoodsItem b = new GoodsItem();
        b.setNum_iid("b");
        activity.setLookHistory(a);
        activity.setLookHistory(b);
        activity.setLookHistory(a);
        // Re-adding an item keeps a single entry and moves it to the end, so the add order a, b, a
        // reads as [b, a].
        assertEquals("[b, a]", new ArrayList<>(activity.getLookHistory().keySet()).toString());
        activity.removeLookHistory("a");
        activity.removeLookHistory("b");
        // Removing the last entry leaves no history at all: the read returns null, not an empty
        // map.
        assertNull(activity.getLookHistory());

        // each read is a fresh copy: changing it changes nothing stored
        ArrayList<String> selected = activity.getSelectGoodsList();
        selected.add("1");
        activity.setSelectGoodsList(selected);
        activity.getSelectGoodsList().clear();
        // Clearing a fresh read does not touch the stored list, which still holds the one item
        // saved before.
        assertEquals(1, activity.getSelectGoodsList().size());
    }

    /** The web pages the app opens answer with their own thing's data; an item's QR code holds its coupon link. */
    @Test
    public void linkedPagesAndQrCodeHoldTheirOwnData() throws Exception {
        BaseActivity activity = start(AboutActivity.class, null);
        Recorder r = new Recorder();
        activity.getApiRetrofit(r, new TypeToken<ApiResponse<GoodsDetail>>() {}.getType())
                .getGoodsDetail(loginAs("13800000001"), "5630001", "tdk", "");
        r.await();
        GoodsDetail detail = (GoodsDetail) r.success.getData();
        // The QR image is fetched from the server and decoded, and it must hold exactly the item's
        // coupon URL.
        try (InputStream in = new URL(detail.getQrcode_url()).openStream()) {
            assertEquals(detail.getUrl(), qrCodeOf(BitmapFactory.decodeStream(in)));
        }

        String base = AppConstants.getBaseUrl();
        String[][] pages = {{AppConstants.NEWS_URL, "结算时间调整通知"}, {base + "static/notice/1.html", "次日申请提现"},
                {base + "static/start/index.html", "欢迎使用"}, {base + "static/notice/guide.html?uid=1", "推广新手指南"},
                {base + "Public/registerAgreement", "用户注册协议"}, {detail.getDetail_url(), detail.getTitle()},
                {detail.getMore_url(), detail.getUrl().replace("&", "&amp;")}, {base + "static/topic/2.html", "辣条零食大礼包"},
                {base + "static/topic/index.html?uid=1&ids=5650001&title=%E5%A5%BD%E7%89%A9&desc=x", "蓝牙耳机半入耳式"}};
        for (String[] page : pages) {
            try (InputStream in = new URL(page[0]).openStream()) {
                // The "\A" delimiter makes next() return the whole body as one token.
                String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                // On failure the message shows the URL and the body received.
                assertTrue(page[0] + " " + body, body.contains(page[1]));
            }
        }
    }
}
