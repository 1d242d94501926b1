/*
 * Runs on TimeoutThread's looper after the delay. If the task is still pending or running, it
 * signals the timeout through reportProgress(-1) and cancels it with interruption. It then quits
 * the looper so TimeoutThread ends, whether or not the task had finished.
 */
package com.elbebex.browser.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.bluefay.log.Logger;

final class TimeoutRunnable implements Runnable
{
	final TimeoutThread timeoutThread;
	final Handler handler;

	TimeoutRunnable(TimeoutThread timeoutThread, Handler handler)
	{
		this.timeoutThread = timeoutThread;
		this.handler = handler;
	}

	public final void run()
	{
		if (timeoutThread.task != null && timeoutThread.task.getStatus() != AsyncTask.Status.FINISHED)
		{
			Logger.info("cancel this task");
			timeoutThread.task.reportProgress(new Integer[] { -1 });
			timeoutThread.task.cancel(true);
		}
		handler.removeCallbacks(this);
		Looper.myLooper().quit();
	}
}
