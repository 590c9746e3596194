/*
 * Serializable carrier for one coupon result: coupon_money, commission, commission_rate,
 * turn_chain_item_info, pic_url, coupon_url and kou_ling. Each is a String behind a plain getter
 * and setter, with no conversion.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

public class CouponItem implements Serializable {
    /**
     * Amounts and rates are held as text, so callers parse them before any arithmetic. The class
     * has only the implicit constructor, so every field reads as null until its setter runs.
     */
    private String coupon_money;
    private String commission;
    private String commission_rate;
    private String turn_chain_item_info;
    private String pic_url;
    private String coupon_url;
    private String kou_ling;

    public String getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(String commission_rate) {
        this.commission_rate = commission_rate;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getTurn_chain_item_info() {
        return turn_chain_item_info;
    }

    public void setTurn_chain_item_info(String turn_chain_item_info) {
        this.turn_chain_item_info = turn_chain_item_info;
    }

    public String getCoupon_url() {
        return coupon_url;
    }

    public void setCoupon_url(String coupon_url) {
        this.coupon_url = coupon_url;
    }

    public String getKou_ling() {
        return kou_ling;
    }

    public void setKou_ling(String kou_ling) {
        this.kou_ling = kou_ling;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
