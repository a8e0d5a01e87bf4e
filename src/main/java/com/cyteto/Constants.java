/*
 * Holds app-wide constants: storage paths built once at class load from the external storage root
 * and the public Pictures directory, the output image size, a default frame width and a debug
 * switch.
 */
package com.cyteto;

import android.os.Environment;

public class Constants {
    /*****************************
     *   PHOTO COLLAGE Constants
     *******************************/

    public final static int MAX_RECENT_NUM = 32;//最长的历史照片数量
    public static final String BASE_PATH = "/Snap Collage/";
    public static final String INKPIC_PATH = Environment.getExternalStorageDirectory()+BASE_PATH;
    /**
     * FONT_PATH sits inside INKPIC_PATH, so fonts live in a dot-folder under the app folder on
     * external storage.
     */
    public static final String FONT_PATH = INKPIC_PATH + ".fonts/";
    public static final String ASSET_FONT = "fonts";
    public static final int DEFAULT_FRAME_WIDTH = 5;
    public static final int RESULT_IMAGE_WIDTH = 1080;
    public static final int RESULT_IMAGE_HEIGHT = 1080;
    public static final String SAVE_FOLDER_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).
            toString() + "/Rush Layout";
    public final static boolean DEBUG = false;
}
