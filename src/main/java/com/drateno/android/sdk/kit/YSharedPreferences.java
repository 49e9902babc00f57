/*
 * Reads and writes strings in a private preferences file named NAME, opened from the given context
 * on every call; put saves through apply, which writes to disk asynchronously.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file. A missing key reads as "".
 */
public class YSharedPreferences {
    private static final String NAME = "drateno_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
