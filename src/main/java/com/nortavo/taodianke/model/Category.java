/*
 * One goods category as parsed by Gson, holding the server id and a display name.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 商品分类; kept inside CategoryCache, so Serializable.
 */
public class Category implements Serializable {

    private String cate_id;
    private String name;

    public Category() {
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getName() {
        return name;
    }

    /**
     * The only setter, so name can be replaced after parsing while cate_id stays as received.
     */
    public void setName(String name) {
        this.name = name;
    }
}
