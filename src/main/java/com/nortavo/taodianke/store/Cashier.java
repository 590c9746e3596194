/*
 * Holds one cashier account as plain string fields with getters and setters and no logic of its
 * own; CashierAdapter shows its name and mobile in a row and sends the whole object as a Handler
 * message payload.
 */
package com.nortavo.taodianke.store;

import java.io.Serializable;

/**
 * <p>
 * 收银员账户
 * </p>
 */
public class Cashier implements Serializable {
    private String cashier_id;
    private String real_name;
    private String cashier_mobile;
    /**
     * Compared as a string: CashierAdapter treats only "1" as enabled, and null or any other value
     * as disabled.
     */
    private String status;
    private String open_time;

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getCashier_mobile() {
        return cashier_mobile;
    }

    public void setCashier_mobile(String cashier_mobile) {
        this.cashier_mobile = cashier_mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }
}
