package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

/**
 * 同步类任务
 */
public abstract class SyncTask extends TimedWakeTask {

    public SyncTask(PushCallback callback) {
        super(callback);
    }
}
