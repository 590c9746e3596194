/*
 * Serializable record of one redeemed coupon, with every value kept as a String. Being
 * Serializable lets PrefsStore.saveObject store it. used_time holds epoch seconds, which is the
 * form DateUtils.formatTimestamp reads.
 */
package com.nortavo.taodianke.store;

import java.io.Serializable;

/**
 * A redeemed coupon in the local history. used_time is epoch seconds.
 */
public class Coupon implements Serializable {

    private String coupon_sn;
    private String money;
    private String limit_money;
    private String used_time;

    public String getCoupon_sn() {
        return coupon_sn;
    }

    public void setCoupon_sn(String coupon_sn) {
        this.coupon_sn = coupon_sn;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLimit_money() {
        return limit_money;
    }

    public void setLimit_money(String limit_money) {
        this.limit_money = limit_money;
    }

    public String getUsed_time() {
        return used_time;
    }

    public void setUsed_time(String used_time) {
        this.used_time = used_time;
    }
}
