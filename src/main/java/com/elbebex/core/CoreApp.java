package com.elbebex.core;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the app context and the one server object the parts read.
 */
public class CoreApp extends Application {
    private static CoreApp sInstance;
    private static AppServer sServer;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sServer = new AppServer(this);
        com.elbebex.wifilocating.push.PushStarter.start(this, sServer.getPushParams());
    }

    public static CoreApp getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static AppServer getServer() {
        return sServer;
    }
}
