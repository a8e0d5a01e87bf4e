/*
 * Keeps one shared sticker database and makes a new StickerDatabase on first use or after the
 * previous one was closed; the synchronized getter stops concurrent callers from each creating
 * one.
 */
package com.cyteto.sticker.db;

import android.content.Context;

public class DatabaseHelper {
	private static StickerDatabaseInf mStickerDatabase;

	public static final synchronized StickerDatabaseInf getStickerDatabase(Context context) {
		if (mStickerDatabase == null || !mStickerDatabase.isOpen()) {
			mStickerDatabase = new StickerDatabase(context);
		}
		return mStickerDatabase;
	}
}
