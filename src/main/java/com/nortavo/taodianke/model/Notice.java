/*
 * One notice parsed by Gson: a title, body text, a link, and add_time held as a number so it can
 * be compared with ImageInfo look_time.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 公告. add_time is in epoch seconds.
 */
public class Notice implements Serializable {

    private String title;
    private String info;
    private String url;
    private long add_time;

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    public long getAdd_time() {
        return add_time;
    }
}
