/*
 * Receives task outcomes by message type: success with a result, heartbeat events, and failure
 * with an error object.
 */
package com.elbebex.wifilocating.push.listener;

import com.elbebex.wifilocating.push.task.MessageType;

public interface PushCallback {

    void onSuccess(MessageType type, Object result);

    void onHeartbeat(MessageType type);

    void onFailure(MessageType type, Object error);

}
