/*
 * Serializable zone record holding an id, name, pid and is_default flag, all as Strings.
 * ShopAccount builds these from ZoneDetail entries, and a shortened display name is derived from
 * zone_name on request.
 */
package com.nortavo.taodianke.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AliZone implements Serializable {
    private String zone_id;
    private String zone_name;
    private String zone_name_short;
    private String pid;
    private String is_default;
    /**
     * Fills four fields and leaves zone_name_short null, because the short name is computed by its
     * getter.
     */
    public AliZone(String zone_id, String zone_name, String pid, String is_default) {
        this.zone_id = zone_id;
        this.zone_name = zone_name;
        this.pid = pid;
        this.is_default = is_default;
    }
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
     * Works from zone_name, not from the stored zone_name_short. Null or empty gives an empty
     * string, and names of up to five characters are returned whole. Longer names keep their first
     * five characters plus two dots, so a seven-character name yields five characters followed by
     * "..".
     */
    public String getZone_name_short(){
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

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
