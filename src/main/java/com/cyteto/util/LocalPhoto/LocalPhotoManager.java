/*
 * Queries the external image store through a ContentResolver and builds Photo lists for one bucket
 * or for all images, each photo paired with a thumbnail path from a second query per image. One
 * lazily created instance keeps the resolver and context from the first getInstance call. It also
 * holds the album list that getAlbum returns and insertNewPhoto edits in place, and the MediaData
 * list that setInitCamera replaces and getCamera returns. createAllPhotoAlbum wraps getAllPhoto
 * into an album named by the gallery string resource, and notifyPhotoChange posts a gallery-change
 * message from a new thread.
 */
package com.cyteto.util.LocalPhoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.cyteto.been.MediaData;
import com.cyteto.bus.MessageDeliverHelper;
import com.cyteto.collage.R;
import com.cyteto.util.ContentResolverUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 基于ContentProvider查询本地相册，封装成接口供外部使用
 */
public class LocalPhotoManager {
	private final String TAG = LocalPhotoManager.class.getSimpleName();
	private ContentResolver mContentResolver;
	private Context mContext;
	private List<Album> albumList = new ArrayList<Album>();
	private List<MediaData> mDatas = new ArrayList<>();
	private List<String> mBucketIds;
	private static LocalPhotoManager localPhotoManager;

	private LocalPhotoManager(Context context) {
		mContext = context;
		mContentResolver = context.getContentResolver();
		mBucketIds = new ArrayList<String>();
	}

	/**
	 * The context from the first call is kept for the life of the instance; contexts passed later
	 * are ignored.
	 */
	public static LocalPhotoManager getInstance(Context context) {
		if (null == localPhotoManager) {
			localPhotoManager = new LocalPhotoManager(context);
		}
		return localPhotoManager;
	}

	/**
	 * 刷新数据
	 */
	public void notifyPhotoChange() {
		// Posting happens on a fresh thread, so this method returns before the message is sent.
		new Thread() {
			@Override
			public void run() {
				super.run();
				MessageDeliverHelper.getInstance().messageGo(
						MessageDeliverHelper.MessageTag.GALLERY_CHANGE);
			}
		}.start();
	}

	/**
	 * 插入新照片
	 * 
	 * @param path
	 */
	public void insertNewPhoto(String path) {
		File file = new File(path);
		// With no album loaded there is nothing to update. Otherwise the first entry is treated as
		// the all-photos album.
		if (!file.exists() || albumList.isEmpty()) {
			return;
		}
		Album album = albumList.get(0);
		album.setCoverPath(path);
		// The new Photo carries zero added and modified times; it is put at index 0 so it appears
		// first.
		Photo photo = new Photo(path, 0, 0);
		album.getChildPhotoList().add(0, photo);
		// Albums are matched by comparing their name with the full parent directory, e.g.
		// "/sdcard/DCIM" for "/sdcard/DCIM/a.jpg"; the loop stops at the first match.
		String parentFilePath = file.getParent();
		for (Album a : albumList) {
			if (a.getName().equals(parentFilePath)) {
				a.getChildPhotoList().add(0, photo);
				break;
			}
		}

	}

	/**
	 * 获取本地所有的相册
	 */
	public List<Album> getAlbum() {
		// Returns the held list itself, so changes by the caller or by insertNewPhoto are seen by
		// both.
		return albumList;
	}

	/**
	 * 初始化本地照片
	 */
	public void setInitCamera(Context context) {
		mDatas = ContentResolverUtils.getImageFiles(context);
	}

	/**
	 * 获取本地照片
	 */
	public List<MediaData> getCamera() {
		return mDatas;
	}

