/*
 * One share target built locally with its constructor, not by Gson: drawableId is an Android
 * drawable resource id for the icon, name the label and alias the platform key.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 分享平台. alias is the platform key (wechat, wechat_moments, sina, qq, qzone).
 */
public class SharePlatform implements Serializable {

    private int drawableId;
    private String name;
    private String alias;

    public SharePlatform(int drawableId, String name, String alias) {
        this.drawableId = drawableId;
        this.name = name;
        this.alias = alias;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
