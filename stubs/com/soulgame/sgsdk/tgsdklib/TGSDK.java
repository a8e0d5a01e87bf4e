// Stand-in for the TGSDK ad SDK, which no package registry serves. No ad is ever available:
// couldShowAd always answers false, and the life-cycle calls do nothing.
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Intent;

public class TGSDK {
    public static boolean couldShowAd(String sceneId) {
        return false;
    }

    public static void showAd(Activity activity, String sceneId) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
