package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

/**
 * 检测类任务(等待应答)
 */
public abstract class PeriodicTask extends TimedWakeTask {

    public PeriodicTask(PushCallback callback) {
        super(callback);
    }
}
