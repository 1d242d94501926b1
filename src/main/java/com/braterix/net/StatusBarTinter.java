/*
 * Colours an activity's status bar by letting its window draw the system-bar backgrounds, then
 * setting the colour.
 */
package com.braterix.net;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public final class StatusBarTinter {

	public static void setStatusBarColor(Activity activity, int color) {
		// setStatusBarColor has no visible effect unless the window draws the system-bar
		// backgrounds, so the flag is added first.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(color);
	}
}
