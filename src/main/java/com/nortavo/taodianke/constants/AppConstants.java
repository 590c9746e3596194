/*
 * Holds the API base address, which a system property can replace, and the news page address built
 * from it.
 */
package com.nortavo.taodianke.constants;

/**
 * App-wide constants.
 */
public class AppConstants {
    /** The API server; the system property "taodianke.api.url" points runs and tests elsewhere. */
    public static final String API_BASE_URL = "http://api.app.example/";

    /** The article tab's news page, under the API server's address (read once, when the class loads). */
    public static String NEWS_URL = getBaseUrl() + "static/news/index.html";

    /**
     * Reads the property on every call, so a later change reaches callers of getBaseUrl but not
     * NEWS_URL.
     */
    public static String getBaseUrl() {
        return System.getProperty("taodianke.api.url", API_BASE_URL);
    }
}
