/*
 * Drives the app's start on the Robolectric host in four ways: from the launcher to the home
 * screen, through a refused storage permission and its request screen, through a permission
 * granted later in the system settings, and through a font copy that failed once. The tests share
 * singletons such as TemplateDataManager and AppDataInitManager. The font test reads
 * AppDataInitManager's private isIniting flag to wait until a copy has ended before it checks the
 * file.
 */
package com.cyteto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.cyteto.activity.MainActivity;
import com.cyteto.activity.PermissionRequestActivity;
import com.cyteto.activity.SplashActivity;
import com.cyteto.bus.TemplateDataManager;
import com.cyteto.collage.R;
import com.cyteto.text.db.TextDatabaseHelper;
import com.cyteto.util.AppDataInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithPermissionReachesHomeWithTemplatesAndFonts() throws Exception {
        // With the permission in place, the activity AppHost.start returns must be the home
        // screen.
        Activity home = AppHost.start();
        assertTrue(home instanceof MainActivity);
        // For each piece count from 1 to 9, the template copy must hold at least two templates,
        // and the first one's border list has one entry per piece; count 4, for example, gives a
        // first template with 4 border entries.
        for (int count = 1; count <= 9; count++) {
            TemplateDataManager.getInstance().setSpecifiedTemplatesCopy(count);
            assertTrue(TemplateDataManager.getInstance().getSpecifiedTemplatesCopy().size() >= 2);
            assertEquals(count, TemplateDataManager.getInstance().getSpecifiedTemplatesCopy().get(0).getBorderPoints().size());
        }
        // The font table must give 15 rows from getFontList(0, true) after the start.
        assertEquals(15, TextDatabaseHelper.getInstance(home).getFontList(0, true).size());
    }

    @Test
    public void refusedPermissionShowsRequestScreenWhoseButtonsWork() {
        // setup runs create, start and resume, so the splash has already asked for storage access
        // by the time the next line reads the request.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        String[] asked = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Answers the splash's request code 100 with -1, the platform's value for a denied
        // permission, which must send the user to PermissionRequestActivity.
        splash.get().onRequestPermissionsResult(100, asked, new int[]{-1});
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<PermissionRequestActivity> controller =
                Robolectric.buildActivity(PermissionRequestActivity.class, next).setup();
        PermissionRequestActivity request = controller.get();
        // bt_open asks for the same storage permission again.
        request.findViewById(R.id.bt_open).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
        // bt_setting opens this app's details page in the system settings, addressed by a package
        // URI.
        request.findViewById(R.id.bt_setting).performClick();
        Intent settings = shadowOf(request).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cyteto.collage", settings.getDataString());

        // Back on the request screen must finish both that screen and the splash below it.
        assertFalse(splash.get().isFinishing());
        request.onBackPressed();
        assertTrue(request.isFinishing());
        assertTrue(splash.get().isFinishing());
        // Takes both activities through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
        splash.pause().stop().destroy();
    }

    @Test
    public void permissionGrantedInSettingsContinuesTheStart() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<PermissionRequestActivity> request = Robolectric.buildActivity(PermissionRequestActivity.class, next).setup();
        // Pausing stands for the user leaving to the settings. The loop then drains every intent
        // the splash has started so far, so later reads of its queue see only intents started
        // after the grant.
        request.pause();
        while (shadowOf(splash.get()).getNextStartedActivity() != null) {
        }
        // Granting the permission while the request screen is paused and then resuming it must
        // make that screen finish on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        request.resume();
        assertTrue(request.get().isFinishing());
        request.pause().stop().destroy();
        // The intent AppHost.finished returns for the splash must name the home screen.
        Intent home = AppHost.finished(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void fontCopyThatFailedRunsAgainAtTheNextInit() throws Exception {
        // Marks the host's external storage as mounted before any font copy runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File first = new File(Constants.FONT_PATH, "Bevan.ttf");
        // Waits until any copy already running has ended, so the file is not replaced while that
        // copy is writing.
        fontCopyDone();
        first.delete();
        first.mkdirs(); // a folder in its place makes the first font's copy fail
        // With the folder in the way, this init cannot write Bevan.ttf.
        AppDataInitManager.getInstance().initFont(RuntimeEnvironment.getApplication());
        fontCopyDone();
        // Deleting the now empty folder clears the way, and the next init must copy the font again
        // instead of treating the earlier run as done.
        first.delete();
        AppDataInitManager.getInstance().initFont(RuntimeEnvironment.getApplication());
        fontCopyDone();
        // Passes only if the second init wrote a regular file where the folder stood.
        assertTrue(first.isFile());
    }

    private static void fontCopyDone() throws Exception {
        Field initing = AppDataInitManager.class.getDeclaredField("isIniting");
        initing.setAccessible(true);
        // Polls the private isIniting flag every 20 ms, at most 500 times or about 10 seconds, and
        // fails if the copy is still running after that.
        for (int i = 0; i < 500 && initing.getBoolean(AppDataInitManager.getInstance()); i++) {
            Thread.sleep(20);
        }
        assertFalse(initing.getBoolean(AppDataInitManager.getInstance()));
    }
}
