/*
 * Reads and writes SharedPreferences files named by the caller. saveObject Java-serialises a
 * value, Base64-encodes it and stores it as a String, and getObject reverses those steps into a
 * new instance. The boolean and int calls take no Context and go through
 * AppApplication.getInstance, so they need that instance to exist. Writes use apply, so they reach
 * disk asynchronously.
 */
package com.nortavo.taodianke.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.nortavo.taodianke.AppApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences access by file name. Objects are stored as Base64 of their Java
 * serialization, so every stored value (and everything it holds) must be Serializable.
 * The calls without a Context use the application instance.
 */
public class PrefsStore {

    private static SharedPreferences prefs(Context context, String fileName) {
        // Each fileName is its own private preferences file.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void saveObject(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, fileName).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                // Base64 lets the binary serialisation fit a String preference. DEFAULT adds line
                // breaks, which Base64.decode accepts.
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
            } catch (IOException e) {
                // A NotSerializableException, thrown when the value or anything it holds is not
                // Serializable, is an IOException and ends up here.
                throw new IllegalArgumentException("cannot serialize " + key, e);
            }
        }
        // apply updates the in-memory values at once, so a read right after sees the new value
        // before the disk write ends.
        editor.apply();
    }

    /**
     * Returns a freshly deserialised copy, or null when the key is absent or unreadable.
     */
    public static Object getObject(Context context, String fileName, String key) {
        String value = prefs(context, fileName).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, caught below.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            // Also covers stored data whose class no longer matches or no longer exists; the
            // caller just sees null.
            Logger.logError("PrefsStore.getObject " + key + ": " + e);
            return null;
        }
    }

    public static void saveBoolean(String fileName, String key, boolean value) {
        // Uses the application instance, so it works from any code without a Context.
        prefs(AppApplication.getInstance(), fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String fileName, String key) {
        // A missing key reads as false.
        return getBooleanOrDefault(fileName, key, false);
    }

    public static boolean getBooleanOrDefault(String fileName, String key, boolean defValue) {
        return prefs(AppApplication.getInstance(), fileName).getBoolean(key, defValue);
    }

    public static void saveInt(String fileName, String key, int value) {
        prefs(AppApplication.getInstance(), fileName).edit().putInt(key, value).apply();
    }

    public static int getInt(String fileName, String key, int defValue) {
        return prefs(AppApplication.getInstance(), fileName).getInt(key, defValue);
    }
}
