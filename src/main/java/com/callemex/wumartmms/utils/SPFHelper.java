/*
 * Static accessors over one private SharedPreferences file named "wumartmms", which each call
 * fetches again from the Context. The getters without a default delegate to their overloads with
 * false, "" or 0. Writes use apply, so the new value is visible at once and is saved to disk in
 * the background.
 */
package com.callemex.wumartmms.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file. A missing string reads as "".
 */
public class SPFHelper {
    private static final String FILE_NAME = "wumartmms";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply returns before the disk write, but a read right after it already sees the new
        // value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    /**
     * Removes all the given keys in one edit; keys that are not stored are ignored, and an empty
     * array applies an empty edit.
     */
    public static void clearData(Context context, String... keys) {
        SharedPreferences.Editor editor = sp(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
