/*
 * Payload for WeChat groups; its three fields match the type, text and image_url values that
 * sendWechatGroupMessage puts in the request.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * What GroupMessageByApiActivity sends to the chosen groups (its "data" extra).
 */
public class ShareData implements Serializable {

    private String type;
    private String text;
    private String imageUrl;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
