/*
 * Runs one check off the UI thread as an AsyncTask and reports an integer outcome. startTask
 * executes it, on the thread pool executor from Honeycomb on. doInBackground delegates to runTask,
 * and onPostExecute passes the boxed result to onResult, which stores it for getResult and
 * forwards it to any listener set beforehand.
 */
package com.braterix.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

public class BaseTask extends AsyncTask<Object, Object, Object> {
	protected int result;
	protected Context context;
	protected ResultListener listener;
	protected Bundle params = new Bundle();
	protected int nameResId = 0;

	public BaseTask(final Context context) {
		this.context = context;
	}

	public final int getResult() {
		return result;
	}

	public final void setListener(final ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the UI thread through onPostExecute, and unboxing needs runTask to have returned a
	 * non-null Integer.
	 */
	protected void onResult(final Integer result) {
		super.onPostExecute(result);
		this.result = result.intValue();
		if (listener != null)
			listener.onResult(this.result);
	}

	@Override
	protected Object doInBackground(Object... args) {
		return runTask();
	}

	@Override
	protected void onPostExecute(Object result) {
		onResult((Integer) result);
	}

	/**
	 * The default outcome is 0, and subclasses override this with their own check.
	 */
	protected Integer runTask() {
		return 0;
	}

	public final int getNameResId() {
		return nameResId;
	}

	public final void startTask() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

	public static abstract interface ResultListener {
		public abstract void onResult(int result);
	}
}