	/**
	 * 获取某个相册下所有的照片
	 * 
	 * @param bucketId
	 *            代表相册的id，有了这个id，就可以取到这个相册下所有的照片信息,得到的是Photo的集合
	 */
	public List<Photo> getPhoto(String bucketId) {
		List<Photo> photoList = new ArrayList<Photo>();
		Cursor cursor;
		// Rows for bucketId come back in ascending DATE_MODIFIED order, oldest first, and that
		// order is kept in the result.
		cursor = mContentResolver.query(Media.EXTERNAL_CONTENT_URI,
				new String[] { ImageColumns._ID, ImageColumns.DATA,
						ImageColumns.DATE_ADDED, ImageColumns.DATE_MODIFIED },
				ImageColumns.BUCKET_ID + "=?", new String[] { bucketId },
				ImageColumns.DATE_MODIFIED);
		if (null == cursor) {
			return photoList;
		}
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor
						.getColumnIndex(ImageColumns._ID));
				String path = cursor.getString(cursor
						.getColumnIndex(ImageColumns.DATA));
				Long data_added = cursor.getLong(cursor
						.getColumnIndex(ImageColumns.DATE_ADDED));
				Long data_modified = cursor.getLong(cursor
						.getColumnIndex(ImageColumns.DATE_MODIFIED));
				// One extra thumbnail query is run for each row.
				String thumbnailPath = getThumbNail(id);
				Photo photo = new Photo(path, data_added, data_modified);
				photo.setThumbnailPath(thumbnailPath);
				photoList.add(photo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return photoList;
	}

	/**
	 * 获取某个bucket的前封面的路径
	 * 
	 * @param bucket
	 */
	private String getFrontCoverData(String bucket) {
		// "empty" is returned when the query gives no cursor or no rows.
		String path = "empty";
		Cursor cursor = mContentResolver.query(Media.EXTERNAL_CONTENT_URI,
				new String[] { ImageColumns.DATA }, ImageColumns.BUCKET_ID
						+ "=?", new String[] { bucket },
				ImageColumns.DATE_MODIFIED);
		if (null == cursor) {
			return path;
		}
		// With ascending order the cover is the bucket's oldest-modified image.
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
		}
		cursor.close();
		return path;
	}

	/**
	 * 获取图片的缩略图
	 * 
	 * @param id
	 */
	private String getThumbNail(int id) {
		String path = null;
		Cursor cursor = null;
		// The id is joined into the selection as a number; path stays null when no thumbnail row
		// exists.
		cursor = mContentResolver.query(
				Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { ImageColumns.DATA }, Thumbnails.IMAGE_ID + "="
						+ id, null, null);
		if (null == cursor) {
			return path;
		}
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
		}
		cursor.close();
		return path;
	}

	/**
	 * 获得所有的照片
	 * 
	 * @return 所有照片的信息表，按修改时间从新到旧排序
	 */
	public List<Photo> getAllPhoto() {
		List<Photo> photoList = new ArrayList<Photo>();
		Cursor cursor;
		cursor = mContentResolver.query(Media.EXTERNAL_CONTENT_URI,
				new String[] { ImageColumns._ID, ImageColumns.DATA,
						ImageColumns.DATE_ADDED, ImageColumns.DATE_MODIFIED },
				null, null, ImageColumns.DATE_MODIFIED);
		if (null == cursor) {
			return photoList;
		}
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor
						.getColumnIndex(ImageColumns._ID));
				String path = cursor.getString(cursor
						.getColumnIndex(ImageColumns.DATA));
				Long data_added = cursor.getLong(cursor
						.getColumnIndex(ImageColumns.DATE_ADDED));
				Long data_modified = cursor.getLong(cursor
						.getColumnIndex(ImageColumns.DATE_MODIFIED));
				String thumbnailPath = getThumbNail(id);
				Photo photo = new Photo(path, data_added, data_modified);
				photo.setThumbnailPath(thumbnailPath);
				photoList.add(photo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Sorts newest first: with modified times 100 and 200, the photo at 200 comes first; equal
		// times keep their query order because Collections.sort is stable.
		Collections.sort(photoList, new Comparator<Photo>() {
			@Override
			public int compare(Photo p1, Photo p2) {
				long d1 = p1.getDataModified();
				long d2 = p2.getDataModified();
				if (d1 > d2)
					return -1;
				else if (d1 == d2)
					return 0;
				else
					return 1;
			}
		});
		return photoList;
	}

	/**
	 * 创建“全部照片”相册
	 */
	private Album createAllPhotoAlbum() {
		Album album = new Album();
		/** 获得全部照片 **/
		List<Photo> photoList = getAllPhoto();
		// null tells the caller there are no images at all.
		if (photoList.size() == 0) {
			return null;
		}
		/* 设置查询到的照片 */
		album.setChildPhotoList(photoList);
		/* 设置相册封面的路径 */
		album.setCoverPath(photoList.get(0).getPath());
		// The cover set above is the most recently modified photo, since getAllPhoto sorts newest
		// first.
		album.setPhotoNumber(photoList.size());
		album.setName(mContext.getResources().getText(R.string.str_gallery)
				.toString());
		return album;
	}
}
