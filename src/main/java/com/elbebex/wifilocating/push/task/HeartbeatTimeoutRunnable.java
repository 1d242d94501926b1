/*
 * Reply timeout for a HeartbeatTask: when run, it counts one more missed heartbeat in failCount,
 * clears waitingResponse and reports HEARTBEAT failure, touching the owner's fields without its
 * lock.
 */
package com.elbebex.wifilocating.push.task;

/**
 * HeartbeatTask超时后发送的Runnable
 *
 */
final class HeartbeatTimeoutRunnable implements Runnable {
    private final HeartbeatTask owner;

    HeartbeatTimeoutRunnable(HeartbeatTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 等待应答超时
        owner.failCount++;
        owner.waitingResponse = false;
        owner.callback.onFailure(MessageType.HEARTBEAT, null);
    }
}
