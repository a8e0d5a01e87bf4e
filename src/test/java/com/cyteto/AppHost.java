package com.cyteto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.cyteto.text.db.TextDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of a start: mounts external storage, grants it as a user's "allow" would, starts the
 * manifest's launcher activity, lets init finish and opens the screen that it asks for.
 */
public class AppHost {
    public static Activity start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        waitForFonts(app);
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitForFonts(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (TextDatabaseHelper.getInstance(app).getFontList(0, true).size() == 15) return;
            Thread.sleep(50);
        }
    }
}
