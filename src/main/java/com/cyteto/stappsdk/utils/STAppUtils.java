/*
 * Static Android helpers for querying package, device, network and display state and for launching
 * other apps, store pages, URLs and launcher shortcuts. Every member is static and the class keeps
 * no state besides two constants set when the class loads. Launch helpers follow one pattern:
 * check whether a package is installed through isApplicationInstalled, start it through its launch
 * intent, and otherwise fall back to a store page or a URL. Store and URL launches first try a
 * market or app-specific intent and then retry with a plain web URL when no activity handles the
 * first one.
 */
package com.cyteto.stappsdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class STAppUtils {

	/**
	 * One day in milliseconds, 86,400,000; isSameDay divides epoch times by it to get day numbers.
	 */
	private static final long		A_DAY					= 24 * 60 * 60 * 1000;

	/**
	 * Fixed set of package names, filled once in the static block below and read only by
	 * isPlatformApplication.
	 */
	private static final List<String>	platformAppList	= new ArrayList<String>();

	static {
		platformAppList.add("com.androidloard.optimizemaster");
		platformAppList.add("com.powerapps.camera");
		platformAppList.add("com.rcplatform.phototalk");
		platformAppList.add("com.androidlord.optimizationbox");
		platformAppList.add("com.androidlord.batterysave.international");
		platformAppList.add("com.androidlord.cacheclear");
		platformAppList.add("com.androidlord.applock.international");
		platformAppList.add("com.androidlord.barcodescanner");
		platformAppList.add("com.rcplatform.watermark");
		platformAppList.add("com.rcplatform.nocrop");
		platformAppList.add("com.rcplatform.instamark");
	}

	public static boolean isBirthday() {
		// Calendar months are zero-based, so MONTH == 1 is February; the result is true only on
		// February 1 in the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		if (calendar.get(Calendar.DAY_OF_MONTH) == 1 && calendar.get(Calendar.MONTH) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是自身平台的app
	 */
	public static boolean isPlatformApplication(String packageName) {
		// Matches the exact package string against the fixed list; null or unknown names give
		// false.
		return platformAppList.contains(packageName);
	}

	/**
	 * 读取meta-data中的stapp_id
	 */
	public static int getRCAdId(Context context) throws NameNotFoundException {
		// Throws NameNotFoundException to the caller rather than catching it; a missing metaData
		// bundle gives 0, and Bundle.getInt also gives 0 when the key is absent.
		Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
		return bundle == null ? 0 : bundle.getInt("stapp_id");
	}

	public static int getMetaDataInt(Context context, String key) {
		// -1 is the result when there is no metadata bundle, the key is missing, or the lookup
		// fails.
		int id = -1;
		try {
			Bundle bundle = getMetaData(context, context.getPackageName());
			if (bundle != null) {
				id = bundle.getInt(key, -1);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public static String getMetaDataString(Context context, String key) {
		// Stays null when there is no bundle, the key is absent, or the lookup fails.
		String id = null;
		try {
			Bundle bundle = getMetaData(context, context.getPackageName());
			if (bundle != null) {
				id = bundle.getString(key);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return id;
	}

	private static Bundle getMetaData(Context context, String packageName) throws NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
	}

	/**
	 * 获取App的VersionCode
	 */
	public static int getVersionCode(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// 0 is returned when the package is not installed.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取App的VERSION_NAME
	 */
	public static String getVersionName(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// An empty string, not null, is returned when the package is not installed.
		String versionName = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 在Google Play中查询App
	 */
	public static void searchAppInGooglePlay(Context context, String packageName, String eventName) {
		StringBuilder urlStr = new StringBuilder();
		// The market scheme is handled by an installed store app; eventName, when present, is
		// appended as a raw query fragment after "&" without encoding.
		urlStr.append("market://details?id=").append(packageName);
		if (!TextUtils.isEmpty(eventName)) {
			urlStr.append("&").append(eventName);
		}
		Uri uri = Uri.parse(urlStr.toString());

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			urlStr = new StringBuilder("http://play.google.com/store/apps/details?id=").append(packageName);
			if (!TextUtils.isEmpty(eventName)) {
				urlStr.append("&").append(eventName);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr.toString()));
			context.startActivity(intent);
		}
	}

	/**
	 * Same as the three-argument version but with no extra query fragment.
	 */
	public static void searchAppInGooglePlay(Context context, String packageName) {
		StringBuilder urlStr = new StringBuilder();
		urlStr.append("market://details?id=").append(packageName);
		Uri uri = Uri.parse(urlStr.toString());
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			urlStr = new StringBuilder("http://play.google.com/store/apps/details?id=").append(packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr.toString()));
			context.startActivity(intent);
		}
	}

	/**
	 * Installed packages are launched directly; otherwise the store page opens with eventName
	 * attached.
	 */
	public static void startApplication(Context context, String packageName, String eventName) {
		if (isApplicationInstalled(context, packageName)) {
			startApplicationExist(context, packageName);
		} else {
			searchAppInGooglePlay(context, packageName, eventName);
		}
	}

	public static void startApplication(Context context, String packageName) {
		if (isApplicationInstalled(context, packageName)) {
			startApplicationExist(context, packageName);
		} else {
			searchAppInGooglePlay(context, packageName);
		}
	}

	public static void startApplicationExist(Context context, String packageName) {
		// Packages with no launcher activity give a null intent, and then nothing is started.
		Intent newApp = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (newApp != null) {
			context.startActivity(newApp);
		}
	}

	public static boolean isApplicationInstalled(Context context, String packageName) {
		// Null or empty names count as not installed without asking the package manager.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			PackageManager pm = context.getPackageManager();
			// Both lookups must succeed; any exception from either one, not only
			// NameNotFoundException, gives false.
			pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean isSameDay(long timeA, long timeB) {
		// Integer division buckets epoch milliseconds into UTC day numbers, so the check follows
		// UTC midnight, not local midnight; for example 0 and 86,399,999 both give day 0 and
		// match, while 86,400,000 gives day 1.
		long jdayA = (timeA / A_DAY);
		long jdayB = (timeB / A_DAY);
		return jdayA == jdayB;
	}

	public static void startAndroidHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// NEW_TASK lets this start from a non-Activity context such as a service or application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
	}

	public static int getApplicationVersionCode(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String getOsName() {
		// Returns the device model string, not an operating system name.
		return Build.MODEL;
	}

	public static String getScreenSizeStr(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService("window");
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Fills the metrics of the default display; the result reads "width*height" in pixels, for
		// example "1080*1920".
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
	}

	public static int getTimeZoneId(Context context) {

		java.util.Calendar calendar = java.util.Calendar.getInstance(context.getResources()
				.getConfiguration().locale);

		java.util.TimeZone timeZone = calendar.getTimeZone();
		if (timeZone == null) {
			timeZone = java.util.TimeZone.getDefault();
		}

		// The raw offset leaves out daylight saving time.
		int rawOffset = timeZone.getRawOffset();

		// Milliseconds become whole hours with truncation toward zero, so +5:30 (19,800,000 ms)
		// gives 5 and -3:30 gives -3.
		return rawOffset / 1000 / 60 / 60;
	}

	/**
	 * Returns the SIM subscriber id
	 */
	public static String getSIMSubscriberId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Delegates to TelephonyManager, which needs the phone-state permission and can return
		// null when no subscriber id is available.
		return telephonyManager.getSubscriberId();

	}

	public static String getIp(Context context) {
		try {
			// Walks every interface address; the first non-loopback IPv4 address starting with
			// 192.168 makes the method return the Wi-Fi address from WifiManager instead of that
			// address.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						if (inetAddress.getHostAddress().toString().startsWith("192.168")) {
							return getWifiIp(context);
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		// Reached when no matching address exists or any exception was swallowed above.
		return null;
	}

	public static String getWifiIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		if (wifiinfo != null) {
			// WifiInfo reports the address as an int with the first octet in the lowest byte,
			// which intToIp unpacks.
			return intToIp(wifiinfo.getIpAddress());
		} else {
			return null;
		}

	}

	public static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * 取得语言
	 */
	public static String getLanguage() {

		// Two-letter ISO code of the default locale, such as "en".
		String language = Locale.getDefault().getLanguage();
		return language;
	}

	public static boolean isSystemApplication(Context context, String packageName) {
		ApplicationInfo applicationInfo = null;
		boolean isNotFound = false;

		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
			// A package that cannot be found sets isNotFound, so the method returns true for it.
			Log.e("more apps", "cannot find application " + packageName);
			isNotFound = true;
		}

		if (null == applicationInfo)
			return isNotFound;

		// Apps installed by the user live under /data/app/ and give false; any other source
		// directory, such as a system partition, gives true.
		if (applicationInfo.sourceDir.startsWith("/data/app/")) {
			return false;
		}

		return true;
	}

	public static void createShortcut(Activity act, int nameId, int iconId, String className) {
		// Builds the launcher intent the shortcut will fire, aimed at className inside the calling
		// activity's package.
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setClassName(act, className);

		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, act.getString(nameId));
		// Asks the launcher not to add a second shortcut with the same name; whether this holds
		// depends on the receiving launcher.
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(act, iconId);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// The install request is a broadcast, so no result or error comes back to the caller.
		act.sendBroadcast(shortcutIntent);
	}

	public static boolean isExternalStorageEnable() {
		// Only a fully mounted state counts; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reflects into the platform's internal dimension resources to read the status bar
			// height resource id; any failure leaves the result at 0.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int resourceId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public static int getActionbarHeight(Context context) {
		int actionbarHeight = 0;
		TypedValue tv = new TypedValue();
		// Themes without actionBarSize leave the height at 0; otherwise the complex dimension
		// value is converted to pixels for the current display metrics.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources()
					.getDisplayMetrics());
		}
		return actionbarHeight;
	}

	public static boolean isNetworkActived(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, and then false.
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null) {
			return info.isConnected();
		}
		return false;
	}

	public static boolean hasShortCut(Context context, String title) {
		boolean result = false;
		System.out.println(getSystemVersion());
		String stringUri = "content://com.android.launcher.settings/favorites?notify=true";
		// API level 8 and above query the launcher2 favorites provider; older levels use the
		// original launcher provider.
		if (getSystemVersion() >= 8) {
			stringUri = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		Uri uri = Uri.parse(stringUri);
		ContentResolver cr = context.getContentResolver();
		// A null cursor, such as when the provider does not exist, gives false; the cursor is
		// closed on both paths that receive one.
		Cursor c = cr.query(uri, null, "title=?", new String[] { title }, null);
		if (c != null && c.moveToFirst()) {
			c.close();
			return true;
		}
		if (c != null) {
			c.close();
		}
		return result;
	}

	private static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String Md5(String content) {

		StringBuffer sb = new StringBuffer("");
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash depends on it for non-ASCII
			// text; null content throws.
			md.update(content.getBytes());
			byte[] digest = md.digest();
			int i;
			for (int offset = 0; offset < digest.length; offset++) {
				i = digest[offset];
				// Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example -15
				// becomes 241, written "f1".
				if (i < 0)
					i += 256;
				// Values below 16 get a leading zero so each byte gives exactly two hex digits,
				// for example 10 gives "0a", and the whole result is 32 lowercase characters.
				if (i < 16)
					sb.append("0");
				sb.append(Integer.toHexString(i));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// null signals that no MD5 provider was available.
			return null;
		}

		return sb.toString();
	}

	public static void copyText(Context context, String label, String content) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		// Replaces the current primary clip with plain text under the given label.
		ClipData clip = ClipData.newPlainText(label, content);
		cmb.setPrimaryClip(clip);
	}

	public static void searchApplicationsByAccount(Context context, String developerName, String eventName) {

		try {
			// Searches the store by publisher name; eventName is appended raw after "&", and only
			// ActivityNotFoundException triggers the web fallback.
			context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:"
					+ developerName + "&" + eventName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("http://play.google.com/store/search?q=pub:" + developerName + "&" + eventName)));
		}
	}

	public static void searchApplicationsByAccount(Context context, String developerName) {

		try {
			context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:"
					+ developerName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("http://play.google.com/store/search?q=pub:" + developerName)));
		}
	}
	
	public static void startInstagramUserProfile(Context context, String userName) {
		// The /_u/ path, combined with setPackage below, restricts the intent to the Instagram
		// app.
		Uri uri = Uri.parse("http://instagram.com/_u/" + userName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		intent.setPackage("com.instagram.android");

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Without that app installed, a plain VIEW intent opens the public profile page in any
			// handler; a failure there is only logged.
			intent = new Intent(Intent.ACTION_VIEW);
			String insPath = "http://www.instagram.com/" + userName;
			intent.setData(Uri.parse(insPath));
			try {
				context.startActivity(intent);
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}
	}
	
	public static void openUrl(Context context,String url) {
		// Null or empty URLs are ignored, and launch failures are logged, not thrown.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean insExist(Context context) {
		PackageInfo pinfo = null;
		boolean exist = false;
		try {
			// Any lookup exception leaves pinfo null, which reads as not installed.
			pinfo = context.getPackageManager().getPackageInfo("com.instagram.android", 0);
		} catch (Exception e) {
		}

		if (pinfo != null) {
			exist = true;
		}

		return exist;
	}

	public static boolean fbExist(Context context) {
		PackageInfo pinfo = null;
		boolean exist = false;
		try {
			// Same presence check as insExist, for the Facebook app package.
			pinfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
		} catch (Exception e) {
		}

		if (pinfo != null) {
			exist = true;
		}

		return exist;
	}
	
	public static void startApplicationByDownloadUrl(Context context, String url, String packageName) {
		// Installed packages are launched; otherwise the given download URL is opened, and nothing
		// happens if it is empty.
		if (isApplicationInstalled(context, packageName)) {
			startApplicationExist(context, packageName);
		} else {
			openUrl(context, url);
		}
	}
}
