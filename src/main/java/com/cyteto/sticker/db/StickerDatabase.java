/*
 * Stores sticker categories and recently used sticker paths in the SQLite database opened by
 * StickerDatabaseOpenHelper. Every public method is synchronized and checks isOpen first; when the
 * database is closed, writes are skipped and reads return an empty list, false or 0.
 * buildContentValue and cursorToStickerCate convert between StickerCate objects and sticker_cate
 * rows, with the looked flag stored as 1 or 0. In the recent table, re-adding a path deletes its
 * earlier row and inserts it again, and reads go newest first by _id.
 */
package com.cyteto.sticker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyteto.sticker.bean.StickerCate;
import com.cyteto.sticker.db.StickerDatabaseOpenHelper.Table;
import com.cyteto.sticker.db.StickerDatabaseOpenHelper.Table.StickerRecently;

import java.util.ArrayList;
import java.util.List;

public class StickerDatabase implements StickerDatabaseInf {
	private SQLiteDatabase mDatabase;

	/**
	 * The writable database is opened once here and kept for the object's life; the protected
	 * constructor lets DatabaseHelper, in the same package, create the instance.
	 */
	protected StickerDatabase(Context context) {
		mDatabase = new StickerDatabaseOpenHelper(context).getWritableDatabase();
	}

	@Override
	public synchronized boolean isOpen() {
		return mDatabase.isOpen();
	}

	@Override
	public synchronized void insertStickerCate(StickerCate stickerCate) {
		if (isOpen()) {
			ContentValues values = buildContentValue(stickerCate);
			mDatabase.insert(Table.StickerCate.TABLE_NAME, null, values);
		}
	}

	/**
	 * Maps each StickerCate field to its sticker_cate column. The _id row key is left out so
	 * SQLite assigns it, while the category's own id goes into the separate id column.
	 */
	private ContentValues buildContentValue(StickerCate stickerCate) {
		ContentValues values = new ContentValues();
		values.put(Table.StickerCate.COLUMN_DOWNLOAD_URL, stickerCate.getDownloadUrl());
		values.put(Table.StickerCate.COLUMN_ID, stickerCate.getId());
		values.put(Table.StickerCate.COLUMN_IS_LOOKED, getLooked(stickerCate.isLooked()));
		values.put(Table.StickerCate.COLUMN_LOCAL_DIR, stickerCate.getStickerDirPath());
		values.put(Table.StickerCate.COLUMN_MD5, stickerCate.getMd5());
		values.put(Table.StickerCate.COLUMN_NAME, stickerCate.getName());
		values.put(Table.StickerCate.COLUMN_PREVIEW_URL, stickerCate.getPreviewUrl());
		values.put(Table.StickerCate.COLUMN_PRICE, stickerCate.getPrice());
		values.put(Table.StickerCate.COLUMN_SIZE, stickerCate.getSize());
		values.put(Table.StickerCate.COLUMN_DOWNLOAD_TIME, stickerCate.getDownloadTime());
		values.put(Table.StickerCate.COLUMN_TYPE, stickerCate.getType());
		return values;
	}

	/**
	 * Columns are looked up by name, so their order in the table does not matter; is_looked is
	 * turned back into a boolean, and local_dir fills stickerDirPath.
	 */
	private StickerCate cursorToStickerCate(Cursor cursor) {
		String downloadUrl = cursor.getString(cursor
				.getColumnIndex(Table.StickerCate.COLUMN_DOWNLOAD_URL));
		int id = cursor.getInt(cursor.getColumnIndex(Table.StickerCate.COLUMN_ID));
		int is_looked = cursor.getInt(cursor
				.getColumnIndex(Table.StickerCate.COLUMN_IS_LOOKED));
		String local_dir = cursor.getString(cursor
				.getColumnIndex(Table.StickerCate.COLUMN_LOCAL_DIR));
		String md5 = cursor.getString(cursor.getColumnIndex(Table.StickerCate.COLUMN_MD5));
		String name = cursor.getString(cursor.getColumnIndex(Table.StickerCate.COLUMN_NAME));
		String previewUrl = cursor.getString(cursor
				.getColumnIndex(Table.StickerCate.COLUMN_PREVIEW_URL));
		String price = cursor.getString(cursor.getColumnIndex(Table.StickerCate.COLUMN_PRICE));
		int size = cursor.getInt(cursor.getColumnIndex(Table.StickerCate.COLUMN_SIZE));
		long downloadTime = cursor.getLong(cursor
				.getColumnIndex(Table.StickerCate.COLUMN_DOWNLOAD_TIME));
		int type = cursor.getInt(cursor.getColumnIndex(Table.StickerCate.COLUMN_TYPE));
		boolean isLooked = isLooked(is_looked);
		StickerCate stickerCate = new StickerCate();
		stickerCate.setDownloadUrl(downloadUrl);
		stickerCate.setId(id);
		stickerCate.setLooked(isLooked);
		stickerCate.setMd5(md5);
		stickerCate.setName(name);
		stickerCate.setPreviewUrl(previewUrl);
		stickerCate.setPrice(price);
		stickerCate.setSize(size);
		stickerCate.setStickerDirPath(local_dir);
		stickerCate.setDownloadTime(downloadTime);
		stickerCate.setType(type);
		return stickerCate;
	}

