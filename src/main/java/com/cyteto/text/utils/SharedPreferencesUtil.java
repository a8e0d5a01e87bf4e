/*
 * Reads and writes single values and groups of values in a named preference file. Each call
 * fetches the file through getSharedPreferences. Each group setter collects all its puts in one
 * Editor, so they reach the file in a single commit. Getters return the caller's default for an
 * absent key; getStringArray returns null instead.
 */
package com.cyteto.text.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Thin wrappers over SharedPreferences, all in MODE_PRIVATE. Every setter uses commit(), which
 * writes synchronously and blocks the calling thread until the disk write ends.
 */
public class SharedPreferencesUtil {
	/**
	 * If the key holds a value of another type, SharedPreferences throws ClassCastException
	 * instead of returning defValue. The same holds for every typed getter here.
	 */
	public static int getInt(Context context,String fileName, String key, int defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue);
	}
	public static String getString(Context context,String fileName, String key, String defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
	}
	public static boolean getBoolean(Context context,String fileName, String key, boolean defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
	public static void setInt(Context context,String fileName, String key, int value) {
		Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	
	/**
	 * All four pairs go into one Editor, so if a later key repeats an earlier one, its value
	 * overwrites the earlier value within this commit.
	 */
	public static void setIntArray(Context context,String fileName,String key1, int value1,String key2, int value2,String key3, int value3,String key4, int value4) {
		Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putInt(key1, value1);
		editor.putInt(key2, value2);
		editor.putInt(key3, value3);
		editor.putInt(key4, value4);
		
		editor.commit();
	}
	/**
	 * params must alternate String key and Integer value; for example, ("w", 3, "h", 4) stores w=3
	 * and h=4. An odd count makes params[i+1] run past the end and throw
	 * ArrayIndexOutOfBoundsException before commit, so nothing is written. A wrong type throws
	 * ClassCastException in the same way.
	 */
	public static void setIntArray(Context context,String fileName,Object ... params) {
		Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		for(int i=0;i<params.length;i=i+2){
			
			editor.putInt((String) params[i], (Integer) params[i+1]);
		}
		editor.commit();
	}
	/**
	 * Uses the same pairing as the Object overload: even indexes are keys and odd ones are values,
	 * and an odd count throws before commit.
	 */
	public static void setStringArray(Context context,String fileName,String ... params) {
		Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		for(int i=0;i<params.length;i=i+2){
			
			editor.putString( params[i],  params[i+1]);
		}
		editor.commit();
	}
	/**
	 * Values come back in key order, and a missing key gives null.
	 */
	public static String[] getStringArray(Context context,String fileName,String ... keys) {
		SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		String[] values=new String[keys.length];
		for(int i=0;i<keys.length;i++){
			values[i]=pref.getString(keys[i], null);
		}
		return values;
	}
	/**
	 * defValue comes before the keys because a varargs parameter must be last. Each missing key
	 * gets defValue.
	 */
	public static int[] getIntArray(Context context,String fileName,int defValue,String ... keys) {
		SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		int[] values=new int[keys.length];
		for(int i=0;i<keys.length;i++){
			values[i]=pref.getInt(keys[i], defValue);
		}
		return values;
	}
	public static boolean[] getBooleanArray(Context context,String fileName,boolean defValue,String ... keys) {
		SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		boolean[] values=new boolean[keys.length];
		for(int i=0;i<keys.length;i++){
			values[i]=pref.getBoolean(keys[i], defValue);
		}
		return values;
	}
	
	/**
	 * Fixed four-key form. The result is ordered key1 to key4, matching the four-pair setIntArray
	 * above.
	 */
	public static int[] getIntArray(Context context,String fileName, String key1, String key2,String key3, String key4, int defValue) {
		SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return new int[]{pref.getInt(key1, defValue),pref.getInt(key2, defValue),pref.getInt(key3, defValue),pref.getInt(key4, defValue)};
	}
	
	public static void setFloat(Context context, String fileName, String key,
								float value) {
		Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/* Float类型的 */
	public static float getFloat(Context context, String fileName, String key,
								 float defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getFloat(key, defValue);
	}

	/* Long类型的 */
	public static void setLong(Context context, String fileName, String key,
							   long value) {
		Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static long getLong(Context context, String fileName, String key,
							   long defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, defValue);
	}

	/* Boolean类型的 */
	public static void setBoolean(Context context, String fileName, String key,
								  boolean value) {
		Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/* String类型的 */
	public static void setString(Context context, String fileName, String key,
								 String value) {
		Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
