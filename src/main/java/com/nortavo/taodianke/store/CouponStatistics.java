/*
 * Holds coupon usage totals (count, income and coupon money) as strings, next to the list of
 * Coupon records they summarise; it has no logic, only getters and setters.
 */
package com.nortavo.taodianke.store;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * 代金券统计信息
 * </p>
 */
public class CouponStatistics implements Serializable {
    private String total_num;
    private String total_income;
    private String total_coupon_money;
    /**
     * The same Coupon type that CouponAdapter renders; it stays null until setList is called.
     */
    private ArrayList<Coupon> list;

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getTotal_income() {
        return total_income;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public String getTotal_coupon_money() {
        return total_coupon_money;
    }

    public void setTotal_coupon_money(String total_coupon_money) {
        this.total_coupon_money = total_coupon_money;
    }

    public ArrayList<Coupon> getList() {
        return list;
    }

    public void setList(ArrayList<Coupon> list) {
        this.list = list;
    }
}
