package com.nortavo.taodianke.constants;

/**
 * App-wide constants.
 */
public class AppConstants {
    /** The API server; the system property "taodianke.api.url" points runs and tests elsewhere. */
    public static final String API_BASE_URL = "http://api.app.example/";

    public static String NEWS_URL = "http://app.example/news/index.html";

    public static String getBaseUrl() {
        return System.getProperty("taodianke.api.url", API_BASE_URL);
    }
}
