package com.cyteto.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * file operation util
 */
public class FileUtil {

    public static final String ASSETS_FILE_PATH_HEAD = "assets://";
    public static final String SDCARD_FILE_PATH_HEAD = "file://";

    /**
     * Set only by init; read by getDisplayMatrics as an Activity and by readFileDataStream for
     * asset access.
     */
    private static Context globalContext;

    public static void init(Context context) {
        globalContext = context;
    }
    /**
     * 获取当前窗口的显示参数，con为null时使用全局Context
     */
    public static DisplayMetrics getDisplayMatrics(Activity con){
        Activity a;
        // With con null the stored context is cast to Activity, so init must have been given an
        // Activity for this branch to work.
        if(con==null){
            a=(Activity) globalContext;
        }else {
            a=con;
        }
        DisplayMetrics dm = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * delete a file
     *
     * @param filePath
     *            file path
     */
    public static void deleteFile(String filePath) {
        File f = new File(filePath);
        if (f.isFile()) {
            f.delete();
        }
    }

    /**
     * Lines are appended with no separator between them, so a file holding "a" and "b" on two
     * lines comes back as "ab". A path that readFileDataStream cannot open gives a null stream,
     * and the NullPointerException this causes is caught, so an empty string is returned.
     */
    public static String readTextFile(String filePath) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(readFileDataStream(filePath)));
            String str = null;
            while((str=br.readLine())!=null){
                sb.append(str);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static InputStream readFileDataStream(String filePath) {
        if (filePath == null) { return null; }
        try {
            // read file from assets
            if (filePath.startsWith(ASSETS_FILE_PATH_HEAD)) {
                filePath = filePath.replaceFirst(ASSETS_FILE_PATH_HEAD, "");
                return globalContext.getAssets().open(filePath);
            }
            // read file from SDCard
            else if (filePath.startsWith(SDCARD_FILE_PATH_HEAD)) {
                filePath = filePath.replaceFirst(SDCARD_FILE_PATH_HEAD, "");
                return new FileInputStream(new File(filePath));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached for a path with neither prefix, or when opening failed.
        return null;
    }

    /**
     * create folder, do nothing when path is already existed
     *
     * @param path
     *            folder path
     */
    public static void createFolder(String path) {
        // initiate a File
        File file = new File(path);
        // judge if the folder is existed
        if (!file.exists()) {
            // create the folder if not existed
            file.mkdirs();
        }
    }

    /**
     * saveBitmap
     *
     * @param bitmap
     * @param path
     *            file path
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(f);
            // Always written as JPEG at quality 90, whatever extension path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * delete folder content under given folder path
     *
     * @param filePath
     *            folder path
     * @return true if at least one subfolder was deleted, otherwise false
     */
    public static boolean deleteFolderContent(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isDirectory()) {
                String[] fileContent = file.list();
                boolean success = false;
                // delete file under
                for (int i = 0; i < fileContent.length; i++) {
                    File f;
                    // The child path gets an extra separator only when filePath lacks one, so
                    // "/a/" and "/a" both give "/a/b" for child "b".
                    if (filePath.endsWith(File.separator)) {
                        f = new File(filePath + fileContent[i]);
                    } else {
                        f = new File(filePath + File.separator + fileContent[i]);
                    }
                    if (f.isFile()) {
                        f.delete();
                    }
                    // delete subfolder
                    if (f.isDirectory()) {
                        // The subfolder is emptied recursively first because File.delete removes
                        // only an empty directory; success becomes true even if that delete fails.
                        deleteFolderContent(filePath + "/" + fileContent[i]);
                        new File(filePath + "/" + fileContent[i]).delete();
                        success = true;
                    }
                }
                // The top folder itself is kept; only its contents are removed.
                return success;
            } else
                return false;
        }
    }
}
