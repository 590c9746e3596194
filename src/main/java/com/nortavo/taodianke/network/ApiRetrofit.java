/*
 * Drives every server call of the app: a caller builds an instance with a callback, the reply
 * type, an optional refresh layout and a loading flag, then calls one request method. That method
 * packs its arguments into form fields, gets a Call from the shared ApiService and hands it to
 * send. send reads the raw body and parses it with Gson into the given type, and deliver posts the
 * outcome to the main thread, closing the dialog and refresh indicators before the callback runs.
 * The service is static, shared by all instances and rebuilt only when the base URL changes.
 */
package com.nortavo.taodianke.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.constants.AppConstants;
import com.nortavo.taodianke.model.ApiResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * What getApiRetrofit returns: one method per request. Each sends its request through ApiService,
 * parses the reply with Gson into the given type and hands it to the callback on the main thread:
 * code "0" to onSuccess, any other code or a failure to onError(code, exception carrying msg).
 */
public class ApiRetrofit {

    /**
     * Shared by every instance; Gson keeps no per-call state, so concurrent replies can use the
     * same object.
     */
    private static final Gson GSON = new Gson();
    /**
     * deliver posts every outcome through this, so the dialog, the refresh layout and the callback
     * are always touched on the main thread, whatever thread the Retrofit callback ran on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Base URL the cached service was built for; getService compares it with the current one to
     * detect a switch.
     */
    private static String serviceUrl;
    /**
     * Cached service shared by all instances; it is read and replaced only inside the synchronized
     * getService.
     */
    private static ApiService service;

    /**
     * May be null; then no loading dialog is shown or closed, even when showLoading is true.
     */
    private final BaseActivity activity;
    private final ResultCallback callback;
    /**
     * Gson target for the whole reply, expected to describe an ApiResponse, e.g.
     * ApiResponse<List<Banner>>; if it names some other class, the assignment in send throws a
     * ClassCastException, which is caught and reported as code "-1".
     */
    private final Type type;
    /**
     * Optional; when set, deliver ends both its refresh and its load-more animation whatever the
     * outcome.
     */
    private final SmartRefreshLayout refreshLayout;
    /**
     * With a non-null activity, a progress dialog is shown in send and closed again in deliver.
     */
    private final boolean showLoading;

    /**
     * Only stores the per-call settings; the static service is not touched until a request method
     * runs.
     */
    public ApiRetrofit(BaseActivity activity, ResultCallback callback, Type type, SmartRefreshLayout refreshLayout, boolean showLoading) {
        this.activity = activity;
        this.callback = callback;
        this.type = type;
        this.refreshLayout = refreshLayout;
        this.showLoading = showLoading;
    }

    /**
     * The service for the current base URL (AppConstants.getBaseUrl()).
     */
    static synchronized ApiService getService() {
        String url = AppConstants.getBaseUrl();
        // Rebuilt when nothing is cached yet or AppConstants now returns a different base URL, so
        // a server switch takes effect on the next request, while calls already enqueued keep the
        // old service.
        if (service == null || !url.equals(serviceUrl)) {
            // HeaderInterceptor is added as an application interceptor, so it sees every request
            // this client sends.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
            // No converter factory is added, so ApiService methods return raw ResponseBody and all
            // parsing happens in send.
            service = new Retrofit.Builder().baseUrl(url).client(client).build().create(ApiService.class);
            // Recorded only after the build succeeded, so a build that throws leaves the old
            // service and URL pair intact.
            serviceUrl = url;
        }
        return service;
    }

