/*
 * Reads and writes typed values in one private SharedPreferences file, which getPref opens from
 * the caller's context on each call. Setters and delete use apply, which updates memory at once
 * and writes to disk in the background. Missing keys yield null for strings, 0 for numbers and
 * false for booleans unless another default is given. GuidePage and RecentPhoto each keep one
 * value under a fixed key.
 */
package com.cyteto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreferenceUtil it can get() or set() data type of string int long
 * boolean
 * 
 */
public class SharePrefUtil {

	private static final String SP_NAME = "new_collage_sp_file";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void setString(Context context, String key, String value) {
		getPref(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return getPref(context).getString(key, null);
	}

	public static void setInt(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).apply();
	}

	public static int getInt(Context context, String key) {
		return getPref(context).getInt(key, 0);
	}

	public static long getLong(Context context, String key) {
		return getPref(context).getLong(key, 0);
	}

	public static void setLong(Context context, String key, long value) {
		getPref(context).edit().putLong(key, value).apply();
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return getPref(context).getBoolean(key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean df) {
		return getPref(context).getBoolean(key, df);
	}
	
	/**
	 * Same as getBoolean, except that a missing key reads as true.
	 */
	public static boolean getBoolean_defaultrue(Context context, String key) {
		return getPref(context).getBoolean(key, true);
	}

	/**
	 * Tells an absent key from one stored with the default value, which getInt reports as 0 in
	 * both cases.
	 */
	public static boolean contains(Context context, String key) {
		return getPref(context).contains(key);
	}

	public static void delete(Context context, String key) {
		getPref(context).edit().remove(key).apply();
	}

	public static class GuidePage {

		/**
		 * The flag reads false until showConfirm stores true.
		 */
		private static final String KEY = "SharePrefUtil$GuidePage";

		/**
		 * have alert guide page
		 * 
		 * @param context
		 */
		public static boolean haveShownGuidePage(Context context) {
			return SharePrefUtil.getBoolean(context, KEY);
		}

		/**
		 * confirm
		 * 
		 * @param context
		 */
		public static void showConfirm(Context context) {
			SharePrefUtil.setBoolean(context, KEY, true);
		}
	}

	public static class RecentPhoto {
		private static final String KEY = "SharePrefUtil$RecentPhoto";

		/**
		 * Returns null until setRecentPhotoString has been called.
		 */
		public static String getRecentPhotoString(Context context) {
			return SharePrefUtil.getString(context, KEY);
		}

		/**
		 * this only keep a most recent photo
		 * 
		 * @param context
		 * @param value
		 */
		public static void setRecentPhotoString(Context context, String value) {
			// Overwrites the single stored string, so only the last value is kept.
			SharePrefUtil.setString(context, KEY, value);
		}
	}
}
