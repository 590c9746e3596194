/*
 * Serializable record for a proxy: ratio, proxy_pid, proxy_user_id, mobile and real_name, all
 * Strings returned exactly as set.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

public class ProxyInfo implements Serializable {

    /**
     * ratio is kept as text, so the caller has to parse it before any calculation. Like every
     * field here, it is null until its setter runs.
     */
    private String ratio;
    private String proxy_pid;
    private String proxy_user_id;
    private String mobile;
    private String real_name;

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getProxy_pid() {
        return proxy_pid;
    }

    public void setProxy_pid(String proxy_pid) {
        this.proxy_pid = proxy_pid;
    }

    public String getProxy_user_id() {
        return proxy_user_id;
    }

    public void setProxy_user_id(String proxy_user_id) {
        this.proxy_user_id = proxy_user_id;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