    /**
     * Turns alternating key, value arguments into form fields; e.g. params("token", "t1", "page",
     * null) gives {token=t1, page=""}, so a null value is sent as an empty field instead of being
     * dropped. A trailing key without a value is skipped because the loop needs i + 1 in range,
     * and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Shows the dialog before enqueueing so it is visible while the request runs; every path out
     * of the Retrofit callback ends in exactly one deliver call, which closes it again.
     */
    private void send(Call<ResponseBody> call) {
        if (showLoading && activity != null) {
            activity.showProgressDialog("加载中...", true);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ApiResponse result = null;
                String code;
                String msg;
                try {
                    // A non-2xx response is not parsed, so code and msg fall back to the HTTP
                    // status; e.g. a 404 gives code "404" with the status text as msg.
                    ResponseBody body = response.isSuccessful() ? response.body() : null;
                    if (body != null) {
                        // body.string() reads the whole body; the Type decides the class of data,
                        // an empty body makes Gson return null, and malformed JSON throws a
                        // runtime parse error.
                        result = GSON.fromJson(body.string(), type);
                    }
                    // When nothing was parsed, a 200 reply yields code "200", which is not "0", so
                    // the caller still gets onError.
                    code = result != null ? result.getCode() : String.valueOf(response.code());
                    msg = result != null ? result.getMsg() : response.message();
                } catch (IOException | RuntimeException e) {
                    code = "-1";
                    msg = e.getMessage();
                }
                // failure is null here, so onError receives a new Exception built from msg.
                deliver(result, code, msg, null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures and cancelled calls land here; the original Throwable goes to
                // onError unchanged, with the same code "-1" that parse errors get.
                deliver(null, "-1", null, t);
            }
        });
    }

    /**
     * Runs on the main thread through MAIN, so callers may update views in either callback; the
     * cleanup comes first, so the callback sees the dialog and refresh indicators already closed.
     */
    private void deliver(final ApiResponse result, final String code, final String msg, final Throwable failure) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (showLoading && activity != null) {
                    activity.closeProgressDialog();
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                }
                // Success needs both a parsed reply and code "0"; any other code, even with data
                // present, goes to onError with the server msg, e.g. {"code":"2","msg":"x"} gives
                // onError("2", new Exception("x")).
                if (result != null && "0".equals(code)) {
                    callback.onSuccess(result);
                } else {
                    // msg can be null, e.g. for a parsed reply without msg, giving an Exception
                    // with a null message.
                    callback.onError(code, failure != null ? failure : new Exception(msg));
                }
            }
        });
    }

    // ---------- account ----------

    public void login(String phone, String password) {
        // login passes phone and password as separate ApiService arguments instead of a params
        // map.
        send(getService().login(phone, password));
    }

    public void requestSmsCode(String action, String mobile) {
        send(getService().sendCode(params("action", action, "mobile", mobile)));
    }

    /**
     * Every argument goes out under the key written next to it; a null recommend is sent as an
     * empty field by params.
     */
    public void submitRegister(String action, String mobile, String code, String password, String rePassword, String recommend) {
        send(getService().registerForget(params("action", action, "mobile", mobile, "code", code,
                "password", password, "repassword", rePassword, "recommend", recommend)));
    }

    public void modifyPassword(String token, String oldPassword, String newPassword) {
        send(getService().updatePassword(params("token", token, "old_password", oldPassword, "new_password", newPassword)));
    }

    public void getUserInfo(String token) {
        send(getService().getUserInfo(token));
    }

    public void updateUsername(String token, String username) {
        send(getService().updateInfo(params("token", token, "username", username)));
    }

    public void commitFeedback(String token, String content) {
        send(getService().addSuggestion(token, content));
    }

    public void fetchImageInfo() {
        send(getService().appLoadInit());
    }

    public void checkUpdate(String version, String platform) {
        send(getService().checkUpdate(version, platform));
    }

    public void bindAccount(String token, String type, String account, String realName) {
        send(getService().addBank(params("token", token, "type", type, "account", account, "real_name", realName)));
    }

    public void applySettle(String token) {
        send(getService().getCash(token));
    }

    public void getSettleDetails(String token, String page) {
        send(getService().listCash(token, page));
    }

    // ---------- goods ----------

    public void getHomeBanners(String token) {
        send(getService().getAdvert(params("token", token)));
    }

    public void getHomeCategories(String token) {
        send(getService().getCategories(params("token", token)));
    }

    public void getHomeMenus(String token) {
        send(getService().getAppModule(params("token", token)));
    }

    public void getHomeNews(String token) {
        send(getService().listNotices(params("token", token)));
    }

    public void getRecommendGoods(String token, String page) {
        send(getService().getHomeIndex(params("token", token, "page", page)));
    }

    /**
     * Goods of a category (or of a keyword, as the home tab passes it), sorted by sort.
     */
    public void getCategoryGoods(String token, String cateId, String page, String sort) {
        // The search text goes out under cate_id, and sort and page are passed through as given.
        send(getService().listItems(params("token", token, "cate_id", cateId, "page", page, "sort", sort)));
    }

    public void getGoodsListByType(String token, String type, String page) {
        send(getService().getSpecialItems(params("token", token, "type", type, "page", page)));
    }

    public void searchGoods(String token, String keyword, String sort, boolean firstSearch, String page) {
        send(getService().searchItems(params("token", token, "keyword", keyword, "sort", sort, "page", page)));
    }

    public void getGoodsDetail(String token, String numIid, String goodsType, String pid) {
        send(getService().getItemDetail(params("token", token, "num_iid", numIid, "goods_type", goodsType, "pid", pid)));
    }

    public void getRecommend(String token, String numIid) {
        send(getService().getSimilarItems(params("token", token, "num_iid", numIid)));
    }

    public void requestShareAuth(String token, String numIid, String commissionRate) {
        send(getService().getHighApply(params("token", token, "num_iid", numIid, "commission_rate", commissionRate)));
    }

    public void getCollectList(String token, String page) {
        send(getService().listLikes(token, page));
    }

    public void collect(String token, String numIid) {
        send(getService().addLike(token, numIid));
    }

    public void uncollect(String token, String numIid) {
        send(getService().delLike(token, numIid));
    }

    public void turnChain(String token, String link) {
        send(getService().oneKeyTurnChain(params("token", token, "link", link)));
    }

    // ---------- topics and group messages ----------

    public void getTopicList(String token, String page) {
        send(getService().listTopics(params("token", token, "page", page)));
    }

    public void createTopic(String token, String title, String desc, String ids) {
        send(getService().addTopic(params("token", token, "title", title, "desc", desc, "ids", ids)));
    }

    public void getWechatQrCode(String token) {
        send(getService().getQrString(params("token", token)));
    }

    public void checkWechatLogin(String token) {
        send(getService().checkWeChatLogin(params("token", token)));
    }

    public void sendWechatGroupMessage(String token, String type, String text, String imageUrl, String groups) {
        send(getService().massSend(params("token", token, "type", type, "text", text, "image_url", imageUrl, "groups", groups)));
    }

    // ---------- earnings, orders and sub-distributors ----------

    public void getSalesStats(String token) {
        send(getService().getBalance(token));
    }

    public void getStatistics(String token, String start, String end, String zoneId) {
        send(getService().searchBalance(params("token", token, "start", start, "end", end, "zone_id", zoneId)));
    }

    public void getOrders(String token, String status, String start, String end, String page) {
        send(getService().getOrders(params("token", token, "status", status, "start", start, "end", end, "page", page)));
    }

    public void getSubordinates(String token, String page) {
        send(getService().subProxy(token, page));
    }

    public void setRatio(String token, String proxyId, String ratio) {
        send(getService().updateSubProxyRatio(params("token", token, "proxy_id", proxyId, "ratio", ratio)));
    }

    public void getSubordinateProfit(String token, String pid, String page) {
        send(getService().getSubProxyOrderCommission(params("token", token, "pid", pid, "page", page)));
    }

    public void getWithdrawProfit(String token, String withdrawId, String page) {
        send(getService().listCashOrders(params("token", token, "withdraw_id", withdrawId, "page", page)));
    }

    public void getPosterInfo(String token) {
        send(getService().getWxQrcode(params("token", token)));
    }

    public void getPosterRecords(String token, String start, String end, String page) {
        send(getService().listCustomers(params("token", token, "start", start, "end", end, "page", page)));
    }

    // ---------- store ----------

    public void queryCoupon(String token, String couponSn) {
        send(getService().getCouponDetail(params("token", token, "coupon_sn", couponSn)));
    }

    public void useCoupon(String token, String couponSn) {
        send(getService().useCoupon(params("token", token, "coupon_sn", couponSn)));
    }

    public void getCouponHistory(String token, String cashierId, String start, String end) {
        send(getService().listCoupons(params("token", token, "cashier_id", cashierId, "start", start, "end", end)));
    }

    public void getCashierList(String token, String page) {
        send(getService().listCashiers(params("token", token, "page", page)));
    }

    public void addCashier(String token, String name, String phone) {
        // name and phone are sent under the server keys real_name and cashier_mobile, not under
        // their argument names.
        send(getService().addCashier(params("token", token, "real_name", name, "cashier_mobile", phone)));
    }

    public void updateCashierStatus(String token, String cashierId, String status) {
        send(getService().editCashier(params("token", token, "cashier_id", cashierId, "status", status)));
    }
}
