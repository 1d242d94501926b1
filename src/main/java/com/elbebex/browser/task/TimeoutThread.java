/*
 * Thread with its own looper that schedules one TimeoutRunnable after the task's timeoutMillis and
 * loops until that runnable quits the looper.
 */
package com.elbebex.browser.task;

import android.os.Handler;
import android.os.Looper;

final class TimeoutThread extends Thread
{
	final HttpPostTask task;

	TimeoutThread(HttpPostTask task)
	{
		this.task = task;
	}

	public final void run()
	{
		// Looper.prepare must come before new Handler(), which binds to this thread's looper.
		Looper.prepare();
		Handler handler = new Handler();
		handler.postDelayed(new TimeoutRunnable(this, handler), task.timeoutMillis);
		Looper.loop();
	}
}
