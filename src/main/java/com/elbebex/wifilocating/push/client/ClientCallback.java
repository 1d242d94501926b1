/*
 * Implements PushCallback for one PushClient and reads and writes that client's package-private
 * fields directly. Login and check outcomes go to ConnectScheduler, releasing a ConnectTask
 * blocked on that step. Message, sync and heartbeat events go to the app's PushListener when one
 * is set. A failed login either reconnects at once, reconnects after a random delay, or resets the
 * client once failures pile up. A second heartbeat failure or an END failure forces a reconnect.
 */
package com.elbebex.wifilocating.push.client;

import com.elbebex.wifilocating.push.core.util.SequenceStore;
import com.elbebex.wifilocating.push.util.PushLog;
import com.elbebex.wifilocating.push.listener.PushCallback;
import com.elbebex.wifilocating.push.task.MessageType;

/**
 * Turns task results into client state and wakes the matching ConnectScheduler step.
 */
final class ClientCallback implements PushCallback {

    final PushClient client;

    ClientCallback(PushClient client) {
        this.client = client;
    }

    @Override
    public final void onHeartbeat(MessageType messageType) {
        if (messageType == MessageType.HEARTBEAT && client.listener != null) {
            client.listener.onHeartbeat();
        }
    }

    @Override
    public final void onSuccess(MessageType messageType, Object result) {
        if (messageType == MessageType.LOGIN) {
            // A success zeroes the failure count, so only consecutive failures count toward the
            // limit.
            client.failCount = 0;
            client.loggedIn = true;
            ConnectScheduler.getInstance().setLoginResult(true);
            // The heartbeat is registered only after a successful login; PushClient.reset() stops
            // it again on every teardown.
            client.heartbeat.register();
        } else if (messageType == MessageType.HEARTBEAT) {
            // do nothing
        } else if (messageType == MessageType.MESSAGE) {
            if (client.listener != null) {
                client.listener.onMessage(String.valueOf(result));
            }
        } else if (messageType == MessageType.SYNC) {
            if (client.listener != null) {
                client.listener.onSync();
            }
        } else if (messageType == MessageType.CHECK) {
            ConnectScheduler.getInstance().setCheckResult(true);
        }
    }

    @Override
    public final void onFailure(MessageType messageType, Object error) {
        if (messageType == MessageType.LOGIN) {
            ConnectScheduler.getInstance().setLoginResult(false);
            client.failCount++;
            // give up after five failed logins in a row
            if (client.failCount >= 5) {
                // SequenceStore's saved value is overwritten, the count restarts at zero and the
                // client is reset. No connect is queued on this path, so the listener's
                // onLoginFailed is the only follow-up.
                SequenceStore.save(client.context, "");
                client.failCount = 0;
                client.reset();
                if (client.listener != null) {
                    client.listener.onLoginFailed();
                }
            } else {
                // The error counts as a code only when it is an Integer; anything else keeps -1.
                // Codes 4 and 5 take the delayed path, scheduleConnect(false), with 2 to 20 s.
                // Every other value reconnects at once, e.g. a String error gives -1 and then
                // reconnect().
                int code = -1;
                if (error instanceof Integer) {
                    code = (Integer) error;
                }
                if (code != 5 && code != 4) {
                    client.reconnect();
                } else {
                    client.scheduleConnect(false);
                }
            }
        } else if (messageType == MessageType.HEARTBEAT) {
            int failCount = client.heartbeat.getFailCount();
            PushLog.info("onHeartbeatFailed : " + failCount);
            // A single heartbeat failure is only logged. From the second failure the heartbeat is
            // stopped and an immediate reconnect is queued.
            if (failCount >= 2) {
                client.heartbeat.stop();
                client.reconnect();
            }
        } else if (messageType == MessageType.MESSAGE) {
            // do nothing
        } else if (messageType == MessageType.CHECK) {
            ConnectScheduler.getInstance().setCheckResult(false);
        } else if (messageType == MessageType.END) {
            // Resetting the scheduler first drops queued tasks, interrupts a running one and wakes
            // waiters with false results, so the reconnect's task runs on a fresh executor.
            ConnectScheduler.getInstance().reset();
            client.reconnect();
        }
    }

}
