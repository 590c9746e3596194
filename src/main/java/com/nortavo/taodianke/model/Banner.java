/*
 * One home carousel entry filled by Gson from reply data, holding an image, its url and a title.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class Banner implements Serializable {

    private String img;
    private String url;
    private String title;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
