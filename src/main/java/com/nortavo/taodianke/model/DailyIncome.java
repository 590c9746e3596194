/*
 * Serializable row for one day: day, total_gmv, paid_income, paid_num and settlement_income, all
 * Strings passed through unchanged by their accessors.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

public class DailyIncome implements Serializable {

    private String total_gmv;
    private String day;
    private String paid_income;
    private String paid_num;
    public String getTotal_gmv() {
        return total_gmv;
    }

    public void setTotal_gmv(String total_gmv) {
        this.total_gmv = total_gmv;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPaid_num() {
        return paid_num;
    }

    public void setPaid_num(String paid_num) {
        this.paid_num = paid_num;
    }

    public String getPaid_income() {
        return paid_income;
    }

    public void setPaid_income(String paid_income) {
        this.paid_income = paid_income;
    }

    public String getSettlement_income() {
        return settlement_income;
    }

    public void setSettlement_income(String settlement_income) {
        this.settlement_income = settlement_income;
    }

    /**
     * Declared after its accessors, but Java field order has no effect, so this placement changes
     * nothing. Like the other fields it is null until set.
     */
    private String settlement_income;
}
