/*
 * Holds one process-wide DataManager that owns a GreenDAOHelper built on the application context.
 * init creates it, or replaces it and closes the old helper when given a different application
 * context; getInstance creates it lazily from BaseApplication. Both methods are synchronized, so
 * concurrent first calls build a single instance.
 */
package com.obralix.music.data;

import android.content.Context;

import com.obralix.music.BaseApplication;
import com.obralix.music.data.local.dao.GreenDAOHelper;

/**
 * Entry to the app's data: one database helper per application context. BaseApplication.onCreate
 * calls init(this); getInstance() falls back to BaseApplication.getInstance().
 */
public class DataManager {
    private static DataManager instance;

    private final Context context;
    private final GreenDAOHelper greenDAOHelper;

    private DataManager(Context context) {
        this.context = context;
        this.greenDAOHelper = new GreenDAOHelper(context);
    }

    /** Binds the data to this application; a new application context replaces the old one. */
    public static synchronized void init(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Identity comparison: the same application context keeps the existing helper.
        if (instance != null && instance.context == app) {
            return;
        }
        if (instance != null) {
            // The old helper is closed before it is dropped.
            instance.greenDAOHelper.close();
        }
        instance = new DataManager(app);
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            init(BaseApplication.getInstance());
        }
        return instance;
    }

    public GreenDAOHelper getGreenDAOHelper() {
        return greenDAOHelper;
    }
}
