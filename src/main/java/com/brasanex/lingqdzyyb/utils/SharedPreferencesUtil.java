/*
 * Thin string read and write over a named private preferences file. apply writes in the
 * background, and getString returns null for a key that was never stored.
 */
package com.brasanex.lingqdzyyb.utils;

import android.content.Context;

public class SharedPreferencesUtil {

    public static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }
}
