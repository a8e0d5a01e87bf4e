/*
 * Reports whether primary external storage is mounted with read and write access.
 */
package com.cyteto.util;

import android.os.Environment;

public class FileSystemUtil {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
