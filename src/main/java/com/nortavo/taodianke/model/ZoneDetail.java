/*
 * Serializable zone record that ShopAccount converts into AliZone entries. Besides id, name, pid
 * and is_default, it carries dwxk_adsense_id, which ShopAccount uses as the pid for its second
 * zone list.
 */
package com.nortavo.taodianke.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ZoneDetail implements Serializable {
    private String zone_id;
    private String zone_name;
    private String zone_name_short;
    private String pid;
    private String dwxk_adsense_id;
    private String is_default;

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    /**
     * Computed from zone_name, ignoring the stored zone_name_short. Null or empty gives an empty
     * string, and a five-character name is returned whole. A six-character name becomes its first
     * five characters plus "..".
     */
    public String getZone_name_short() {
        if (TextUtils.isEmpty(zone_name)){
            return "";
        }else {
            if (zone_name.length()>5){
                return zone_name.substring(0,5)+"..";
            }else {
                return zone_name;
            }
        }
    }

    public void setZone_name_short(String zone_name_short) {
        this.zone_name_short = zone_name_short;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDwxk_adsense_id() {
        return dwxk_adsense_id;
    }

    public void setDwxk_adsense_id(String dwxk_adsense_id) {
        this.dwxk_adsense_id = dwxk_adsense_id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
