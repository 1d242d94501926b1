package com.elbebex.wifilocating.push.task;

/**
 * 超时释放WakeLock
 */
final class ReleaseWakeLockRunnable implements Runnable {
    private final TimedWakeTask owner;

    ReleaseWakeLockRunnable(TimedWakeTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.releaseWakeLock();
    }
}
