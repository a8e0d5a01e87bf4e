/*
 * Saves and reads one boolean flag in a private SharedPreferences file, under a single fixed key.
 */
package com.cyteto.sticker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPrefrenceUtil {

    private static final String DATA_NAME = "sticker_checked";
    private static final String DATA_KEY = "checked_position";

    public static void saveCheckedPosition(Context context, boolean isChecked) {
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(DATA_KEY, isChecked);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is ignored here.
        edit.commit();
    }

    public static boolean loadCheckedPosition(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        // Returns false when nothing has been saved yet.
        return sp.getBoolean(DATA_KEY, false);
    }

}
