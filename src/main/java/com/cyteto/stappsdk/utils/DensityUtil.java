/*
 * Reads screen width and height in pixels and density in dpi from the context's resource display
 * metrics, fetched on each call, and also gives the running SDK level.
 */
package com.cyteto.stappsdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the device.
 */
public class DensityUtil {

	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	public static int getScreenDpi(Context context) {
		return getMetrics(context).densityDpi;
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
