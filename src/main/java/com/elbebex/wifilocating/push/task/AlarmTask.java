package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

/**
 * Alarm类型任务: runs again on an alarm once registered.
 */
public abstract class AlarmTask extends TimedWakeTask {

    public AlarmTask(PushCallback callback) {
        super(callback);
    }

    public abstract void register();

    public abstract int getFailCount();
}
