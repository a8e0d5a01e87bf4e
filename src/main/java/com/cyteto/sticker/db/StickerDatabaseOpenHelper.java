/*
 * Creates the SQLite database sticker.db at version 1 with two tables: sticker_cate for categories
 * and sticker_recently for used sticker paths. The nested Table classes hold the table and column
 * names that StickerDatabase uses in its SQL, so a name changed here changes both the schema and
 * the queries. onCreate builds both tables only when the database file is first created.
 */
package com.cyteto.sticker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StickerDatabaseOpenHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "sticker.db";

	/**
	 * The version given to SQLiteOpenHelper; an existing file at this version is opened without
	 * calling onCreate.
	 */
	private static final int DB_VERSION = 1;

	protected static class Table {

		/**
		 * Columns of sticker_cate; id holds the category's own id, apart from the _id row key.
		 */
		protected static class StickerCate {
			public static final String TABLE_NAME = "sticker_cate";
			public static final String COLUMN_ID = "id";
			public static final String COLUMN_NAME = "name";
			public static final String COLUMN_DOWNLOAD_URL = "download_url";
			public static final String COLUMN_PREVIEW_URL = "preview_url";
			public static final String COLUMN_LOCAL_DIR = "local_dir";
			public static final String COLUMN_MD5 = "md5";
			public static final String COLUMN_SIZE = "size";
			public static final String COLUMN_IS_LOOKED = "is_looked";
			public static final String COLUMN_PRICE = "price";
			public static final String COLUMN_DOWNLOAD_TIME = "download_time";
			public static final String COLUMN_TYPE = "type";
		}

		/**
		 * Besides this path column, the table has an auto-increment _id used for newest-first
		 * ordering.
		 */
		protected static class StickerRecently {
			public static final String TABLE_NAME = "sticker_recently";
			public static final String COLUMN_STICKER_PATH = "sticker_path";
		}

	}

	public StickerDatabaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createStickerCateTable(db);
		createRecentStickerTable(db);
	}

	private void createRecentStickerTable(SQLiteDatabase db) {
		// AUTOINCREMENT stops SQLite from reusing ids of deleted rows, so a path re-added after
		// deletion always gets the highest _id.
		String sql = String
				.format("CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s VARCHAR)",
						Table.StickerRecently.TABLE_NAME,
						Table.StickerRecently.COLUMN_STICKER_PATH);
		db.execSQL(sql);
	}

	private void createStickerCateTable(SQLiteDatabase db) {
		// The placeholders are filled in order: id INTEGER; name, download_url, preview_url,
		// local_dir and md5 as VARCHAR; size and is_looked INTEGER; price VARCHAR; download_time
		// LONG with a default of 0; type INTEGER. A new column needs both a placeholder and an
		// argument in the same position.
		String sql = String
				.format("CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s INTEGER,%s INTEGER,%s VARCHAR,%s LONG DEFAULT 0,%s INTEGER)",
						Table.StickerCate.TABLE_NAME, Table.StickerCate.COLUMN_ID,
						Table.StickerCate.COLUMN_NAME, Table.StickerCate.COLUMN_DOWNLOAD_URL,
						Table.StickerCate.COLUMN_PREVIEW_URL, Table.StickerCate.COLUMN_LOCAL_DIR,
						Table.StickerCate.COLUMN_MD5, Table.StickerCate.COLUMN_SIZE,
						Table.StickerCate.COLUMN_IS_LOOKED, Table.StickerCate.COLUMN_PRICE,
						Table.StickerCate.COLUMN_DOWNLOAD_TIME, Table.StickerCate.COLUMN_TYPE);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
