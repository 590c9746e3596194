/*
 * One topic parsed by Gson, giving a title, a short description and the url it points to.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 专题
 */
public class Topic implements Serializable {

    private String title;
    private String url;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
