/*
 * One settlement record parsed by Gson; every field, amount and both times included, stays the
 * String the server sent, so values must be parsed before arithmetic or date formatting.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 结算记录
 */
public class SettleItem implements Serializable {

    private String id;
    private String amount;
    private String status;
    private String add_time;
    private String settlement_time;
    private String bank_account;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getSettlement_time() {
        return settlement_time;
    }

    public String getBank_account() {
        return bank_account;
    }
}
