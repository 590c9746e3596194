/*
 * Turns a comma-separated string into a list of trimmed, non-empty items.
 */
package com.nortavo.taodianke.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class StringUtil {

    /**
     * Splits a comma separated string (ASCII or Chinese comma) into its trimmed, non-empty parts.
     * Null or empty gives an empty list.
     */
    public static ArrayList<String> toList(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        // Splits on ASCII or Chinese commas, so "a, b,,，c " gives [a, b, c], and a string of only
        // commas gives an empty list.
        for (String part : text.split("[,，]")) {
            if (part.trim().length() > 0) {
                list.add(part.trim());
            }
        }
        return list;
    }
}
