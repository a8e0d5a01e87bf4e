package com.cyteto;

import android.app.Activity;
import android.os.Environment;

import com.cyteto.bus.TemplateDataManager;
import com.cyteto.stickerserver.StickerServer;
import com.cyteto.util.ContentResolverUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the app in its host, Robolectric: `mvn -q test -Dtest=AppStart`. Not part of the test
 * suite (the name matches no test pattern); it prints what a person would see. The photos in the
 * folder gallery/ are the device's camera photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (File photo : new File("gallery").listFiles()) {
            Files.copy(photo.toPath(), new File(camera, photo.getName()).toPath());
        }
        StickerServer.start();
        System.out.println("Sticker server stand-in on 127.0.0.1:" + System.getProperty("http.proxyPort"));
        Activity screen = AppHost.start();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        for (int count = 1; count <= 9; count++) {
            TemplateDataManager.getInstance().setSpecifiedTemplatesCopy(count);
            System.out.println("Templates for " + count + " photo(s): "
                    + TemplateDataManager.getInstance().getSpecifiedTemplatesCopy().size());
        }
        System.out.println("Photos in the gallery: " + ContentResolverUtils.getAllMediaDatas().size());
    }
}
