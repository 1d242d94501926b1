package com.elbebex.core;

/**
 * State the app's screens share while it runs: whether the main screen is alive (the main screen sets it).
 */
public class AppShareStore {
    private static final AppShareStore sShareValue = new AppShareStore();
    private volatile boolean mMainActivityAlive;

    public static AppShareStore getShareValue() {
        return sShareValue;
    }

    public boolean isMainActivityAlive() {
        return mMainActivityAlive;
    }

    public void setMainActivityAlive(boolean alive) {
        mMainActivityAlive = alive;
    }
}
