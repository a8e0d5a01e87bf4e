/*
 * Checks whether a sticker category's files are present on disk by looking at its stored directory
 * path.
 */
package com.cyteto.sticker.utils;

import android.text.TextUtils;

import com.cyteto.sticker.bean.StickerCate;

import java.io.File;

public class StickerUtils {
    public static boolean isStickerDownloaded(StickerCate stickerCate) {
        String name = stickerCate.getStickerDirPath();

        // The literal "null" is refused as well, since a null value joined into a string ends up
        // as that text.
        boolean isStickerDownloaded = !TextUtils.isEmpty(name) && !"null".equals(name);
        if (isStickerDownloaded) {
            File file = new File(name);
            String[] list = file.list();
            // A category counts as downloaded only if the directory exists and lists at least one
            // entry.
            isStickerDownloaded = file.exists() && file.isDirectory() && list != null && list.length > 0;
        }

        return isStickerDownloaded;
    }
}
