/*
 * Queries the Android MediaStore for audio, images, video and PDF or plain text files. Count
 * methods project COUNT(_id) and read the single result cell. List methods project path, display
 * name, size, date added, id and MIME type in that order, then hand the cursor to an analyze
 * method that reads columns by those positions. Every query method catches any exception, prints
 * it and returns 0 or whatever was collected. getImageGroupByDir refills two static collections
 * that getAllMediaDatas and getMapFiles return as they are, so their contents change with each
 * grouping call.
 */
package com.cyteto.util;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.cyteto.been.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentResolverUtils {
	/**
	 * Filled only by getImageGroupByDir with every image it loaded. Callers of getAllMediaDatas
	 * get this same list object, so a later grouping call clears what they hold.
	 */
	private static ArrayList<MediaData> mediaDataList = new ArrayList<MediaData>();
	/**
	 * Directory-to-images map, rebuilt by getImageGroupByDir and shared the same way as
	 * mediaDataList.
	 */
	private static Map<File, List<MediaData>> mfiles = new HashMap<>();

	/**
	 * Counts rows flagged as music; returns 0 when the query yields null, an empty cursor or any
	 * exception.
	 */
	public static int getAudioCount(Context cxt) {
		int count = 0;
		final String[] projection = { buildCountProjection(MediaStore.Audio.Media._ID) };
		try {
			final Cursor audioCursor = cxt
					.getContentResolver()
					.query(Audio.Media.EXTERNAL_CONTENT_URI, projection,
							Audio.Media.IS_MUSIC + " != 0", null, null);

			if (audioCursor != null) {

				if (audioCursor.moveToNext())
					count = audioCursor.getInt(0);
				audioCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Rows come sorted by file path. Audio MIME types don't start with image/, so
	 * analyzeCursorToBaseFile keeps each audio row whose MIME type is set.
	 */
	public static List<MediaData> getAudioFiles(Context cxt) {
		List<MediaData> files = new ArrayList<MediaData>();

		try {
			final Cursor audioCursor = cxt
					.getContentResolver()
					.query(Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
							MediaColumns.DATA, MediaColumns.DISPLAY_NAME,
							MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaColumns._ID, MediaColumns.MIME_TYPE },
							Audio.Media.IS_MUSIC + " != 0", null,
							MediaColumns.DATA);

			if (audioCursor != null) {
				analyzeCursorToBaseFile(audioCursor, files);
				audioCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return files;
	}

	/**
	 * Counts all external images with no path filter, unlike getImageFiles, so the two can
	 * disagree.
	 */
	public static int getImageCount(Context cxt) {
		int count = 0;
		final String[] projection = { buildCountProjection(MediaStore.Images.Media._ID) };
		try {
			final Cursor imageCursor = cxt.getContentResolver().query(
					Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					null);
			if (imageCursor != null) {
				if (imageCursor.moveToNext()) {
					count = imageCursor.getInt(0);
				}
				imageCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Only paths containing /DCIM/Camera/ are returned, most recently modified first.
	 * analyzeCursorToBaseFile stops after its 11th image, so at most 11 come back.
	 */
	public static List<MediaData> getImageFiles(Context cxt) {
		List<MediaData> files = new ArrayList<MediaData>();
		try{
		final Cursor imageCursor = cxt
				.getContentResolver()
				.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaColumns.DATA, MediaColumns.DISPLAY_NAME,
						MediaColumns.SIZE,MediaStore.MediaColumns.DATE_ADDED,MediaColumns._ID,MediaStore.MediaColumns.TITLE,MediaStore.MediaColumns.MIME_TYPE }, MediaColumns.DATA + " LIKE '%/DCIM/Camera/%' ",
				null, MediaStore.MediaColumns.DATE_MODIFIED+" DESC");

		if (imageCursor != null) {
			analyzeCursorToBaseFile(imageCursor, files);
			imageCursor.close();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
		return files;
	}
	/**
	 * Get All photos Created after Particular Date
	 * @param lastupdated date time in milliseconds
	 */
	public static List<MediaData> getImageFilesAddedAfter(Context cxt,long lastupdated) {
		// lastupdated is compared with DATE_ADDED converted from seconds to milliseconds. The
		// newest-added-first order lets the analyzer stop at the first row that is not strictly
		// newer, so a photo added exactly at lastupdated is excluded.
		List<MediaData> files = new ArrayList<MediaData>();
		try{
			final Cursor imageCursor = cxt
					.getContentResolver()
					.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] {
							MediaColumns.DATA, MediaColumns.DISPLAY_NAME,
							MediaColumns.SIZE,MediaStore.MediaColumns.DATE_ADDED,MediaColumns._ID,MediaStore.MediaColumns.TITLE,MediaStore.MediaColumns.MIME_TYPE }, MediaColumns.DATA + " LIKE '%/DCIM/Camera/%' ",
							null, MediaStore.MediaColumns.DATE_ADDED+" DESC");

			if (imageCursor != null) {
				analyzeCursorToBaseFile(imageCursor, files,lastupdated);
				imageCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return files;
	}


	/**
	 * Retrieves all photos from External Storage
     */

	public static List<MediaData> getAllImageFiles(Context cxt) {
		// Unlike getImageFiles there is no path filter and no cap: analyzeCursorToImageFiles keeps
		// every row whose extension matches.
		List<MediaData> files = new ArrayList<MediaData>();
		try{
			final Cursor imageCursor = cxt
					.getContentResolver()
					.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] {
							MediaColumns.DATA, MediaColumns.DISPLAY_NAME,
							MediaColumns.SIZE,MediaStore.MediaColumns.DATE_ADDED,MediaColumns._ID,MediaStore.MediaColumns.TITLE,MediaStore.MediaColumns.MIME_TYPE }, null,
							null, MediaStore.MediaColumns.DATE_MODIFIED+" DESC");

			if (imageCursor != null) {
				analyzeCursorToImageFiles(imageCursor, files);
				imageCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return files;
	}


	/**
	 * Same count pattern as getImageCount, over the video table.
	 */
	public static int getVideoCount(Context cxt) {
		int count = 0;
		final String[] projection = { buildCountProjection(MediaStore.Video.Media._ID) };
		try {
			final Cursor videoCursor = cxt.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, null);

			if (videoCursor != null) {
				if (videoCursor.moveToNext()) {
					count = videoCursor.getInt(0);
				}
				videoCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Sorted by path; analyzeCursorToBaseFile keeps each video row with a non-image MIME type
	 * whatever its extension.
	 */
	public static List<MediaData> getVideoFiles(Context cxt) {
		List<MediaData> files = new ArrayList<MediaData>();
		try {
			final Cursor videoCursor = cxt
					.getContentResolver()
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaColumns.DATA,
									MediaColumns.DISPLAY_NAME,
									MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,MediaColumns._ID,MediaColumns.MIME_TYPE }, null, null,
							MediaColumns.DATA);
			if (videoCursor != null) {
				analyzeCursorToBaseFile(videoCursor, files);
				videoCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return files;
	}
/**
 * Counts files-table rows whose MIME type is one of the two looked up for pdf and txt.
 * Video.Media._ID is the common _id column name, which this table also has.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int getFilesCount(Context cxt) {
		int count = 0;
		final String[] projection = { buildCountProjection(MediaStore.Video.Media._ID) };
		try {
			final Cursor fileCursor = cxt.getContentResolver().query(
					MediaStore.Files.getContentUri("external"), projection,
					MediaColumns.MIME_TYPE+" in (?,?)", new String[] {
							MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"),
							MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
					}, null);

			if (fileCursor != null) {
				if (fileCursor.moveToNext()) {
					count = fileCursor.getInt(0);
				}
				fileCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	/**
	 * Same pdf and txt filter as getFilesCount, with rows sorted by path; those MIME types pass
	 * the analyzer's non-image branch.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static List<MediaData> getFiles(Context cxt) {
		List<MediaData> files = new ArrayList<MediaData>();
		try {
			final Cursor fileCursor = cxt
					.getContentResolver()
					.query(MediaStore.Files.getContentUri("external"),
							new String[] { MediaColumns.DATA,
									MediaColumns.DISPLAY_NAME,
									MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,MediaColumns._ID,MediaColumns.MIME_TYPE },
									MediaColumns.MIME_TYPE+" in (?,?)", new String[] {
											MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"),
											MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
							}, MediaColumns.DATA);


			if (fileCursor != null) {
				analyzeCursorToBaseFile(fileCursor, files);
				fileCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return files;
	}

	/**
	 * Wraps a column in an SQL aggregate, so "_id" becomes "COUNT(_id)" and the query returns one
	 * row holding the count.
	 */
	private static String buildCountProjection(String id) {
		final StringBuilder builder = new StringBuilder();
		builder.append("COUNT");
		builder.append("(" + id + ")");
		return builder.toString();
	}

	/**
	 * Keeps only rows whose extension contains jpeg, jpg or png in all-lower or all-upper case,
	 * with no cap on how many.
	 */
	private static void analyzeCursorToBaseFile2(Cursor cursor,
											List<MediaData> files) {
		if (files == null)
			throw new NullPointerException();
		while (cursor.moveToNext()) {
			final String filePath = cursor.getString(0);
			final String fileName = cursor.getString(1);
			final long fileSize = cursor.getLong(2);
			// DATE_ADDED is stored in seconds; multiplying by 1000 in long arithmetic gives
			// milliseconds without overflow.
			final long dateAdded = cursor.getLong(3)*1000;
			final int id = cursor.getInt(4);
			int mimeTypeColumnIndex =
					cursor.getColumnIndex(
							MediaStore.Files.FileColumns.MIME_TYPE);
			cursor.getString(mimeTypeColumnIndex);
			Log.e("DATE ADDED",filePath+"");

			// Takes the text after the last dot, so "/sdcard/a/photo.JPG" gives "JPG". With no
			// dot, lastIndexOf gives -1, so the whole path becomes the extension and the contains
			// checks test the full path.
			String extension = filePath.substring(filePath.lastIndexOf(".")+1);

			if(extension.contains("jpeg") || extension.contains("JPEG")
					|| extension.contains("jpg") || extension.contains("png")
					|| extension.contains("JPG") || extension.contains("PNG")){
				files.add(new MediaData(id,filePath, fileName, dateAdded, fileSize));
			}
		}
	}

	/**
	 * Keeps every row whose MIME type is not an image one, and images whose extension contains
	 * jpg, jpeg or png in all-lower or all-upper case. Mixed case such as "Jpg" is dropped.
	 */
	private static void analyzeCursorToBaseFile(Cursor cursor,
											List<MediaData> files) {
		if (files == null)
			throw new NullPointerException();
		// Counts only rows added through the image branch; non-image rows never raise it.
		int count = 0;
		while (cursor.moveToNext()) {
			final String filePath = cursor.getString(0);
			final String fileName = cursor.getString(1);
			final long fileSize = cursor.getLong(2);
			final long dateAdded = cursor.getLong(3)*1000;
			final int id = cursor.getInt(4);
			// getColumnIndex returns -1 when the projection lacks MIME_TYPE; every caller here
			// includes it.
			int mimeTypeColumnIndex =
					cursor.getColumnIndex(
							MediaStore.Files.FileColumns.MIME_TYPE);
			final String mimeType = cursor.getString(mimeTypeColumnIndex);
			Log.e("DATE ADDED",filePath+"");

			String extension = filePath.substring(filePath.lastIndexOf(".")+1);

			// A row with a null MIME type falls through to the extension test.
			if(mimeType != null && !mimeType.startsWith("image/")){
				files.add(new MediaData(id,filePath, fileName, dateAdded, fileSize));
			}else if(extension.contains("jpeg") || extension.contains("JPEG")
					|| extension.contains("jpg") || extension.contains("png")
					|| extension.contains("JPG") || extension.contains("PNG")){

				count++;
				files.add(new MediaData(id,filePath, fileName, dateAdded, fileSize));
			}
			// Checked after every row, so reading stops right after the 11th image. count goes 1
			// to 11, and 11 > 10 breaks, leaving any later rows, images or not, unread.
			if(count>10)
				break;


		}
	}
	/**
	 * Used by getAllImageFiles. It applies the same extension filter as the other analyzers,
	 * ignores the MIME type and has no limit on rows.
	 */
	private static void analyzeCursorToImageFiles(Cursor cursor,
											List<MediaData> files) {
		if (files == null)
			throw new NullPointerException();
		while (cursor.moveToNext()) {
			final String filePath = cursor.getString(0);
			final String fileName = cursor.getString(1);
			final long fileSize = cursor.getLong(2);
			final long dateAdded = cursor.getLong(3)*1000;
			final int id = cursor.getInt(4);
			int mimeTypeColumnIndex =
					cursor.getColumnIndex(
							MediaStore.Files.FileColumns.MIME_TYPE);
			cursor.getString(mimeTypeColumnIndex);
			Log.e("DATE ADDED",filePath+"");

			String extension = filePath.substring(filePath.lastIndexOf(".")+1);

			if(extension.contains("jpeg") || extension.contains("JPEG")
					|| extension.contains("jpg") || extension.contains("png")
					|| extension.contains("JPG") || extension.contains("PNG")) {
				files.add(new MediaData(id, filePath, fileName, dateAdded, fileSize));
			}




		}
	}
	/**
	 * Example: with lastUpdateTime 5,000,000, a row added at 6,000 seconds (6,000,000 ms) is kept
	 * if its extension matches, while one at 5,000 seconds stops the loop. Newer rows with other
	 * extensions are skipped without stopping it.
	 */
	private static void analyzeCursorToBaseFile(Cursor cursor,
											List<MediaData> files, long lastUpdateTime) {
		if (files == null)
			throw new NullPointerException();
		while (cursor.moveToNext()) {
			final String filePath = cursor.getString(0);
			final String fileName = cursor.getString(1);
			final long fileSize = cursor.getLong(2);
			final long dateAdded = cursor.getLong(3)*1000;
			final int id = cursor.getInt(4);
			int mimeTypeColumnIndex =
					cursor.getColumnIndex(
							MediaStore.Files.FileColumns.MIME_TYPE);
			cursor.getString(mimeTypeColumnIndex);
			Log.e("DATE ADDED",filePath+"");

			String extension = filePath.substring(filePath.lastIndexOf(".")+1);

			// rows are sorted newest first, so stop at the first older one
			if(dateAdded<=lastUpdateTime)
				break;

			if(extension.contains("jpeg") || extension.contains("JPEG")
					|| extension.contains("jpg") || extension.contains("png")
					|| extension.contains("JPG") || extension.contains("PNG")) {
				files.add(new MediaData(id, filePath, fileName, dateAdded, fileSize));
			}

		}
	}
	/**
	 * The selection is built as _id=<id> from the int. The number of rows changed is shown in a
	 * Toast rather than returned, so this must run on a thread with a Looper, such as the main
	 * thread.
	 */
	public static void updateImageInfo(Context cxt, int id,ContentValues contentValues )
	{
		int updated = cxt.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				contentValues,MediaStore.Images.Media._ID+"="+id, null);
		Toast.makeText(cxt, updated+" column is updated", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Same as updateImageInfo, against the video table.
	 */
	public static void updateVideoInfo(Context cxt, int id,ContentValues contentValues )
	{
		int updated = cxt.getContentResolver().update(Video.Media.EXTERNAL_CONTENT_URI,
				contentValues,Video.Media._ID+"="+id,null );
		Toast.makeText(cxt, updated+" column is updated", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Returns the static list itself, not a copy.
	 */
	public static ArrayList<MediaData> getAllMediaDatas(){
		return ContentResolverUtils.mediaDataList;
	}

	/**
	 * Returns the static map itself; it stays empty until getImageGroupByDir has run.
	 */
	public static Map<File, List<MediaData>> getMapFiles() {
		return ContentResolverUtils.mfiles;
	}

	/**
	 * 组织数据
	 */
	public static Map<File, List<MediaData>> getImageGroupByDir(Context context) {
		// Both statics are cleared first, so each call replaces the previous grouping instead of
		// adding to it.
		mediaDataList.clear();
		mfiles.clear();
		// LinkedHashMap keeps directories in first-seen order. Rows arrive most recently modified
		// first, so a directory's position follows its newest image.
		Map<File, List<MediaData>> groupMap = new LinkedHashMap<File, List<MediaData>>();
		List<MediaData> mediadatas = ContentResolverUtils.getAllImageFiles(context);
		mediaDataList.addAll(mediadatas);
		if (mediadatas != null) {
			if (mediadatas.size() > 0) {
				for (MediaData item : mediadatas) {
					if (item != null && !TextUtils.isEmpty(item.getPath())) {
						// Images are grouped by parent directory, and File equality compares
						// paths, so every image in one folder lands in one list. getParentFile is
						// null for a bare name such as "a.jpg"; such items are left out of the map
						// but stay in mediaDataList.
						File parentFile = new File(item.getPath()).getParentFile();
						if(parentFile != null){
							if (groupMap.containsKey(parentFile)) {
								groupMap.get(parentFile).add(item);
							} else {
								List<MediaData> list = new ArrayList<MediaData>();
								groupMap.put(parentFile, list);
								list.add(item);
							}
						}
					}
				}
			}
		}
		// putAll copies references, so mfiles and the returned map share the same lists.
		mfiles.putAll(groupMap);
		return groupMap;
	}


}
