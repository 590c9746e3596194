/*
 * Serializable account record with profile strings and a list of ZoneDetail entries. Callers fill
 * zones through setZones, and then getAliZones and getWxkZones rebuild AliZone lists from it on
 * each call. The second of these keeps only zones that carry a dwxk_adsense_id. Both cached lists
 * are reused objects, so any reference returned earlier sees later rebuilds.
 */
package com.nortavo.taodianke.model;

import android.text.TextUtils;

import com.nortavo.taodianke.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopAccount implements Serializable {

    private String id;
    private String username;
    private String image;
    private String pid;
    private String amount;
    private String bank_account;
    private String proxy_type;
    private String is_wechat_marketing;
    private String store_type;
    private String real_name;
    /**
     * Source for both AliZone lists. It is null until setZones runs.
     */
    private ArrayList<ZoneDetail> zones;
    /**
     * Both lists start empty. A list passed to either setter becomes the object that the matching
     * getter later clears and refills.
     */
    private ArrayList<AliZone> aliZones = new ArrayList<>();
    private ArrayList<AliZone> wxkZones = new ArrayList<>();

    public String getStore_type() {
        return store_type;
    }

    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }

    public String getIs_wechat_marketing() {
        return is_wechat_marketing;
    }

    public void setIs_wechat_marketing(String is_wechat_marketing) {
        this.is_wechat_marketing = is_wechat_marketing;
    }

    public ArrayList<ZoneDetail> getZones() {
        return zones;
    }

    public void setZones(ArrayList<ZoneDetail> zones) {
        this.zones = zones;
    }

    /**
     * When zones has entries, this clears aliZones and adds one AliZone per ZoneDetail, so
     * repeated calls never duplicate; three zones give a list of three. When zones is null or
     * empty, the current list is returned untouched with whatever it held before.
     */
    public ArrayList<AliZone> getAliZones() {
        Logger.logError("zoneszones == "+zones);
        if (zones!=null&&!zones.isEmpty()){
            aliZones.clear();
            for (ZoneDetail z:zones){
                aliZones.add(new AliZone(z.getZone_id(),z.getZone_name(),z.getPid(),z.getIs_default()));
                Logger.logError("aliZonesaliZones == "+aliZones.size());
            }
        }
        return aliZones;
    }

    public void setAliZones(ArrayList<AliZone> aliZones) {
        this.aliZones = aliZones;
    }

    /**
     * Works like getAliZones, except that the AliZone pid slot takes dwxk_adsense_id and zones
     * whose id is null or empty are skipped. Three zones with one lacking the id give two entries.
     * If every zone lacks the id, the list ends up empty.
     */
    public ArrayList<AliZone> getWxkZones() {
        if (zones!=null&&!zones.isEmpty()){
            wxkZones.clear();
            for (ZoneDetail z:zones){
                if (!TextUtils.isEmpty(z.getDwxk_adsense_id()))
                wxkZones.add(new AliZone(z.getZone_id(),z.getZone_name(),z.getDwxk_adsense_id(),z.getIs_default()));
            }
        }
        return wxkZones;
    }

    public void setWxkZones(ArrayList<AliZone> wxkZones) {
        this.wxkZones = wxkZones;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProxy_type() {
        return proxy_type;
    }

    public void setProxy_type(String proxy_type) {
        this.proxy_type = proxy_type;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
