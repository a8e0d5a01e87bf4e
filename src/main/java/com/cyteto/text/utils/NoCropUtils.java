/*
 * Static helpers for the text module: one returns a cached Typeface only for fonts whose bean
 * reports status 0, two check for a Google account and for an installed package, one computes an
 * HMAC-SHA256 hex digest, and two launch a VIEW intent for a URL. The methods share no state.
 * startTargetActivity repeats the package lookup of isPackageInstalled before it builds its
 * intents.
 */
package com.cyteto.text.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;

import com.cyteto.text.bean.FontBean;
import com.cyteto.text.fragment.FontCacheManager;
import com.cyteto.text.manger.LocalFontManager;

import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NoCropUtils {

    //字体状态为0时从缓存取Typeface，否则返回null
   public static Typeface loadTypeFaceByName(String fontName, String fileName){
        // The lookup runs before the null checks below, so it is reached even when fontName is
        // null. A null bean or any status other than 0 leads to null.
        FontBean fb = LocalFontManager.instance().getFontBeanByName(fontName);
        boolean isUsable = fb != null && fb.getStatus() ==0;
        if(isUsable && fontName != null && fileName != null) {
           return  FontCacheManager.getInstance().getTypefaceFromCache(fileName);
        }
        return null;
    }

    /**
     * Returns true as soon as one account has a non-empty name and the type "com.google". Accounts
     * with an empty name are skipped whatever their type. With no accounts the loop never runs and
     * the result is false.
     */
    public static boolean isBindGooglePlayAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        //设备上的所有账号
        Account[] accounts = accountManager.getAccounts();
        String possibleEmail = null;
        boolean isSign = false;

        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];
            possibleEmail = account.name;
            String type = account.type;

            // Setting false here never undoes a match, because a match breaks out of the loop at
            // once.
            if ("".equals(possibleEmail)) {
                isSign = false;
            } else {

                if (type.equals("com.google")) {
                    isSign = true;
                    break;
                }
            }
        }
        return isSign;
    }

    /**
     * Existence is judged only by whether getPackageInfo returns info. NameNotFoundException is
     * caught and logged, so an absent package yields false rather than an exception.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            isInstalled = false;
        } else {
            isInstalled = true;
        }
        return isInstalled;
    }



    /**
     * Masking with 0xFF turns the signed byte into 0..255, so toHexString gives at most two
     * digits, and single digits get a leading zero: byte -1 gives "ff" and byte 10 gives "0a". The
     * result is lowercase with two characters per byte, so a 32-byte HMAC-SHA256 yields 64
     * characters.
     */
    private static String bytes2Hex(byte[] bts) {
        String hex = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                hex += "0";
            }
            hex += tmp;
        }
        return hex;
    }

    /**
     * 计算HmacSHA256，结果以十六进制字符串返回
     *
     * @param strText 原始字符串
     * @param strKey  秘钥
     * @return 十六进制结果，出错时为空字符串
     */
    public static String hmacSHA256(final String strText, final String strKey) {
        final String HMAC_SHA256 = "HmacSHA256";
        String result = "";
        // Key and text are encoded with the platform default charset. The key is read before the
        // try, so a null key throws to the caller, while a null text fails inside the try and
        // returns the empty result.
        byte[] byteKey = strKey.getBytes();
        final SecretKeySpec secretKeySpec = new SecretKeySpec(byteKey, HMAC_SHA256);
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(secretKeySpec);
            byte[] byteText = mac.doFinal(strText.getBytes());
            result = bytes2Hex(byteText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns false when the package is missing or has no activity that handles a browsable VIEW
     * of url. Otherwise it launches targetActivity in the resolved package with the same URI and
     * returns true. The query only shows that some activity of the package accepts the URI; the
     * component launched is the named one, and any exception from startActivity reaches the
     * caller.
     */
    public static boolean startTargetActivity(Context context, String appPackageName, String targetActivity, String url) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //未安装该应用
        if (packageInfo == null) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, 0);
        // Only the first match is used. Its package is the requested one, because setPackage
        // restricted the query.
        ResolveInfo resolveInfo = resolves.isEmpty() ? null : resolves.iterator().next();
        if (resolveInfo != null) {
            final String pkgName = resolveInfo.activityInfo.packageName;
            final Intent tagetIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            tagetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            //直接指定包名+包名下的activity完全路径名
            tagetIntent.setComponent(new ComponentName(pkgName, targetActivity));
            context.startActivity(tagetIntent);

            return true;
        }
        return false;

    }

    /**
     * No package or component is set, so the system picks the handler for the URI. If none exists,
     * startActivity throws ActivityNotFoundException.
     */
    public static void startWebHtml(Context context, String appUrl) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appUrl));
        context.startActivity(intent);


    }
}
