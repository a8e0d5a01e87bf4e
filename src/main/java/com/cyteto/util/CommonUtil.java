package com.cyteto.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.Gson;

/**
 * Small static helpers shared by the screens.
 */
public class CommonUtil {

    /**
     * Joins a folder and a name with exactly one "/", so "assets://configs/1" and "a" give
     * "assets://configs/1/a".
     */
    public static String pathContant(String dir, String name) {
        if (dir.endsWith("/")) {
            dir = dir.substring(0, dir.length() - 1);
        }
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        return dir + "/" + name;
    }

    /**
     * Fills a bean from JSON whose keys are the bean's field names.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    /**
     * Opens the system settings page of this app, where its permissions are changed.
     */
    public static void goAppDetailSettingIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
