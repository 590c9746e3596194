/*
 * Builds and converts date strings with SimpleDateFormat in Locale.CHINA and the default time
 * zone. Relative dates come from daysAgo, which shifts the current Calendar by whole days. parse
 * reports mismatches as IllegalArgumentException, while formatTimestamp turns bad input into "".
 */
package com.nortavo.taodianke.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具. Dates sent to the API use yyyy-MM-dd; timestamps from the API are epoch
 * seconds in a String.
 */
public class DateUtils {

    private static final String API_FORMAT = "yyyy-MM-dd";

    private static String format(Date date, String pattern) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls across months and years, so one day before the 1st gives the previous
        // month's last day. The time of day stays as now.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    private static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // Turns the checked ParseException into an unchecked one, so callers need no try
            // block.
            throw new IllegalArgumentException("date " + date + " does not match " + pattern, e);
        }
    }

    /**
     * The last n dates, oldest first, the last one today.
     */
    public static ArrayList<String> getRecentDates(int n, String pattern) {
        ArrayList<String> dates = new ArrayList<>();
        // For n = 3, i runs 2, 1, 0, which gives two days ago, yesterday and today. An n of 0 or
        // less gives an empty list.
        for (int i = n - 1; i >= 0; i--) {
            dates.add(format(daysAgo(i), pattern));
        }
        return dates;
    }

    public static String getDateDaysAgo(int days) {
        return format(daysAgo(days), API_FORMAT);
    }

    public static String getToday() {
        return getDateDaysAgo(0);
    }

    public static String formatDateDaysAgo(int days, String pattern) {
        return format(daysAgo(days), pattern);
    }

    public static String formatToday(String pattern) {
        return formatDateDaysAgo(0, pattern);
    }

    /**
     * Converts a date written in fromPattern to the API format.
     */
    public static String convertDateFormat(String date, String fromPattern) {
        return format(parse(date, fromPattern), API_FORMAT);
    }

    /**
     * One entry per day from start to end (both in the API format), inclusive.
     */
    public static ArrayList<String> getDateStrings(String start, String end, String pattern) {
        ArrayList<String> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // Both ends parse to midnight, and the loop adds one day until it passes end. Equal ends
        // give one entry, and start after end gives none.
        day.setTime(parse(start, API_FORMAT));
        Date last = parse(end, API_FORMAT);
        while (!day.getTime().after(last)) {
            dates.add(format(day.getTime(), pattern));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    public static String getTodayChinese() {
        return formatToday("yyyy年MM月dd日");
    }

    public static boolean isToday(String seconds) {
        // Compares calendar days in the default zone. Bad or empty input gives "", which never
        // equals today, so the result is false.
        return formatTimestamp(seconds, API_FORMAT).equals(getToday());
    }

    /**
     * Formats epoch seconds; an empty or non-numeric value gives "".
     */
    public static String formatTimestamp(String seconds, String pattern) {
        try {
            // Seconds are multiplied by 1000 for the millisecond Date, so "60" becomes 60000 ms. A
            // null input throws NullPointerException, which is caught.
            return format(new Date(Long.parseLong(seconds.trim()) * 1000L), pattern);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }
}
