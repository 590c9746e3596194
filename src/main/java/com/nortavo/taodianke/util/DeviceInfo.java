/*
 * Returns the device brand, model and Android release string straight from android.os.Build.
 */
package com.nortavo.taodianke.util;

import android.os.Build;

/**
 * 设备信息, used in the User-Agent header.
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
