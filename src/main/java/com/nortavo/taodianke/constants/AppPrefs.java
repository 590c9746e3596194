/*
 * Static accessors for values kept in the single preferences file named by PrefKeys.prefFileName.
 * Flags and counters go through PrefsStore's boolean and int calls. Coupon history (a map from
 * user id to coupon list) and the cashier list are stored as whole objects. Each write replaces
 * the stored value for its key.
 */
package com.nortavo.taodianke.constants;

import android.content.Context;

import com.nortavo.taodianke.store.Cashier;
import com.nortavo.taodianke.store.Coupon;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppPrefs {

    public static void setGuideLookHistory(boolean value) {
        PrefsStore.saveBoolean(PrefKeys.prefFileName, "guide_look_history", value);

    }

    public static boolean isGuideLookHistory() {
        return PrefsStore.getBoolean(PrefKeys.prefFileName, "guide_look_history");

    }

    public static void setGuideTopic(boolean value) {
        PrefsStore.saveBoolean(PrefKeys.prefFileName, "guide_topic", value);

    }

    public static boolean isGuideTopic() {
        return PrefsStore.getBoolean(PrefKeys.prefFileName, "guide_topic");

    }

    public static void setGroupWxIndexes(int value) {
        PrefsStore.saveInt(PrefKeys.prefFileName, "group_wx_indexes", value);

    }

    /**
     * Returns 0 when nothing has been saved yet; the other int getters use the same default.
     */
    public static int getGroupWxIndexes() {
        return PrefsStore.getInt(PrefKeys.prefFileName, "group_wx_indexes", 0);

    }

    public static void setGroupWxIndexTimes(int value) {
        PrefsStore.saveInt(PrefKeys.prefFileName, "group_wx_index_times", value);

    }

    public static int getGroupWxIndexTimes() {
        return PrefsStore.getInt(PrefKeys.prefFileName, "group_wx_index_times", 0);

    }

    public static void setGroupQqIndexes(int value) {
        PrefsStore.saveInt(PrefKeys.prefFileName, "group_qq_indexes", value);

    }

    public static int getGroupQqIndexes() {
        return PrefsStore.getInt(PrefKeys.prefFileName, "group_qq_indexes", 0);

    }

    public static void addCouponHistory(Context context, String userId, Coupon coupon) {
        // Null before the first save, in which case a fresh map is created below.
        HashMap<String, List<Coupon>> maps = getCouponHistory(context);
        List<Coupon> coupons = null;
        if (maps != null) {
            coupons = maps.get(userId);
        } else maps = new HashMap<>();
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        // New coupons are appended, so index 0 is always the oldest entry for this user.
        coupons.add(coupon);
        for (int i = 0; i < coupons.size(); i++) {
            Logger.logError("histories  == " + coupons.get(i).getCoupon_sn());
        }
        // keep at most 20 entries per key, dropping the oldest
        if (coupons.size() > 20) {
            // With 20 stored, adding one gives 21, and removing index 0 leaves 20; each call drops
            // at most one entry.
            coupons.remove(0);
        }
        maps.put(userId, coupons);
        // The whole map, covering every user, is rewritten under one key, replacing what was
        // stored before.
        PrefsStore.saveObject(context.getApplicationContext(), PrefKeys.prefFileName, "coupon_history", maps);
        Logger.logError("aqqqqqq === " + getCouponHistory(context).size());
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, List<Coupon>> getCouponHistory(Context context) {
        return (HashMap<String, List<Coupon>>) PrefsStore.getObject(context.getApplicationContext(),
                PrefKeys.prefFileName, "coupon_history");
    }

    public static void saveCashier(Context context, ArrayList<Cashier> cashiers){
        // Replaces the stored cashier list as a whole; getCashier reads it back with an unchecked
        // cast.
        PrefsStore.saveObject(context.getApplicationContext(),PrefKeys.prefFileName,"sp_cashier",cashiers);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<Cashier> getCashier(Context context){
        return (ArrayList<Cashier>)PrefsStore.getObject(context.getApplicationContext(),PrefKeys.prefFileName,"sp_cashier");
    }


}
