/*
 * One poster promotion record parsed by Gson: who joined, their avatar and when.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 海报推广记录. add_time is epoch seconds.
 */
public class PosterRecord implements Serializable {

    private String nickname;
    /**
     * Epoch seconds kept as a String, so parse it to a number before formatting a date.
     */
    private String add_time;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
