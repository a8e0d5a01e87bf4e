/*
 * Reports whether the device's API level is 21 (Lollipop) or higher.
 */
package com.cyteto.text.utils;

import android.os.Build;

public class VersionUtil {

    public static boolean isOverVersion21(){
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;//>=21的android版本是5.0以上
    }
}
