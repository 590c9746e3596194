/*
 * One home news item parsed by Gson; only its title is kept.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 首页快报
 */
public class News implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
}
