/*
 * Formats money strings to two decimals and appends the account's uid and pid to urls.
 */
package com.nortavo.taodianke.util;

import android.text.TextUtils;

import com.nortavo.taodianke.model.ShopAccount;

import java.util.Locale;

public class UrlUtils {

    /**
     * Two decimals, e.g. "12.5" gives "12.50"; empty gives "0.00", and a non-number is returned
     * as it is.
     */
    public static String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "0.00";
        }
        try {
            // Locale.US keeps a dot as the decimal mark, and rounding is half up, so "3.456" gives
            // "3.46".
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public static String formatAmount(float amount) {
        // A float goes through the same pattern, so 1.5f gives "1.50".
        return String.format(Locale.US, "%.2f", amount);
    }

    /**
     * Appends the user's uid and pid, e.g. "http://a/b?x=1" becomes "http://a/b?x=1&uid=7&pid=mm_1".
     * Without a user the url is returned unchanged.
     */
    public static String buildUrl(String url, ShopAccount user) {
        if (user == null || TextUtils.isEmpty(url)) {
            return url;
        }
        // A null id or pid becomes empty, which gives "uid=&pid=".
        String params = "uid=" + (user.getId() == null ? "" : user.getId())
                + "&pid=" + (user.getPid() == null ? "" : user.getPid());
        // A url that already has a query gets "&", and any other gets "?".
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
