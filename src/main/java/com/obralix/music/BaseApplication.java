/*
 * Android Application subclass: onCreate publishes the instance in a static field and then
 * initialises DataManager.
 */
package com.obralix.music;

import android.app.Application;

import com.obralix.music.data.DataManager;

/**
 * The application: keeps itself reachable for code without a Context and sets up the data layer.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    /** While true, the widgets' one-second refresh loops skip their rebinds. */
    public static boolean pauseWidgetRefresh = false;

    public static BaseApplication getInstance() {
        // Null until onCreate has run, so DataManager.getInstance's fallback depends on the
        // application having been created.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DataManager.init(this);
    }
}
