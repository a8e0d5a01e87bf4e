package com.cyteto.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Sharing an image with another app.
 */
public class IntentUtil {

    /**
     * Sends the image to the given app, or shows the not-installed message when it is missing.
     * With no package, the user picks the app from a chooser.
     */
    public static void shareImage(Activity activity, Uri uri, String packageName, int notInstalledStringId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, null));
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(activity, notInstalledStringId, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }
}
