package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

/**
 * 应答类任务(只处理服务端下发)
 */
public abstract class ResponseTask extends TimedWakeTask {

    public ResponseTask(PushCallback callback) {
        super(callback);
    }
}
