/*
 * Static helpers that query the external MediaStore for music audio, images, videos, and pdf or
 * txt files, each as a row count or as a list of MediaData. The list queries all project the same
 * five columns in the same order (path, name, size, date added, id), because
 * analyzeCursorToBaseFile reads them by position. Each count and list method catches any
 * exception, prints it, and returns 0 or the list built so far. The update helpers change one row
 * by id and show a Toast. getImageGroupByDir builds on getImageFiles to group images by folder.
 */
package com.cyteto.stappsdk.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.cyteto.stappsdk.been.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentResolverUtils {

    /**
     * Projects a single COUNT(_id) column, so the first row's first value is the total. Keeps only
     * rows whose IS_MUSIC flag is non-zero. Returns 0 when the cursor is null or empty.
     */
    public static int getAudioCount(Context context) {
        int ret=0;
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{buildCountProjection(MediaStore.Audio.Media._ID)}
                    , MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
            if (cursor!=null){
                if(cursor.moveToNext()){
                    ret=cursor.getInt(0);
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取到音频文件的列表
     */
    public static List<MediaData> getAudioFiles(Context context) {
        List<MediaData> ret=new ArrayList<>();
        try {
            // Sorted by the _data path, so files in one folder come out next to each other.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.SIZE,MediaStore.Audio.Media.DATE_ADDED,MediaStore.Audio.Media._ID}
                    , MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DATA);
            if (cursor!=null){
                analyzeCursorToBaseFile(cursor,ret);
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static int getImageCount(Context context) {
        int ret=0;
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{buildCountProjection(MediaStore.Images.Media._ID)}
                    , null, null, null);
            if(cursor!=null){
                if(cursor.moveToNext()){
                    ret=cursor.getInt(0);
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static List<MediaData> getImageFiles(Context context) {
        List<MediaData> ret=new ArrayList<>();
        try {
            // Ordered by last-modified time with the newest first. getImageGroupByDir relies on
            // this order.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.Media._ID}
                    , null, null, MediaStore.Images.Media.DATE_MODIFIED+" DESC");
            if(cursor!=null){
                analyzeCursorToBaseFile(cursor,ret);
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static int getVideoCount(Context context) {
        int ret=0;
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{buildCountProjection(MediaStore.Video.Media._ID)}
                    , null, null, null);
            if(cursor!=null){
                if(cursor.moveToNext()){
                    ret=cursor.getInt(0);
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static List<MediaData> getVideoFiles(Context context) {
        List<MediaData> ret=new ArrayList<>();
        try {
            // Sorts by path. The Images DATA constant names the same _data column used for video.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.SIZE,MediaStore.Video.Media.DATE_ADDED,MediaStore.Video.VideoColumns._ID}
                    , null, null, MediaStore.Images.Media.DATA);
            if(cursor!=null){
                analyzeCursorToBaseFile(cursor,ret);
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getFilesCount(Context context){
        int ret=0;
        try {
            // The two MIME types that MimeTypeMap gives for pdf and txt are bound, in order, to
            // the two placeholders.
            Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{buildCountProjection(MediaStore.Files.FileColumns._ID)}
                    , MediaStore.Files.FileColumns.MIME_TYPE + " in (?,?)"
                    , new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")}, null);
            if(cursor!=null){
                if(cursor.moveToNext()){
                    ret=cursor.getInt(0);
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static List<MediaData> getFiles(Context context){
        List<MediaData> ret=new ArrayList<>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // 只查询 pdf 和 txt 文件
            String[] selectionArgs = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")};
            Cursor cursor = contentResolver.query(contentUri, new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,MediaStore.Files.FileColumns.SIZE,MediaStore.Files.FileColumns.DATE_ADDED,MediaStore.Files.FileColumns._ID}
                    , MediaStore.Files.FileColumns.MIME_TYPE + " in (?,?)", selectionArgs, MediaStore.Files.FileColumns.DATA);
            if(cursor!=null){
                analyzeCursorToBaseFile(cursor,ret);
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     *
     * @param columnName 列名
     */
    private static String buildCountProjection(String columnName){
        return "COUNT("+columnName+")";
    }

    /**
     * The cursor starts before its first row, so the loop visits each row once and appends one
     * MediaData per row. The column indexes 0 to 4 must match the projection order used by the
     * callers. A null list throws before any row is read.
     */
    private static void analyzeCursorToBaseFile(Cursor cursor,List<MediaData> files){
        if(files==null){
            throw new NullPointerException();
        }
        while(cursor.moveToNext()){
            String path = cursor.getString(0);
            String displayName = cursor.getString(1);
            long size = cursor.getLong(2);
            // DATE_ADDED is stored in seconds, so 1,000 becomes 1,000,000 milliseconds.
            long addedTime = cursor.getLong(3) * 1000;
            // Logs every converted value at error level under the tag "DATE ADDED".
            Log.e("DATE ADDED",""+addedTime);
            int fileId = cursor.getInt(4);

            MediaData file=new MediaData(fileId,path,displayName,addedTime,size);
            files.add(file);
        }
    }



    /**
     * Updates the row whose _ID equals imageId and reports the affected-row count only through a
     * Toast. The method returns nothing, and exceptions from update propagate to the caller. Toast
     * needs a thread with a Looper.
     */
    public static void updateImageInfo(Context context , int imageId , ContentValues values) {
        String where = MediaStore.Images.ImageColumns._ID + "=" + imageId;
        int update = context.getContentResolver().update(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI , values
                , where , null);
        Toast.makeText(context , update
                + " column is updated" , Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as updateImageInfo but against the video table. The count is shown only in a Toast.
     */
    public static void updateVideoInfo(Context context , int videoId , ContentValues values) {
        String where = MediaStore.Video.VideoColumns._ID + "=" + videoId;
        int update = context.getContentResolver().update(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI , values
                , where , null);
        Toast.makeText(context , update + " column is updated" , Toast.LENGTH_SHORT).show();
    }


    /**
     * 根据文件夹对图片进行分组,方便显示其中的内容
     */
    public static Map<File, List<MediaData>> getImageGroupByDir(Context context){
        // LinkedHashMap keeps folders in first-seen order. Since getImageFiles returns the newest
        // first, the folder holding the newest image comes first, and each list stays newest
        // first.
        Map<File,List<MediaData>> groupMedias=new LinkedHashMap<>();
        List<MediaData> mediaDatas = getImageFiles(context);
        if(mediaDatas!=null&&mediaDatas.size()>0){
            for (MediaData mediaData : mediaDatas) {
                if(mediaData!=null&&!TextUtils.isEmpty(mediaData.getPath())){
                    // Entries with an empty path or no parent directory are skipped. File keys
                    // match when their abstract pathnames are equal.
                    File file = new File(mediaData.getPath());
                    File parentFile = file.getParentFile();
                    if(parentFile!=null){
                        List<MediaData> tempMediaDatas=null;
                        if(groupMedias.containsKey(parentFile)){
                            tempMediaDatas=groupMedias.get(parentFile);
                            tempMediaDatas.add(mediaData);
                        }else{
                            tempMediaDatas=new ArrayList<>();
                            groupMedias.put(parentFile,tempMediaDatas);
                            tempMediaDatas.add(mediaData);
                        }
                    }
                }
            }
        }

        return groupMedias;
    }

}
