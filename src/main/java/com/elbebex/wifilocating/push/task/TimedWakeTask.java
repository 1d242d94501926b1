/*
 * Base for tasks that post timeout runnables on the PushClient handler and hold a partial wake
 * lock while they wait. postTask queues the runnable; with a positive timeout it also acquires a
 * lazily created wake lock and queues releaseRunnable after that timeout. removeTask unqueues a
 * runnable and can release the lock. wakeLockCount tracks acquisitions, and once it returns to
 * zero the pending release is cancelled. init must supply a Context before any wake lock can be
 * taken.
 */
package com.elbebex.wifilocating.push.task;

import android.content.Context;
import android.os.PowerManager;

import com.elbebex.wifilocating.push.listener.PushCallback;
import com.elbebex.wifilocating.push.client.PushClient;
import com.elbebex.wifilocating.push.util.NetworkUtils;

/**
 * Lock任务基类
 */
public abstract class TimedWakeTask implements Task {

    protected Context context;
    protected PushCallback callback;
    protected PowerManager.WakeLock wakeLock;

    private Object lock = new Object();
    /**
     * Acquisitions not yet released, guarded by lock together with wakeLock.
     */
    private int wakeLockCount = 0;
    private Runnable releaseRunnable = new ReleaseWakeLockRunnable(this);

    public TimedWakeTask(PushCallback callback) {
        this.callback = callback;
    }

    public final void init(Context context) {
        this.context = context;
    }

    /**
     * Default wait taken from NetworkUtils.getTimeout; CheckTask overrides it.
     */
    public int getInterval(Context context) {
        return NetworkUtils.getTimeout(context);
    }

    final void removeTask(Runnable runnable, boolean removeLock) {
        try {
            // Wrapped so that an error while unqueuing does not stop the wake lock release below.
            PushClient.getInstance().getHandler().removeCallbacks(runnable);
        } catch (Exception ignored) {
        }
        if (removeLock) {
            releaseWakeLock();
        }
    }

    final void postTask(Runnable runnable, long timeout) {
        // The runnable's delay is getInterval for the client's context, and timeout only sets when
        // releaseRunnable is queued. For example, CheckTask on 2G passes 30000, and getInterval
        // also returns 30000.
        boolean posted = PushClient.getInstance().getHandler().postDelayed(runnable, getInterval(PushClient.getInstance()
                .getContext()));
        // A failed post or a timeout of zero or less takes no wake lock.
        if (posted && timeout > 0) {
            synchronized (lock) {
                try {
                    // The wake lock is created lazily, once. Without init no wake lock is
                    // ever taken.
                    if (wakeLock == null && context != null) {
                        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                        "push_wake_lock_" + getClass().getName());
                    }

                    if (wakeLock != null) {
                        // Each acquire is counted here, since a wake lock is reference counted by
                        // default and needs a matching release.
                        wakeLock.acquire();
                        this.wakeLockCount++;
                        PushClient.getInstance().getHandler().postDelayed(this.releaseRunnable, timeout);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    final void releaseWakeLock() {
        synchronized (lock) {
            try {
                // isHeld prevents releasing a lock that is not held, and each successful release
                // lowers the count by one.
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLockCount--;
                }
            } catch (Throwable e) {
                // 释放失败时丢弃该实例，下次重新创建
                wakeLock = null;
            } finally {
                // Once every acquisition has been released, the queued releaseRunnable is
                // cancelled. If release threw, the count stays above zero and releaseRunnable
                // stays queued.
                if (this.wakeLockCount == 0) {
                    PushClient.getInstance().getHandler().removeCallbacks(this.releaseRunnable);
                }
            }
        }
    }
}
