package com.elbebex.webox.log;

import android.util.Log;

/**
 * The browser's log, tagged with the class that writes it.
 */
public class WebLogger {
    private final String tag;

    public WebLogger(Class<?> cls) {
        this.tag = cls.getSimpleName();
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }
}
