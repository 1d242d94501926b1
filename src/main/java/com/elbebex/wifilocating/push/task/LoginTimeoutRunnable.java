/*
 * Timeout action for a LoginTask: when run, it clears waitingResponse and reports LOGIN failure to
 * the owner's callback, without the owner's lock.
 */
package com.elbebex.wifilocating.push.task;

/**
 * LoginTask超时后发送的Runnable
 *
 */
final class LoginTimeoutRunnable implements Runnable {
    private final LoginTask owner;

    LoginTimeoutRunnable(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // login任务超时
        owner.waitingResponse = false;
        owner.callback.onFailure(MessageType.LOGIN, null);
    }
}
