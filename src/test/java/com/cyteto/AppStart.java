package com.cyteto;

import android.app.Activity;

import com.cyteto.bus.TemplateDataManager;
import com.cyteto.stickerserver.StickerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: `mvn -q test -Dtest=AppStart`. Not part of the test
 * suite (the name matches no test pattern); it prints what a person would see.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StickerServer.start();
        System.out.println("Sticker server stand-in on 127.0.0.1:" + System.getProperty("http.proxyPort"));
        Activity screen = AppHost.start();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        for (int count = 1; count <= 9; count++) {
            TemplateDataManager.getInstance().setSpecifiedTemplatesCopy(count);
            System.out.println("Templates for " + count + " photo(s): "
                    + TemplateDataManager.getInstance().getSpecifiedTemplatesCopy().size());
        }
    }
}
