/*
 * Parsed by Gson from the checkUpdate reply; version is kept as text, and url is where the newer
 * package is fetched from.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 版本更新信息 (Public/checkUpdate): the latest version, its download url and what changed.
 */
public class UpdateInfo implements Serializable {

    private String version;
    private String url;
    private String info;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }
}
