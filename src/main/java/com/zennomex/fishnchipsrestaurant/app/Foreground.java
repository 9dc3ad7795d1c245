package com.zennomex.fishnchipsrestaurant.app;

import android.app.Application;

/**
 * The app's foreground tracker, set up once at start; nothing queries it yet.
 */
public class Foreground {

    private static Foreground instance;

    /**
     * Every call returns the same instance. The application argument is not kept.
     */
    public static Foreground init(Application application) {
        if (instance == null)
            instance = new Foreground();
        return instance;
    }
}
