package com.cyteto.sticker;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.cyteto.sticker.db.DatabaseHelper;
import com.cyteto.sticker.task.LoadStickerStoreDataTask;
import com.cyteto.sticker.task.StickerImageLoader;

import java.lang.reflect.Field;

/**
 * A test is a new start of the app, as a new process would be on a device: the sticker part's
 * singletons, which outlive a test in this JVM, are dropped (the database closed).
 */
public class StickerProcess {
	public static void restart() throws Exception {
		((SparseArray<?>) field(LoadStickerStoreDataTask.class, "mInstances").get(null)).clear();
		Object database = field(DatabaseHelper.class, "mStickerDatabase").get(null);
		if (database != null) {
			((SQLiteDatabase) field(database.getClass(), "mDatabase").get(database)).close();
		}
		field(DatabaseHelper.class, "mStickerDatabase").set(null, null);
		field(StickerImageLoader.class, "mInstance").set(null, null);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
