/*
 * Serializable snapshot of sales and payout figures. It holds GMV values for today, yesterday, the
 * month and overall; settled, unsettled, paid and withdrawable amounts; and per-day success
 * amounts. Every figure is a String held exactly as set, with no parsing or arithmetic.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

public class SalesStats implements Serializable {
    /**
     * All amounts are text, so a caller parses them before comparing or summing. A field that was
     * never set reads as null, not zero.
     */
    private String wait_withdraw_amount;
    private String current_day_success_amount;
    private String month_gmv;//月销售
    private String total_gmv;//总销售
    private String pro_day_success_amount;
    private String amount;
    private String current_month_pay_amount;
    /**
     * no_settlement_amount and settlement_amount are independent fields. Nothing here ties their
     * sum to any total.
     */
    private String no_settlement_amount;
    private String settlement_amount;//已结算金额
    /**
     * today_gmv and yesterday_gmv are stored separately from month_gmv and total_gmv. No field is
     * derived from another, so updating one figure leaves the rest unchanged.
     */
    private String today_gmv;
    private String yesterday_gmv;
    /**
     * Declared last while its accessors come first, but member order has no effect on behavior.
     */
    private String paid_amount;

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getWait_withdraw_amount() {
        return wait_withdraw_amount;
    }

    public void setWait_withdraw_amount(String wait_withdraw_amount) {
        this.wait_withdraw_amount = wait_withdraw_amount;
    }

    public String getCurrent_day_success_amount() {
        return current_day_success_amount;
    }

    public void setCurrent_day_success_amount(String current_day_success_amount) {
        this.current_day_success_amount = current_day_success_amount;
    }

    public String getPro_day_success_amount() {
        return pro_day_success_amount;
    }

    public void setPro_day_success_amount(String pro_day_success_amount) {
        this.pro_day_success_amount = pro_day_success_amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrent_month_pay_amount() {
        return current_month_pay_amount;
    }

    public void setCurrent_month_pay_amount(String current_month_pay_amount) {
        this.current_month_pay_amount = current_month_pay_amount;
    }

    public String getNo_settlement_amount() {
        return no_settlement_amount;
    }

    public void setNo_settlement_amount(String no_settlement_amount) {
        this.no_settlement_amount = no_settlement_amount;
    }

    public String getSettlement_amount() {
        return settlement_amount;
    }

    public void setSettlement_amount(String settlement_amount) {
        this.settlement_amount = settlement_amount;
    }

    public String getToday_gmv() {
        return today_gmv;
    }

    public void setToday_gmv(String today_gmv) {
        this.today_gmv = today_gmv;
    }

    public String getYesterday_gmv() {
        return yesterday_gmv;
    }

    public void setYesterday_gmv(String yesterday_gmv) {
        this.yesterday_gmv = yesterday_gmv;
    }

    public String getMonth_gmv() {
        return month_gmv;
    }

    public void setMonth_gmv(String month_gmv) {
        this.month_gmv = month_gmv;
    }

    public String getTotal_gmv() {
        return total_gmv;
    }

    public void setTotal_gmv(String total_gmv) {
        this.total_gmv = total_gmv;
    }
}
