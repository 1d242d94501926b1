package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

/**
 * 同步类任务
 */
public abstract class SyncChannel extends TimedWakeTask {

    public SyncChannel(PushCallback callback) {
        super(callback);
    }
}
