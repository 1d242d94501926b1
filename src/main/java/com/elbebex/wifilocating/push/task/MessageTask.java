package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

/**
 * 消息类任务(处理推送消息)
 */
public abstract class MessageTask extends TimedWakeTask {

    public MessageTask(PushCallback callback) {
        super(callback);
    }
}
