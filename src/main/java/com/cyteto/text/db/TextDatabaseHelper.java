/*
 * Stores and reads font records in a local SQLite database through one shared helper. getInstance
 * creates the helper once, and each data method then opens a database handle from that static
 * instance and closes it in finally, so every call stands alone. updateFont chooses between insert
 * and update by first looking the font up by its font_id. Boolean bean fields are stored inverted,
 * true as 0 and false as 1, and every reader and query filter uses that same mapping. Failures are
 * printed and swallowed, so callers get null or a shorter list instead of an exception.
 */
package com.cyteto.text.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.cyteto.text.bean.FontBean;

import java.util.ArrayList;

public class TextDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Single database file holding both the font and the sticker tables.
	 */
	private static final String DATABASE_NAME = "photocollage.db";
	private static final String FONT_TABLE = "font";
	private static final String STICKER_TABLE = "sticker";

	/**
	 * font表 属性
	 * 
	 */
	private static interface Font {
		/** font id */
		public static final String FONT_ID = "font_id";
		/** name of font */
		public static final String NAME = "name";
		/** display name of font */
		public static final String DISPLAYNAME = "displayName";
		/** version */
		public static final String VERSION = "version";
		/** download url of this font */
		public static final String DOWNLOADURL = "downloadUrl";
		/** thumbnail preview url */
		public static final String PREVIEWURL = "previewUrl";
		/** font for watermark */
		public static final String ISWATERMARKFONT = "isWatermarkFont";
		/** font for text */
		public static final String ISTEXTFONT = "isTextFont";
		/** font status */
		public static final String STATUS = "status";
		/** font is download */
		public static final String ISDOWNLOAD = "isDownload";
		/** font path */
		public static final String FILEPATH = "filePath";
		/** md5 */
		public static final String MD5 = "md5";
		/** font size */
		public static final String SIZE = "size";
		/**
		 * Declared LONG in onCreate and used as the sort key, newest first, by the two-argument
		 * getFontList.
		 */
		public static final String DOWNLOADTIME = "downloadTime";
		/** support languages */
		public static final String LANG = "lang";
	}

	/**
	 * sticker表 属性
	 * 
	 */
	private static interface Sticker {
		/** type id */
		public static final String TYPEID = "typeId";
		/** sticker id */
		public static final String ID = "id";
		/** version */
		public static final String VERSION = "version";
		/** download url of this sticker */
		public static final String URL = "url";
		/** md5 */
		public static final String MD5 = "md5";
		/** sticker size */
		public static final String SIZE = "size";
		/** sticker status */
		public static final String STATUS = "status";
		/** sticker file path */
		public static final String PATH = "path";
		/** thumbnail file path */
		public static final String THUMBNAILSPATH = "thumbnailsPath";
		/** if is use */
		public static final String ISUSE = "isUse";
		/**
		 * Timestamp columns for sticker rows, declared LONG in onCreate like the font download
		 * time.
		 */
		public static final String DOWNLOADTIME = "downloadTime";
		public static final String UPDATETIME = "updateTime";
	}

	/**
	 * Only getInstance creates a helper, so any object these methods run on is this same instance.
	 */
	private static TextDatabaseHelper instance;
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an existing
	 * database file.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Private so that getInstance is the only way to build a helper.
	 */
	private TextDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized on the class so two threads racing on the first call cannot each build a
	 * helper; the context from that first call is kept and later arguments are ignored.
	 */
	public synchronized static TextDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new TextDatabaseHelper(context);
		}

		return instance;
	}

	/**
	 * Runs only when the database file does not exist yet. Each table gets an auto-increment _id,
	 * while font_id and sticker id are plain columns with no unique constraint, so one row per
	 * font_id depends on updateFont looking up before inserting.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// font database
		db.execSQL("CREATE TABLE IF NOT EXISTS " + FONT_TABLE + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ Font.FONT_ID + " INTEGER," + Font.NAME + " VARCHAR,"
				+ Font.DISPLAYNAME + " VARCHAR," + Font.VERSION + " INTEGER,"
				+ Font.DOWNLOADURL + " VARCHAR," + Font.PREVIEWURL
				+ " VARCHAR," + Font.ISWATERMARKFONT + " INTEGER,"
				+ Font.ISTEXTFONT + " INTEGER," + Font.STATUS + " INTEGER,"
				+ Font.ISDOWNLOAD + " INTEGER," + Font.FILEPATH + " VARCHAR,"
				+ Font.MD5 + " VARCHAR," + Font.SIZE + " INTEGER,"
				+ Font.DOWNLOADTIME + " LONG," + Font.LANG + " VARCHAR"+ ")");

		// sticker database
		db.execSQL("CREATE TABLE IF NOT EXISTS " + STICKER_TABLE + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ Sticker.TYPEID + " INTEGER," + Sticker.ID + " INTEGER,"
				+ Sticker.VERSION + " INTEGER," + Sticker.URL + " VARCHAR,"
				+ Sticker.MD5 + " VARCHAR," + Sticker.SIZE + " INTEGER,"
				+ Sticker.STATUS + " INTEGER," + Sticker.PATH + " VARCHAR,"
				+ Sticker.THUMBNAILSPATH + " VARCHAR," + Sticker.ISUSE
				+ " INTEGER," + Sticker.DOWNLOADTIME + " LONG,"
				+ Sticker.UPDATETIME + " LONG" + ")");

	}

	/**
	 * Empty, so a version bump keeps the existing tables as they are, because onCreate is not
	 * rerun for an existing file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * update font ,add font if not exists.
	 * 
	 * @param font
	 */
	public synchronized void updateFont(FontBean font) {
		// The lookup opens and closes its own handle before addFont or updateDBFont opens another;
		// holding this object's lock across both steps keeps other synchronized calls from
		// inserting the same id in between.
		FontBean storedFont = getFontById(font.getId());
		// font not exist ,add font to database.
		if (storedFont == null) {
			addFont(font);
		} else {
			// font exist ,update bean.
			storedFont.setFontBean(font);
			// setFontBean is applied to the bean read from the database, and that bean, not the
			// argument, is what gets written back, matched by its font_id.
			updateDBFont(storedFont);
		}
	}

	/**
	 * add font to database.
	 * 
	 * @param font
	 */
	public synchronized void addFont(FontBean font) {
		// The handle is closed in finally even when building the values or inserting fails.
		SQLiteDatabase db = instance.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put(Font.FONT_ID, font.getId());
			cv.put(Font.NAME, font.getName());
			cv.put(Font.DISPLAYNAME, font.getDisplayName());
			cv.put(Font.VERSION, font.getVersion());
			cv.put(Font.DOWNLOADURL, font.getDownloadUrl());
			cv.put(Font.PREVIEWURL, font.getPreviewUrl());
			// Booleans are stored inverted: true becomes 0 and false becomes 1; the readers turn 0
			// back into true, so both sides must change together.
			cv.put(Font.ISWATERMARKFONT, !font.isWatermarkFont() ? 1 : 0);
			cv.put(Font.ISTEXTFONT, !font.isTextFont() ? 1 : 0);
			cv.put(Font.STATUS, font.getStatus());
			cv.put(Font.ISDOWNLOAD, !font.isDownload() ? 1 : 0);
			cv.put(Font.FILEPATH, font.getFilePath());
			cv.put(Font.MD5, font.getMd5());
			cv.put(Font.SIZE, font.getSize());
			cv.put(Font.DOWNLOADTIME, font.getDownloadTime());
			// Each call adds a new row; nothing here stops two rows sharing a font_id, which is
			// why updateFont looks up first.
			db.insert(FONT_TABLE, null, cv);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * update font Info by font id.
	 * 
	 * @param font
	 */
	public synchronized void updateDBFont(FontBean font) {
		// Same column mapping and inverted booleans as addFont.
		SQLiteDatabase db = instance.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put(Font.FONT_ID, font.getId());
			cv.put(Font.NAME, font.getName());
			cv.put(Font.DISPLAYNAME, font.getDisplayName());
			cv.put(Font.VERSION, font.getVersion());
			cv.put(Font.DOWNLOADURL, font.getDownloadUrl());
			cv.put(Font.PREVIEWURL, font.getPreviewUrl());
			cv.put(Font.ISWATERMARKFONT, !font.isWatermarkFont() ? 1 : 0);
			cv.put(Font.ISTEXTFONT, !font.isTextFont() ? 1 : 0);
			cv.put(Font.STATUS, font.getStatus());
			cv.put(Font.ISDOWNLOAD, !font.isDownload() ? 1 : 0);
			cv.put(Font.FILEPATH, font.getFilePath());
			cv.put(Font.MD5, font.getMd5());
			cv.put(Font.SIZE, font.getSize());
			cv.put(Font.DOWNLOADTIME, font.getDownloadTime());
			// Matches on font_id, so every row with that id gets the same values; with no matching
			// row nothing changes and no row is added.
			db.update(FONT_TABLE, cv, Font.FONT_ID + "=?",
					new String[] { String.valueOf(font.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * get local font by its id.
	 * 
	 * @param id
	 * @return
	 */
	public synchronized FontBean getFontById(int id) {
		// Read handle from the singleton, closed in finally after the cursor.
		SQLiteDatabase db = instance.getReadableDatabase();
		FontBean font = null;
		try {
			Cursor cursor = db.query(FONT_TABLE, null, Font.FONT_ID + "=?",
					new String[] { String.valueOf(id) }, null, null, null);
			// Only the first matching row is read; with no match font stays null, which updateFont
			// uses to choose insert.
			if (cursor != null && cursor.moveToFirst()) {
				font = new FontBean();
				font.setId(cursor.getInt(cursor.getColumnIndex(Font.FONT_ID)));
				font.setName(cursor.getString(cursor.getColumnIndex(Font.NAME)));
				font.setDisplayName(cursor.getString(cursor
						.getColumnIndex(Font.DISPLAYNAME)));
				font.setVersion(cursor.getInt(cursor.getColumnIndex(Font.VERSION)));
				font.setDownloadUrl(cursor.getString(cursor
						.getColumnIndex(Font.DOWNLOADURL)));
				font.setPreviewUrl(cursor.getString(cursor
						.getColumnIndex(Font.PREVIEWURL)));
				// A stored 0 means true, mirroring the inverted write in addFont.
				font.setWatermarkFont(cursor.getInt(cursor
						.getColumnIndex(Font.ISWATERMARKFONT)) == 0);
				font.setTextFont(cursor.getInt(cursor.getColumnIndex(Font.ISTEXTFONT)) == 0);
				font.setStatus(cursor.getInt(cursor.getColumnIndex(Font.STATUS)));
				font.setDownload(cursor.getInt(cursor
						.getColumnIndex(Font.ISDOWNLOAD)) == 0);
				font.setFilePath(cursor.getString(cursor
						.getColumnIndex(Font.FILEPATH)));
				font.setMd5(cursor.getString(cursor.getColumnIndex(Font.MD5)));
				font.setSize((cursor.getInt(cursor.getColumnIndex(Font.SIZE))));
				font.setDownloadTime(cursor.getLong(cursor
						.getColumnIndex(Font.DOWNLOADTIME)));
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			// On any failure the exception is printed and null is returned, the same result as not
			// found.
			e.printStackTrace();
		} finally {
			db.close();
		}
		return font;
	}
	
	/**
	 * get local font by its name.
	 * 
	 * @param name
	 * @return
	 */
	public synchronized FontBean getFontByName(String name) {
		SQLiteDatabase db = instance.getReadableDatabase();
		FontBean font = null;
		try {
			// String.valueOf on a null name yields the text "null", so a null argument matches
			// only rows whose name is that literal text instead of throwing.
			Cursor cursor = db.query(FONT_TABLE, null, Font.NAME + "=?",
					new String[] { String.valueOf(name) }, null, null, null);
			// Same first-row mapping as getFontById; if several fonts share a name only one is
			// returned, in no set order.
			if (cursor != null && cursor.moveToFirst()) {
				font = new FontBean();
				font.setId(cursor.getInt(cursor.getColumnIndex(Font.FONT_ID)));
				font.setName(cursor.getString(cursor.getColumnIndex(Font.NAME)));
				font.setDisplayName(cursor.getString(cursor
						.getColumnIndex(Font.DISPLAYNAME)));
				font.setVersion(cursor.getInt(cursor.getColumnIndex(Font.VERSION)));
				font.setDownloadUrl(cursor.getString(cursor
						.getColumnIndex(Font.DOWNLOADURL)));
				font.setPreviewUrl(cursor.getString(cursor
						.getColumnIndex(Font.PREVIEWURL)));
				font.setWatermarkFont(cursor.getInt(cursor
						.getColumnIndex(Font.ISWATERMARKFONT)) == 0);
				font.setTextFont(cursor.getInt(cursor.getColumnIndex(Font.ISTEXTFONT)) == 0);
				font.setStatus(cursor.getInt(cursor.getColumnIndex(Font.STATUS)));
				font.setDownload(cursor.getInt(cursor
						.getColumnIndex(Font.ISDOWNLOAD)) == 0);
				font.setFilePath(cursor.getString(cursor
						.getColumnIndex(Font.FILEPATH)));
				font.setMd5(cursor.getString(cursor.getColumnIndex(Font.MD5)));
				font.setSize((cursor.getInt(cursor.getColumnIndex(Font.SIZE))));
				font.setDownloadTime(cursor.getLong(cursor
						.getColumnIndex(Font.DOWNLOADTIME)));
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return font;
	}

	/**
	 * get local font list by its status and font type.
	 * 
	 * @param status
	 * @param isTextFont
	 * @return
	 */
	public synchronized ArrayList<FontBean> getFontList(int status,
			boolean isTextFont, boolean isDownload) {
		SQLiteDatabase db = instance.getReadableDatabase();
		ArrayList<FontBean> fontList = new ArrayList<FontBean>();
		try {
			// Example: status 2, isTextFont true and isDownload false bind "2", "0", "1", matching
			// rows written from a bean with isTextFont true and isDownload false. There is no
			// order clause, so rows come back in whatever order SQLite returns.
			Cursor cursor = db.query(
					FONT_TABLE,
					null,
					Font.STATUS + "=? and " + Font.ISTEXTFONT + "=? and "
							+ Font.ISDOWNLOAD + "=?",
					new String[] { String.valueOf(status),
							String.valueOf(!isTextFont ? 1 : 0),
							String.valueOf(!isDownload ? 1 : 0) }, null, null,
					null);
			// Each row becomes a new bean, with column indexes looked up by name on every row.
			while (cursor.moveToNext()) {
				FontBean font = new FontBean();
				font.setId(cursor.getInt(cursor.getColumnIndex(Font.FONT_ID)));
				font.setName(cursor.getString(cursor.getColumnIndex(Font.NAME)));
				font.setDisplayName(cursor.getString(cursor
						.getColumnIndex(Font.DISPLAYNAME)));
				font.setVersion(cursor.getInt(cursor.getColumnIndex(Font.VERSION)));
				font.setDownloadUrl(cursor.getString(cursor
						.getColumnIndex(Font.DOWNLOADURL)));
				font.setPreviewUrl(cursor.getString(cursor
						.getColumnIndex(Font.PREVIEWURL)));
				font.setWatermarkFont(cursor.getInt(cursor
						.getColumnIndex(Font.ISWATERMARKFONT)) == 0);
				font.setTextFont(cursor.getInt(cursor.getColumnIndex(Font.ISTEXTFONT)) == 0);
				font.setStatus(cursor.getInt(cursor.getColumnIndex(Font.STATUS)));
				font.setDownload(cursor.getInt(cursor
						.getColumnIndex(Font.ISDOWNLOAD)) == 0);
				font.setFilePath(cursor.getString(cursor
						.getColumnIndex(Font.FILEPATH)));
				font.setMd5(cursor.getString(cursor.getColumnIndex(Font.MD5)));
				font.setSize((cursor.getInt(cursor.getColumnIndex(Font.SIZE))));
				font.setDownloadTime(cursor.getLong(cursor
						.getColumnIndex(Font.DOWNLOADTIME)));

				fontList.add(font);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			// A failure partway through the loop returns the fonts read so far instead of
			// throwing.
			e.printStackTrace();
		} finally {
			db.close();
		}
		// Never null; empty when nothing matches.
		return fontList;
	}


	/**
	 * get local font list by its status and font type.
	 * 
	 * @param status
	 * @param isTextFont
	 * @return
	 */
	public synchronized ArrayList<FontBean> getFontList(int status,
			boolean isTextFont) {
		SQLiteDatabase db = instance.getReadableDatabase();
		ArrayList<FontBean> fontList = new ArrayList<FontBean>();
		try {
			// Unlike the three-argument overload, download state is not filtered and rows come
			// back newest downloadTime first; rows with equal times have no set order.
			Cursor cursor = db.query(FONT_TABLE, null, Font.STATUS + "=? and "
					+ Font.ISTEXTFONT + "=?",
					new String[] { String.valueOf(status),
							String.valueOf(!isTextFont ? 1 : 0) }, null, null,
					Font.DOWNLOADTIME+" desc");
			while (cursor.moveToNext()) {
				FontBean font = new FontBean();
				font.setId(cursor.getInt(cursor.getColumnIndex(Font.FONT_ID)));
				font.setName(cursor.getString(cursor.getColumnIndex(Font.NAME)));
				font.setDisplayName(cursor.getString(cursor
						.getColumnIndex(Font.DISPLAYNAME)));
				font.setVersion(cursor.getInt(cursor.getColumnIndex(Font.VERSION)));
				font.setDownloadUrl(cursor.getString(cursor
						.getColumnIndex(Font.DOWNLOADURL)));
				font.setPreviewUrl(cursor.getString(cursor
						.getColumnIndex(Font.PREVIEWURL)));
				font.setWatermarkFont(cursor.getInt(cursor
						.getColumnIndex(Font.ISWATERMARKFONT)) == 0);
				font.setTextFont(cursor.getInt(cursor.getColumnIndex(Font.ISTEXTFONT)) == 0);
				font.setStatus(cursor.getInt(cursor.getColumnIndex(Font.STATUS)));
				font.setDownload(cursor.getInt(cursor
						.getColumnIndex(Font.ISDOWNLOAD)) == 0);
				font.setFilePath(cursor.getString(cursor
						.getColumnIndex(Font.FILEPATH)));
				font.setMd5(cursor.getString(cursor.getColumnIndex(Font.MD5)));
				font.setSize((cursor.getInt(cursor.getColumnIndex(Font.SIZE))));
				font.setDownloadTime(cursor.getLong(cursor
						.getColumnIndex(Font.DOWNLOADTIME)));

				fontList.add(font);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		// Empty list, not null, when nothing matches or the query fails before the first row.
		return fontList;
	}


}
