package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

/**
 * 登录类任务(等待应答)
 */
public abstract class TimedTask extends TimedWakeTask {

    public TimedTask(PushCallback callback) {
        super(callback);
    }
}