	@Override
	public synchronized void setStickerShown(int... stickerId) {
		if (isOpen()) {
			// Joins the ids with commas; for example, ids 3, 5, 9 give "3,5,9" and the statement
			// UPDATE sticker_cate SET is_looked=1 WHERE id IN (3,5,9).
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < stickerId.length; i++) {
				ids.append(stickerId[i]);
				if (i != stickerId.length - 1) {
					ids.append(",");
				}
			}
			String sql = String.format("UPDATE %s SET %s=%s WHERE %s IN (%s)",
					Table.StickerCate.TABLE_NAME, Table.StickerCate.COLUMN_IS_LOOKED, 1,
					Table.StickerCate.COLUMN_ID, ids.toString());
			mDatabase.execSQL(sql);
		}

	}

	@Override
	public synchronized void getStickerById(int stickerId) {
	}

	@Override
	public synchronized List<StickerCate> getStickersByType(int currentType) {
		List<StickerCate> list = new ArrayList<StickerCate>();
		if (isOpen()) {
			// The type is concatenated into the SQL, so a type of 1 gives SELECT * FROM
			// sticker_cate WHERE type=1.
			String sql = String.format("SELECT * FROM %s WHERE %s=" + currentType,
					Table.StickerCate.TABLE_NAME, Table.StickerCate.COLUMN_TYPE);
			Cursor cursor = null;
			try {
				cursor = mDatabase.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					list.add(cursorToStickerCate(cursor));
				}
			} finally {
				// The null check covers rawQuery throwing before a cursor was assigned.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Only the stored value 1 reads back as true in isLooked; any other value reads as false.
	 */
	private int getLooked(boolean looked) {
		return looked ? 1 : 0;
	}

	private boolean isLooked(int looked) {
		return looked == 1;
	}

	@Override
	public synchronized void insertStickerCate(List<StickerCate> stickerCates) {
		if (isOpen()) {
			// Groups the per-row inserts into one transaction. Each inner insertStickerCate call
			// re-enters the lock this thread already holds.
			mDatabase.beginTransaction();
			for (StickerCate stickerCate : stickerCates) {
				insertStickerCate(stickerCate);
			}
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		}
	}

	@Override
	public synchronized void deleteAllByType(int type) {
		if (isOpen()) {
			// Removes every category row of the given type.
			String sql = String.format("DELETE FROM %s WHERE %s=" + type,
					Table.StickerCate.TABLE_NAME, Table.StickerCate.COLUMN_TYPE);
			mDatabase.execSQL(sql);
		}
	}

	@Override
	public synchronized void addRecentSticker(String stickerPath) {
		if (isOpen()) {
			// The path is bound as a parameter. If a row for it exists, that row is deleted by
			// _id, so the insert below gives the path a new, higher _id and it comes first in
			// getRecentSticker.
			String sql = String.format("SELECT _id FROM %s WHERE %s=?",
					StickerRecently.TABLE_NAME, StickerRecently.COLUMN_STICKER_PATH);
			Cursor query = mDatabase.rawQuery(sql, new String[] { String.valueOf(stickerPath) });
			try {
				if (query.moveToNext()) {
					int id = query.getInt(0);
					String deleteSql = String.format("DELETE FROM %s WHERE _id=" + id,
							StickerRecently.TABLE_NAME);
					mDatabase.execSQL(deleteSql);
				}
			} finally {
				query.close();
			}
			ContentValues values = new ContentValues();
			values.put(StickerRecently.COLUMN_STICKER_PATH, stickerPath);
			mDatabase.insert(StickerRecently.TABLE_NAME, null, values);
		}
	}

	@Override
	public synchronized List<String> getRecentSticker(int limit) {
		List<String> list = new ArrayList<String>();
		if (isOpen()) {
			// Sorting by _id in descending order returns the newest paths first; for example, a
			// limit of 5 returns at most five paths.
			String sql = String.format("SELECT * FROM %s ORDER BY _id DESC LIMIT %s",
					StickerRecently.TABLE_NAME, limit);
			Cursor cursor = mDatabase.rawQuery(sql, null);
			try {
				while (cursor.moveToNext()) {
					String stickerPath = cursor.getString(cursor
							.getColumnIndex(StickerRecently.COLUMN_STICKER_PATH));
					list.add(stickerPath);
				}
			} finally {
				cursor.close();
			}

		}
		return list;
	}

	@Override
	public synchronized boolean isHasRecentlyStickers() {
		boolean isHasRecentlySticker = false;
		if (isOpen()) {
			// COUNT yields a single row, and a count above 0 makes the result true.
			Cursor cursor = mDatabase.rawQuery("SELECT COUNT(_id) FROM "
					+ StickerRecently.TABLE_NAME, null);
			try {
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					isHasRecentlySticker = count > 0;
				}
			} finally {
				cursor.close();
			}
		}
		return isHasRecentlySticker;
	}

	@Override
	public synchronized List<StickerCate> getDownloadedStickerCatesByType(
			int currentType) {

		List<StickerCate> list = new ArrayList<StickerCate>();
		if (isOpen()) {
			// A category counts as downloaded when local_dir is set and download_time is above 0,
			// and the rows are sorted by the latest download first; setStickerUnDownloaded writes
			// null and 0, which drops a row from this list.
			String sql = String
					.format("SELECT * FROM %s WHERE %s IS NOT NULL AND %s>0 AND %s=%s ORDER BY %s DESC",
							Table.StickerCate.TABLE_NAME, Table.StickerCate.COLUMN_LOCAL_DIR,
							Table.StickerCate.COLUMN_DOWNLOAD_TIME, Table.StickerCate.COLUMN_TYPE,
							currentType, Table.StickerCate.COLUMN_DOWNLOAD_TIME);
			Cursor cursor = mDatabase.rawQuery(sql, null);
			try {
				while (cursor.moveToNext()) {
					list.add(cursorToStickerCate(cursor));
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public synchronized void setStickerDownloaded(int id, String dirPath,
			long downloadTime) {
		setStickerDownloadState(id, dirPath, downloadTime);
	}

	/**
	 * Shared by setStickerDownloaded and setStickerUnDownloaded, which both hold the lock when
	 * they call it. It also resets is_looked to 0 and updates every row whose id column matches.
	 */
	private void setStickerDownloadState(int id, String dirPath, long downloadTime) {
		if (isOpen()) {
			ContentValues values = new ContentValues();
			values.put(Table.StickerCate.COLUMN_LOCAL_DIR, dirPath);
			values.put(Table.StickerCate.COLUMN_DOWNLOAD_TIME, downloadTime);
			values.put(Table.StickerCate.COLUMN_IS_LOOKED, getLooked(false));
			mDatabase.update(Table.StickerCate.TABLE_NAME, values,
					Table.StickerCate.COLUMN_ID + "=?", new String[] { "" + id });
		}
	}

	@Override
	public synchronized void setStickerUnDownloaded(int id) {
		setStickerDownloadState(id, null, 0);
	}

	@Override
	public synchronized int getMaxStickerCateIdByType(int currentType) {
		if (isOpen()) {
			// Returns the highest category id stored for the type, or 0 when the database is
			// closed.
			String sql = String.format("SELECT MAX(%s) FROM %s WHERE %s=" + currentType,
					Table.StickerCate.COLUMN_ID, Table.StickerCate.TABLE_NAME,
					Table.StickerCate.COLUMN_TYPE);
			Cursor cursor = mDatabase.rawQuery(sql, null);
			try {
				if (cursor.moveToNext()) {
					return cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return 0;
	}
}
