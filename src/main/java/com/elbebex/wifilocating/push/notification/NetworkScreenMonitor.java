/*
 * Keeps one process-wide monitor that listens for screen-on and connectivity broadcasts and runs
 * queued Runnable tasks when they arrive. getInstance builds it lazily with the application
 * context. Construction registers the NetworkReceiver at once, so broadcasts are handled even
 * before any task is queued. Tasks added through addPendingTask join the screen-on queue. Each
 * queue is drained and emptied when its event arrives, so a queued task runs once. unregister
 * detaches the receiver but keeps the singleton.
 */
package com.elbebex.wifilocating.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elbebex.wifilocating.push.util.PushLog;

import java.util.ArrayList;

public class NetworkScreenMonitor {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed monitor.
     */
    private static volatile NetworkScreenMonitor instance = null;
    final ArrayList<Runnable> screenOnTasks = new ArrayList<Runnable>();
    /**
     * Drained only when a connectivity change leaves the active network connected over Wi-Fi.
     */
    final ArrayList<Runnable> connectedTasks = new ArrayList<Runnable>();
    ConnectivityManager connectivityManager;
    private Context context;
    private BroadcastReceiver receiver;

    /**
     * 处理亮屏与网络变化广播
     */
    void handleIntent(Intent intent) {

        String action = intent.getAction();

        PushLog.log("handle action:" + action);

        // 亮屏,处理所有一次性亮屏任务
        if (Intent.ACTION_SCREEN_ON.equals(action)) {

            runAll(screenOnTasks);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            // A null active network, meaning no connection, is ignored, and so is a connected
            // network of any type other than Wi-Fi.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        runAll(connectedTasks);
                    }
                }
            }
        }
    }

    private NetworkScreenMonitor(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        receiver = new NetworkReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        this.context.registerReceiver(receiver,
                intentFilter);

    }

    public static NetworkScreenMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkScreenMonitor.class) {
                if (instance == null)
                    instance = new NetworkScreenMonitor(
                            context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 注销
     */
    public final void unregister() {
        context.unregisterReceiver(receiver);
    }

    /**
     * 一次性计划任务
     */
    final void addPendingTask(Runnable runnable) {
        if (runnable != null) {
            screenOnTasks.add(runnable);
        }
    }

    /**
     * 处理任务
     */
    private static void runAll(ArrayList<Runnable> runnables) {
        // 把所有亮屏提示任务处理
        ArrayList<Runnable> tasks = new ArrayList<Runnable>();
        // The list is copied and cleared before any task runs, so a task that queues another one
        // does not alter the list being iterated; the new task waits for the next event. A task
        // that throws is logged and the remaining tasks still run.
        tasks.addAll(runnables);
        runnables.clear();
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (Exception e) {
                PushLog.logException(e);
            }
        }
    }
}
