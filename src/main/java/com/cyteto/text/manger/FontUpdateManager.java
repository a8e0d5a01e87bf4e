/*
 * Decides whether new fonts should be advertised by comparing two font ids stored in the
 * "font_update" preferences: the highest id seen on the server and the highest id already shown.
 * It also stores the time of the last request and treats it as stale after 24 hours. All reads and
 * writes go through SharedPreferencesUtil, with the application context for the public methods,
 * and getInstance creates the single instance lazily.
 */
package com.cyteto.text.manger;

import android.content.Context;

import com.cyteto.CollageApplication;
import com.cyteto.text.utils.SharedPreferencesUtil;

public class FontUpdateManager {
	private static final long EXPIRE_TIME = 24 * 60 * 60 * 1000; // 24 hours
	
	private static final String PREF_NAME = "font_update";
	private static final String PREF_KEY_LAST_REQUEST_TIME = "last_request_time";
	private static final String PREF_KEY_SERVER_FONT_MAX_ID = "font_max_id_server";
	private static final String PREF_KEY_SHOWN_FONT_MAX_ID = "font_max_id_shown";

	private static FontUpdateManager mInstance;
	
	private FontUpdateManager() {
	}
	
	public static final FontUpdateManager getInstance() {
		if(mInstance == null) {
			mInstance = new FontUpdateManager();
		}
		return mInstance;
	}
	
	private static long getLastRequestTime(Context context) {
		return SharedPreferencesUtil.getLong(context, PREF_NAME, PREF_KEY_LAST_REQUEST_TIME, 0);
	}
	
	private static void setLastRequestTime(Context context, long time) {
		SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_LAST_REQUEST_TIME, time);
	}
	
	private static int getMaxServerFontId(Context context){
		return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_SERVER_FONT_MAX_ID, 0);
	}
	
	private static int getMaxShownFontId(Context context){
		return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_SHOWN_FONT_MAX_ID, 0);
	}
	
	private static void setMaxServerFontId(Context context, int id){
		SharedPreferencesUtil.setInt(context, PREF_NAME, PREF_KEY_SERVER_FONT_MAX_ID, id);
	}
	
	/**
	 * With no stored time the default of 0 makes the response count as expired; otherwise a
	 * request made 25 hours ago gives 90,000,000 ms, which is more than 86,400,000 ms, so it is
	 * expired.
	 */
	private static boolean isLastResponseExpired(Context context) {
		long now = System.currentTimeMillis();
		long last = getLastRequestTime(context);
		return now - last > EXPIRE_TIME;
	}

	public void setMaxShownFontId(int id){
		SharedPreferencesUtil.setInt(CollageApplication.getAppContext(), PREF_NAME, PREF_KEY_SHOWN_FONT_MAX_ID, id);
	}
	
	/**
	 * A positive difference means new fonts: a server max of 12 and a shown max of 10 gives 2, so
	 * true, and setMaxShownFontId(12) then makes it false. Both ids default to 0, so nothing
	 * counts as new until a server id is stored.
	 */
	public boolean hasNewFont(){
		return getMaxServerFontId(CollageApplication.getAppContext()) - getMaxShownFontId(CollageApplication.getAppContext()) > 0;
	}

}
