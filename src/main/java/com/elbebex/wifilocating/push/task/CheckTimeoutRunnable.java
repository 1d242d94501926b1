/*
 * Timeout action for a CheckTask: when run, it clears the owner's checking flag and reports CHECK
 * failure to the owner's callback, without taking the owner's lock.
 */
package com.elbebex.wifilocating.push.task;

/**
 * CheckTask超时后发送的Runnable
 *
 */
final class CheckTimeoutRunnable implements Runnable {
    private final CheckTask owner;

    CheckTimeoutRunnable(CheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // check任务超时
        owner.checking = false;
        owner.callback.onFailure(MessageType.CHECK, null);
    }
}
