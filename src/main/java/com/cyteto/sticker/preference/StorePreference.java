/*
 * Keeps one private SharedPreferences file per subclass, named by getPrefName. The file records
 * when the store list was last requested, in which language, and the highest shown item id. Each
 * getter and setter reopens the file through getPref, and each setter writes with a synchronous
 * commit.
 */
package com.cyteto.sticker.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存有关商店的一些信息,这里定义了比如上次更新的时间等信息都会存放于此
 */
public abstract class StorePreference {
	public static final String PREF_KEY_LAST_REQUEST_TIME = "pref_key_last_request_time";
	public static final String PREF_KEY_LAST_REQUEST_LANGUGAE = "pref_key_last_request_language";
	public static final String PREF_KEY_MAX_SHOWN_ID = "pref_key_max_shown_id";

	/**
	 * Opens the file in private mode on every call, so a subclass only has to choose the file
	 * name.
	 */
	public SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
	}

	/**
	 * 设置上次更新贴图信息列表的时间
	 */
	public void setLastRequestTime(Context context, long time) {
		getPref(context).edit().putLong(PREF_KEY_LAST_REQUEST_TIME, time).commit();
	}

	/**
	 * 获取上次更新贴图信息列表的时间
	 */
	public long getLastRequestTime(Context context) {
		// Returns 0 before any request has been saved, so the elapsed time the loader computes is
		// the whole current clock value and a reload is due.
		return getPref(context).getLong(PREF_KEY_LAST_REQUEST_TIME, 0);
	}

	/**
	 * 设置显示过的最大的贴图的ID号
	 * 
	 * @param id
	 *            要保存的ID号
	 */
	public void setMaxShownId(Context context, int id) {
		getPref(context).edit().putInt(PREF_KEY_MAX_SHOWN_ID, id).commit();
	}

	/**
	 * 得到显示过的最大的贴图的ID号
	 */
	public int getMaxShownId(Context context) {
		return getPref(context).getInt(PREF_KEY_MAX_SHOWN_ID, 0);
	}

	/**
	 * 得到上次获取远程信息的语言码
	 */
	public String getLastRequestLanguage(Context context) {
		// Returns null until a language has been saved; no language code equals null, so the first
		// load always fetches from the server.
		return getPref(context).getString(PREF_KEY_LAST_REQUEST_LANGUGAE, null);
	}

	/**
	 * 保存上次获取远程信息的语言码
	 */
	public void setLastRequestLanguage(Context context, String language) {
		getPref(context).edit().putString(PREF_KEY_LAST_REQUEST_LANGUGAE, language).commit();
	}

	/**
	 * 获取当前缓存信息的pref文件名称
	 */
	public abstract String getPrefName();
}
