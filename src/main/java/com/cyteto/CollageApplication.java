package com.cyteto;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps its own context for the managers that have no other one.
 */
public class CollageApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
