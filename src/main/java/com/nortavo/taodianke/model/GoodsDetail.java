/*
 * Serializable record of one product's details: title, pic_url, num_iid, price and coupon_price,
 * quan, volume, several link fields, intro and desc, yong_jin and commission_rate, goods_type,
 * kou_ling, is_like and uname, plus an in-memory Bitmap. Every text value is a String that its
 * getter and setter pass through unchanged. Nothing is parsed, validated or defaulted, and no
 * field is derived from another.
 */
package com.nortavo.taodianke.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GoodsDetail implements Serializable {
    private String title;
    private String pic_url;
    private String num_iid;
    private String coupon_price;
    private String price;
    private String quan;
    private String volume;
    private String detail_url;
    private String qrcode_url;
    private String intro;
    private String more_url;
    private String yong_jin;
    private String commission_rate;
    private String goods_type;
    /**
     * num_iid is one of only two values the constructor assigns, so it is the field most callers
     * can rely on after construction. It can still be null if the caller passed null.
     */
    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    /**
     * url is separate from detail_url, more_url and qrcode_url. Each has its own accessor pair,
     * and none is filled from another.
     */
    private String url;

    private String desc;
    private String kou_ling;
    /**
     * is_like is kept as a String rather than a boolean, so callers compare its text. It is null
     * until its setter runs.
     */
    private String is_like;
    /**
     * In-memory image that only setBitmap assigns. It is independent of pic_url and stays null
     * unless set.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }



    /**
     * This is the only constructor, so every instance starts with just pic_url and num_iid. All
     * other fields, the bitmap included, stay null until their setters run. The class has no
     * no-argument constructor.
     */
    public GoodsDetail(String pic_url, String num_iid) {
        this.pic_url = pic_url;
        this.num_iid = num_iid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * Field order has no effect in Java, so declaring uname here, after its accessors, changes
     * nothing.
     */
    private String uname;

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(String commission_rate) {
        this.commission_rate = commission_rate;
    }

    public String getYong_jin() {
        return yong_jin;
    }

    public void setYong_jin(String yong_jin) {
        this.yong_jin = yong_jin;
    }



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * price and coupon_price are independent strings. Nothing here computes one from the other or
     * from quan.
     */
    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMore_url() {
        return more_url;
    }

    public void setMore_url(String more_url) {
        this.more_url = more_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKou_ling() {
        return kou_ling;
    }

    public void setKou_ling(String kou_ling) {
        this.kou_ling = kou_ling;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }
}
