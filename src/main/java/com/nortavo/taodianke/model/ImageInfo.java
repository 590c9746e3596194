/*
 * Parsed by Gson from the startup info reply; new_notice nests a full Notice, and look_time is the
 * one field with a setter, written on the device rather than by the server.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * App-wide info from the server: the start image and its link, the latest notice and the topic
 * share url. look_time (epoch seconds) is set locally when the notice was last seen.
 */
public class ImageInfo implements Serializable {

    private String img;
    private String url;
    private Notice new_notice;
    private long look_time;
    private String topic_url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public Notice getNew_notice() {
        return new_notice;
    }

    public long getLook_time() {
        return look_time;
    }

    /**
     * Same unit as Notice.add_time, epoch seconds, so the two values can be compared directly.
     */
    public void setLook_time(long look_time) {
        this.look_time = look_time;
    }

    public String getTopic_url() {
        return topic_url;
    }
}
