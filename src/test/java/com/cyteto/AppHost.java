package com.cyteto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cyteto.stappsdk.utils.STAppUtils;
import com.cyteto.text.db.TextDatabaseHelper;

import hoststub.MediaStoreProvider;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of a start: mounts external storage, registers the media store stand-in,
 * grants storage as a user's "allow" would, starts the
 * manifest's launcher activity, lets init finish, destroys it once it has finished and opens the
 * screen that it asks for.
 */
public class AppHost {
    public static Activity start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(activityClass(launch), launch).setup();
        Intent next = finished(splash);
        waitFor(() -> TextDatabaseHelper.getInstance(app).getFontList(0, true).size() == 15);
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    /**
     * Waits until the activity finishes and destroys it, as a device does; returns the activity
     * that it started last.
     */
    public static Intent finished(ActivityController<? extends Activity> controller) throws InterruptedException {
        waitFor(controller.get()::isFinishing);
        Intent next = null;
        for (Intent started; (started = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            next = started;
        }
        controller.pause().stop().destroy();
        return next;
    }

    /** Runs what is due on the main thread, as its looper would in the next moment. */
    public static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Waits for another thread's work, the main thread idling meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
        idle();
    }

    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a photo of one colour into a folder of external storage, as a camera would.
     */
    public static File makePhoto(String folder, String name, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The text editor starts with a greeting on February 1 in the device's time zone. Tests of its
     * plain start move the zone, for the test, to one where today is another day.
     */
    public static TestRule notFebruaryFirst() {
        return new ExternalResource() {
            private TimeZone given;

            @Override
            protected void before() {
                given = TimeZone.getDefault();
                for (String zone : new String[]{"GMT-12", "GMT+14"}) {
                    if (!STAppUtils.isBirthday()) {
                        return;
                    }
                    TimeZone.setDefault(TimeZone.getTimeZone(zone));
                }
            }

            @Override
            protected void after() {
                TimeZone.setDefault(given);
            }
        };
    }
}
