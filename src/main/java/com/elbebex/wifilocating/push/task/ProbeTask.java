package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

/**
 * 检测类任务(等待应答)
 */
public abstract class ProbeTask extends TimedWakeTask {

    public ProbeTask(PushCallback callback) {
        super(callback);
    }
}
