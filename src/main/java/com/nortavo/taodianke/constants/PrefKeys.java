/*
 * Holds the preferences file name and key strings as public static fields that are not final.
 * AppPrefs uses prefFileName as the file for every value it reads and writes.
 */
package com.nortavo.taodianke.constants;

/**
 * 偏好设置文件的key值
 */
public class PrefKeys {
    // User Preference
    public static String prefFileName = "TaoDianKeSharedPreference";
    public static String tokenDataPrefName = "sharePreferenceTokenData";
    public static String tokenNamePrefName = "sharePreferenceTokenName";
    public static String userInfoPrefName = "sharePreferenceUserInfo";
    public static String imageInfoPrefName = "sharePreferenceImageInfo";
    public static String locationPrefName = "sharepreferencelocation";
    public static String qrCodePrefName = "sharepreferenceqrcode";

}
