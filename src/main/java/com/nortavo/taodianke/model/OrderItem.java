/*
 * One order row parsed by Gson; every field, money and times included, stays the String the server
 * sent, so any arithmetic or date formatting has to parse it first.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderItem implements Serializable {

    private String img;
    private String title;
    private String pay_status;
    private String promoter;
    private String total_money;
    private String fee;
    private String create_time;
    private String shop_type_view;
    /**
     * item_is_online is a flag kept as text, not a boolean, so it is compared as a String.
     */
    private String item_is_online;
    /**
     * num_iid and goods_type are the same kinds of values that getGoodsDetail takes to load a
     * single item.
     */
    private String num_iid;
    private String goods_type;
    private String earning_time;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getPromoter() {
        return promoter;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getFee() {
        return fee;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getShop_type_view() {
        return shop_type_view;
    }

    public String getItem_is_online() {
        return item_is_online;
    }

    public String getNum_iid() {
        return num_iid;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getEarning_time() {
        return earning_time;
    }
}
