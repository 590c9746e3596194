/*
 * Serializable product row: id and num_iid, title, pic_url, price and coupon_price, shop_type,
 * type and goods_type, quan, num and snum, yong_jin, volume, commission_rate, tao_kou, uname,
 * qr_code_url, and an in-memory Bitmap. Each value is stored and returned exactly as given.
 * Nothing is parsed, derived or checked.
 */
package com.nortavo.taodianke.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GoodsItem implements Serializable {
    /**
     * id and num_iid are separate fields with separate accessors. Nothing here copies one into the
     * other, so a caller has to read whichever one was filled.
     */
    private String id;
    private String title;
    private String pic_url;
    private String price;
    private String coupon_price;
    private String shop_type;
    private String quan;
    /**
     * num and snum are independent strings, and no relation between them is enforced here.
     */
    private String num;
    private String snum;
    private String yong_jin;
    private String volume;
    private String goods_type;
    private String tao_kou;
    private String uname;
    private String commission_rate;
    private String num_iid;
    /**
     * type, goods_type and shop_type are three separate fields, and setting one leaves the others
     * untouched.
     */
    private String type;
    /**
     * qr_code_url is text only. Any image for the item lives in the separate bitmap field.
     */
    private String qr_code_url;
    /**
     * Only setBitmap assigns this image, so it stays null otherwise. With no explicit constructor
     * the class has the implicit no-argument one, so every field starts null.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getQr_code_url() {
        return qr_code_url;
    }

    public void setQr_code_url(String qr_code_url) {
        this.qr_code_url = qr_code_url;
    }

    public String getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(String commission_rate) {
        this.commission_rate = commission_rate;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTao_kou() {
        return tao_kou;
    }

    public void setTao_kou(String tao_kou) {
        this.tao_kou = tao_kou;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getYong_jin() {
        return yong_jin;
    }

    public void setYong_jin(String yong_jin) {
        this.yong_jin = yong_jin;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSnum() {
        return snum;
    }

    public void setSnum(String snum) {
        this.snum = snum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
