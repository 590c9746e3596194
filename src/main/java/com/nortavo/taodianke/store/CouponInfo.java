/*
 * Serializable holder of a coupon's coupon_sn, money and limit_money strings, with getters only
 * and no setters.
 */
package com.nortavo.taodianke.store;

import java.io.Serializable;

/**
 * Coupon details from the server, shown before redeeming.
 */
public class CouponInfo implements Serializable {

    private String coupon_sn;
    private String money;
    private String limit_money;

    public String getCoupon_sn() {
        return coupon_sn;
    }

    public String getMoney() {
        return money;
    }

    public String getLimit_money() {
        return limit_money;
    }
}
