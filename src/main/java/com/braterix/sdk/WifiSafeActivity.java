/*
 * Runs a Wi-Fi safety check screen and then hands off to a result screen. onCreate wires a
 * StatusAdapter-backed list, a DashboardView and a TopBar, each given a helper object that holds
 * this activity. Each resume schedules a one-shot timer task 1000 ms later, and startCheck starts
 * a TimeoutThread, reloads and refreshes the adapter and starts the dashboard. openResult copies
 * the adapter's counts and download settings into an Intent for WifiScanResult, at most once per
 * instance, and then finishes.
 */
package com.braterix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.braterix.net.StatusBarTinter;
import com.braterix.status.StatusAdapter;
import com.braterix.view.DashboardView;

import java.util.Timer;

public class WifiSafeActivity extends Activity {
	private ListView resultList;
	DashboardView dashboardView;
	StatusAdapter adapter;
	private Thread timeoutThread;
	private Context context = null;
	boolean running = true;
	/**
	 * Created when the activity is constructed, so it already exists before onCreate runs and
	 * sendResultMessage can post to it.
	 */
	final Handler handler = new WifiSafeHandler(this);
	private boolean launched = false;
	private Timer timer;

	private DownloadConfig downloadConfig;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs once, 1000 ms after every resume, on a new Timer's background thread; onPause cancels it.
		timer = new Timer();
		timer.schedule(new WifiSafeTimerTask(this), 1000L);
	}

	protected final void startCheck() {
		// Each call creates a new TimeoutThread; only the latest one is kept in the field, and
		// that is the one onPause interrupts.
		timeoutThread = new TimeoutThread(this);
		timeoutThread.start();
		adapter.reload();
		adapter.startRefresh();
		dashboardView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling drops the task if it has not fired yet; a cancelled Timer cannot take new
		// tasks, which is why onResume builds a new one each time.
		timer.cancel();
		if (timeoutThread != null)
			timeoutThread.interrupt();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.yiba_activity_wifi_safe);
		StatusBarTinter.setStatusBarColor(this, Color.parseColor("#0285f0"));

		context = this;

		resultList = (ListView) findViewById(R.id.listView);
		dashboardView = (DashboardView) findViewById(R.id.view);
		dashboardView.setListener(new DashboardListener(this));
		adapter = new StatusAdapter(this);
		adapter.setCallback(new ScanEventAdapter(this));
		resultList.setAdapter(adapter);

		TopBar bar = (TopBar) findViewById(R.id.maintopbar);
		bar.setListener(new TopBarBackListener(this));
	}

	/**
	 * 延迟1秒向handler发送消息
	 */
	protected final void sendResultMessage() {
		Message msg = new Message();
		msg.what = 0x1234;
		// arg1 carries the adapter's mode as read now, not as it is when the message is handled
		// 1000 ms later.
		msg.arg1 = adapter.getMode();
		handler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * 启动Activity
	 * 
	 * @param context
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, WifiSafeActivity.class);
		// NEW_TASK lets callers start this screen from a context that is not an Activity, such as
		// an application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public final void openResult(int mode) {

		// launched makes this one-shot per instance: any later call does nothing.
		if (launched == false) {
			launched = true;
			// Download settings are read from the adapter's scanner at the moment of opening; when
			// they are null, the placeholder extras below are sent instead.
			downloadConfig = adapter.getScanner().getDownloadConfig();
			Intent intent = new Intent(this, WifiScanResult.class);
			intent.putExtra("statu", mode);
			if (downloadConfig != null) {
				intent.putExtra("download_enable", downloadConfig.enabled);
				intent.putExtra("download_url", downloadConfig.url);
				intent.putExtra("package_name", downloadConfig.packageName);
				intent.putExtra("activity_name", downloadConfig.activityName);

				intent.putExtra("need_download", downloadConfig.needUpdate);
				intent.putExtra("is_installed", downloadConfig.installed);
				intent.putExtra("appname", downloadConfig.appName);
			} else {
				intent.putExtra("show_download", false);
				intent.putExtra("download_url", "");
				intent.putExtra("package_name", "");
				intent.putExtra("need_download", false);
				intent.putExtra("is_installed", false);
			}
			// Counts go out under these extra keys exactly as spelled, so the receiving screen
			// must read the same keys.
			intent.putExtra("dangerouCount", adapter.getErrorCount());
			intent.putExtra("warningCount", adapter.getSkippedCount());
			intent.putExtra("unknowCount", adapter.getSuccessCount());
			intent.putExtra("totalcount", adapter.getTotalCount());

			// The transition override must follow startActivity to apply to it, and finish removes
			// this screen so that going back from the result does not return here.
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.yiba_fade_in,
					R.anim.yiba_fade_out);
			finish();
		}

	}

	/**
	 * 离开前停止检测，超时后不再打开结果页
	 */
	final void prepareFinish() {
		// Only clears the flag; it neither stops the timeout thread nor cancels the timer.
		running = false;
	}

	@Override
	public void onBackPressed() {
		// running is cleared only here and in prepareFinish, not in onPause or onStop.
		running = false;
		super.onBackPressed();
	}
}
