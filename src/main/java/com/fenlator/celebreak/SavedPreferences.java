package com.fenlator.celebreak;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings and ints kept in the app's SharedPreferences.
 */
public class SavedPreferences {
    private static final String PREFERENCES_NAME = "SavedPreferences";

    private static SharedPreferences getPreferences(Context context) {
        // Every helper here reads and writes this one private file.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is saved under key.
     */
    public static String getStringFromKey(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * Saving null removes the key.
     */
    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns 0 when nothing is saved under key.
     */
    public static int getIntFromKey(Context context, String key) {
        // A saved 0 and a missing key read the same.
        return getPreferences(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
