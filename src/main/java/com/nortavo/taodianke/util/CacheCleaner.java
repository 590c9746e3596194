/*
 * Empties the cache folders and measures file or folder sizes, both by walking directories
 * recursively through listFiles.
 */
package com.nortavo.taodianke.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存清理
 */
public class CacheCleaner {

    /**
     * Deletes everything inside the internal and external cache dirs; the dirs themselves stay.
     */
    public static void clearAll(Context context) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir is null when external storage is unavailable, and deleteContents
        // returns at once on null.
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for plain files and unreadable folders, which ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // A folder is emptied before its own delete, because File.delete fails on a non-empty
            // folder; failures are ignored.
            child.delete();
        }
    }

    /**
     * The size of a file or folder in MB with one decimal, e.g. "0.0MB" or "12.3MB".
     */
    public static String getFormattedSize(File file) throws Exception {
        // Divides bytes by 1048576, so 5242880 bytes gives "5.0MB".
        return String.format(Locale.US, "%.1fMB", sizeOf(file) / (1024f * 1024f));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // A plain file counts its length, and an empty folder adds up to 0.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
