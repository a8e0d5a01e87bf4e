package com.cyteto.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import java.io.File;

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

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return FileUtil.getDisplayMatrics(activity);
    }

    /**
     * A copy of the image with the mark in its bottom right corner.
     */
    public static Bitmap addWatermark(Context context, Bitmap src, Bitmap watermark) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int margin = result.getWidth() / 50;
        canvas.drawBitmap(watermark, result.getWidth() - watermark.getWidth() - margin,
                result.getHeight() - watermark.getHeight() - margin, null);
        return result;
    }

    /**
     * Adds a saved image to the media store, so that galleries list it.
     */
    public static void notifyAlbumInsertToContentProvider(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * True on a large or extra large screen.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
