/*
 * Declares the server's HTTP endpoints as a Retrofit interface, each method mapping a relative
 * path to a GET or a form-encoded POST. Parameters arrive either as single named values or as a
 * string map; GET methods put them in the query string and @FormUrlEncoded POST methods put them
 * in the request body. Every method returns an unsent Call with a raw ResponseBody left for the
 * caller to parse, so nothing goes over the network until the Call is executed or enqueued, and
 * each Call can run only once.
 */
package com.nortavo.taodianke.network;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * 用户登录
     * @param account
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("Public/login")
    Call<ResponseBody> login(@Field("username")String account, @Field("password")String password);

    /**
     * 注册重置密码
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("Public/registerForget")
    Call<ResponseBody> registerForget(@FieldMap Map<String, String> data);

    /**
     * 搜索商品
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("Item/search")
    Call<ResponseBody> searchItems(@FieldMap Map<String, String> data);

    /**
     * 获取首页轮播
     * @param data
     * @return
     */
    @GET("Index/getAdvert")
    Call<ResponseBody> getAdvert(@QueryMap Map<String, String> data);

    /**
     * 获取类目列表
     * @param data
     * @return
     */
    @GET("Index/cate")
    Call<ResponseBody> getCategories(@QueryMap Map<String, String> data);

    /**
     * 获取首页
     * @return
     */
    @GET("Index/index")
    Call<ResponseBody> getHomeIndex(@QueryMap Map<String, String> data);

    /**
     * 获取商品详情
     * @param data
     * @return
     */
    @GET("Item/detail")
    Call<ResponseBody> getItemDetail(@QueryMap Map<String, String> data);

    /**
     * 商品列表
     * @return
     */
    @GET("Item/index")
    Call<ResponseBody> listItems(@QueryMap Map<String, String> data);

    /**
     * 获取订单
     * @return
     */
    @GET("Balance/getOrder")
    Call<ResponseBody> getOrders(@QueryMap Map<String, String> data);

    /**
     * Posts every entry of the map as a form field, so the caller's map alone decides which fields
     * the request carries.
     */
    @FormUrlEncoded
    @POST("User/addBank")
    Call<ResponseBody> addBank(@FieldMap Map<String, String> data);

    /**
     * Same form-posting pattern as addBank; an empty map sends a form body with no fields.
     */
    @FormUrlEncoded
    @POST("Public/sendCode")
    Call<ResponseBody> sendCode(@FieldMap Map<String, String> data);
    /**
     * 获取高佣金商品ids
     * @param data
     * @return
     */
    @GET("Item/highApply")
    Call<ResponseBody> getHighApply(@QueryMap Map<String, String> data);

    /**
     * 修改用户信息
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("User/updateInfo")
    Call<ResponseBody> updateInfo(@FieldMap Map<String, String> data);

    /**
     * 获取分销结算
     * @param data
     * @return
     */
    @GET("Proxy/subProxyOrderCommission")
    Call<ResponseBody> getSubProxyOrderCommission(@QueryMap Map<String, String> data);

    /**
     * 应用初始化
     * @return
     */
    @GET("Public/appLoadInit")
    Call<ResponseBody> appLoadInit();

    /**
     * 搜索账户余额
     * @param data
     * @return
     */
    @GET("Balance/search")
    Call<ResponseBody> searchBalance(@QueryMap Map<String, String> data);

    /**
     * 获取系统消息列表
     * @param data
     * @return
     */
    @GET("Notice/index")
    Call<ResponseBody> listNotices(@QueryMap Map<String, String> data);

    /**
     * 获取优质商品列表
     * @param data
     * @return
     */
    @GET("Item/special")
    Call<ResponseBody> getSpecialItems(@QueryMap Map<String, String> data);

    /**
     * 修改分销子分销比例
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("Proxy/subProxyRatio")
    Call<ResponseBody> updateSubProxyRatio(@FieldMap Map<String, String> data);

    /**
     * 修改密码
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("User/updatePassword")
    Call<ResponseBody> updatePassword(@FieldMap Map<String, String> data);

    /**
     * 获取推荐商品
     * @param data
     * @return
     */
    @GET("Item/similar")
    Call<ResponseBody> getSimilarItems(@QueryMap Map<String, String> data);

    /**
     * 添加话题
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("Topic/add")
    Call<ResponseBody> addTopic(@FieldMap Map<String, String> data);

    /**
     * 话题列表
     * @param data
     * @return
     */
    @GET("Topic/index")
    Call<ResponseBody> listTopics(@QueryMap Map<String, String> data);

    /**
     * 管理员列表
     * @param data
     * @return
     */
    @GET("Cashier/index")
    Call<ResponseBody> listCashiers(@QueryMap Map<String, String> data);

    /**
     * 添加管理员
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("Cashier/add")
    Call<ResponseBody> addCashier(@FieldMap Map<String, String> data);

    /**
     * 修改管理员
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("Cashier/edit")
    Call<ResponseBody> editCashier(@FieldMap Map<String, String> data);

    /**
     * 用户反馈
     * @return
     */
    @FormUrlEncoded
    @POST("Suggest/add")
    Call<ResponseBody> addSuggestion(@Field("token") String token,@Field("info") String info);

    /**
     * 优惠券商品列表
     * @param data
     * @return
     */
    @GET("Coupon/index")
    Call<ResponseBody> listCoupons(@QueryMap Map<String, String> data);

    /**
     * 使用优惠券
     * @param data
     * @return
     */
    @GET("Coupon/useCoupon")
    Call<ResponseBody> useCoupon(@QueryMap Map<String, String> data);

    /**
     * 优惠券详情
     * @param data
     * @return
     */
    @GET("Coupon/detail")
    Call<ResponseBody> getCouponDetail(@QueryMap Map<String, String> data);

    /**
     * 分销商列表
     * @param token
     * @param page
     * @return
     */
    @GET("Proxy/subProxy")
    Call<ResponseBody> subProxy(@Query("token") String token, @Query("page") String page);

    /**
     *检查应用版本更新信息
     * @return 版本更新信息
     */
    @GET("Public/checkUpdate")
    Call<ResponseBody> checkUpdate(@Query("ver") String vc, @Query("plat") String plat);

    /**
     * 检查微信是否登录
     * @param data
     * @return
     */
    @GET("WeChatRobot/checkLogin")
    Call<ResponseBody> checkWeChatLogin(@QueryMap Map<String, String> data);

    /**
     * 提现列表
     * @param token
     * @param page
     * @return
     */
    @GET("User/cashList")
    Call<ResponseBody> listCash(@Query("token") String token, @Query("page") String page);

    /**
     * Paged list call whose token and page go out as separate query parameters; page is a String,
     * so the caller formats the number, and a null value is dropped from the URL rather than sent
     * empty.
     */
    @GET("User/like")
    Call<ResponseBody> listLikes(@Query("token") String token, @Query("page") String page);

    /**
     * Another map-driven form POST, where each map entry becomes one url-encoded field in the
     * body.
     */
    @FormUrlEncoded
    @POST("Item/oneKeyTurnChain")
    Call<ResponseBody> oneKeyTurnChain(@FieldMap Map<String, String> data);

    /**
     * Uses GET, so the item id reaches the server in the query string under the name num_iid,
     * while the Java parameter is named itemId.
     */
    @GET("User/addLike")
    Call<ResponseBody> addLike(@Query("token") String token, @Query("num_iid") String itemId);

    /**
     * Mirrors addLike against User/delLike, with the same two query parameters.
     */
    @GET("User/delLike")
    Call<ResponseBody> delLike(@Query("token") String token, @Query("num_iid") String itemId);

    /**
     * Map-driven GET whose entries are appended as query parameters in the map's iteration order.
     */
    @GET("WeChatRobot/getQRString")
    Call<ResponseBody> getQrString(@QueryMap Map<String, String> data);

    /**
     * Form POST whose fields come wholly from the map, like the other map-taking WeChatRobot
     * calls.
     */
    @FormUrlEncoded
    @POST("WeChatRobot/mass")
    Call<ResponseBody> massSend(@FieldMap Map<String, String> data);

    /**
     * 客户列表
     * @param data
     * @return
     */
    @GET("Proxy/customerList")
    Call<ResponseBody> listCustomers(@QueryMap Map<String, String> data);

    /**
     * Sends only the token, as a query parameter; getUserInfo below sends the same single value by
     * POST instead.
     */
    @GET("User/cash")
    Call<ResponseBody> getCash(@Query("token") String token);


    /**
     * Query-map GET in the same pattern as the other Index calls.
     */
    @GET("Index/getAppModule")
    Call<ResponseBody> getAppModule(@QueryMap Map<String, String> data);

    @FormUrlEncoded
    @POST("User/index")
    Call<ResponseBody> getUserInfo(@Field("token") String token);

    /**
     * Token-only GET, sending token as its single query parameter.
     */
    @GET("Balance/index")
    Call<ResponseBody> getBalance(@Query("token") String token);

    /**
     * Query-map GET; the token and any other parameters must already be in the caller's map, since
     * none are added here.
     */
    @GET("Proxy/getWxQrcode")
    Call<ResponseBody> getWxQrcode(@QueryMap Map<String, String> data);

    /**
     * 一次结算的订单
     */
    @GET("User/cashOrder")
    Call<ResponseBody> listCashOrders(@QueryMap Map<String, String> data);
}
