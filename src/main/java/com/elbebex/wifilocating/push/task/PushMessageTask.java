/*
 * Decodes an incoming push message and decides which callbacks to fire. onResponse reads the et
 * flag and decrypts content with the account's key and IV, or with those from stored push params
 * when no account info exists. It parses the result as JSON and tags it with syt=1. It then
 * compares the message's sequence with the one stored locally for its sequenceType. A newer
 * sequence may fire a MESSAGE callback and, when numbers were skipped, a SYNC callback.
 */
package com.elbebex.wifilocating.push.task;

import android.content.Context;
import android.text.TextUtils;

import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.wifilocating.push.PushParams;
import com.elbebex.wifilocating.push.analytics.event.AnalyticsEvents;
import com.elbebex.wifilocating.push.config.AccountInfo;
import com.elbebex.wifilocating.push.config.PushConfig;
import com.elbebex.wifilocating.push.listener.PushCallback;
import com.elbebex.wifilocating.push.client.PushClient;
import com.elbebex.wifilocating.push.core.util.MessageContentUtils;
import com.elbebex.wifilocating.push.core.util.SequenceStore;
import com.elbebex.wifilocating.push.util.NetworkUtils;

import org.json.JSONObject;

/**
 * 推送消息处理任务
 *
 */
public final class PushMessageTask extends MessageTask {

    public PushMessageTask(PushCallback callback) {
        super(callback);
    }

    @Override
    public void start() {
        // Do nothing
    }

    @Override
    public void onResponse(JSONObject message) {
        try {
            // An et of 0 leaves content as received and 2 means encrypted content. Any other value
            // drops the message.
            int encryptType = message.optInt("et");
            String content = message.optString("content");

            if (encryptType == 0) {
                // Do nothing
            } else if (encryptType == 2) {

                String aesKey = null;
                String aesIv = null;

                AccountInfo deviceInfo = PushConfig.getInstance().getAccountInfo();
                if (deviceInfo != null) {
                    aesKey = deviceInfo.aesKey;
                    aesIv = deviceInfo.aesIv;
                } else {
                    PushParams params = NetworkUtils.readPushParams(PushClient.getInstance().getContext());
                    if (params != null) {
                        aesKey = params.getAesKey();
                        aesIv = params.getAesIv();
                    }
                }

                // Without both key and IV the content becomes null, so none of the callbacks below
                // fire.
                if (aesKey != null && aesIv != null) {
                    content = MessageContentUtils.decrypt(content, aesKey, aesIv);
                } else {
                    content = null;
                }

            } else {
                content = null;
            }

            // Empty or missing content ends here with no callback. A JSON parse error is swallowed
            // by the outer catch.
            if (!TextUtils.isEmpty(content)) {
                JSONObject msgContent = new JSONObject(content);
                msgContent.put("syt", 1);

                // 检测sequence
                boolean syncMsg = true;
                // These defaults mean that a message whose sequenceType is missing or unknown
                // fires only SYNC.
                boolean pushMsg = false;
                // 判断sequenceType是否在允许的范围内
                SequenceStore.SequenceType sequenceType = SequenceStore.SequenceType
                        .fromValue(msgContent.optInt("sequenceType", -1));
                if (sequenceType != null) {
                    // 服务端发来的同步序号
                    int serverSequence = msgContent.optInt("sequence", 0);
                    Context context = PushClient.getInstance().getContext();

                    final int localSequence = SequenceStore
                            .getSequence(context, PushConfig.getInstance().getAccountId(), sequenceType);
                    //序列号变化，sync数据，触发通知消息
                    if (localSequence < serverSequence) {
                        // 序号不连续时需要sync
                        syncMsg = (localSequence + 1 != serverSequence);
                        final String requestId = msgContent.optString("requestId");
                        final int status = msgContent.optInt("status");
                        // A status of 1 makes the message deliverable as MESSAGE. Either way one
                        // analytics event is sent, differing only in the sixth argument, 1 or 2.
                        pushMsg = (status == 1);
                        if (pushMsg) {
                            if (msgContent.has("remainingTime")) {
                                // Turns the relative remainingTime into an absolute exp in
                                // wall-clock ms. For example, 60000 received at time T becomes exp
                                // = T + 60000.
                                long expire = msgContent.optLong("remainingTime");
                                msgContent.remove("remainingTime");
                                msgContent.put("exp", expire + System.currentTimeMillis());
                            }
                            AnalyticsAgent.getInstance().onEvent("012003", AnalyticsEvents.buildSequenceEvent(sequenceType.getValue(),
                                    String.valueOf(serverSequence),
                                    String.valueOf(requestId),
                                    String.valueOf(status),
                                    1,
                                    1,
                                    1));
                        } else {
                            AnalyticsAgent.getInstance().onEvent("012003", AnalyticsEvents.buildSequenceEvent(sequenceType.getValue(),
                                    String.valueOf(serverSequence),
                                    String.valueOf(requestId),
                                    String.valueOf(status),
                                    1,
                                    2,
                                    1));
                        }

                        // sequence跳号则不更新本地文件
                        if (!syncMsg) {
                            // Only a step of exactly one advances the stored sequence; after a gap
                            // the old value stays stored.
                            SequenceStore
                                    .saveSequence(context, PushConfig.getInstance().getAccountId(), sequenceType, serverSequence);
                        }
                    } else {
                        // A sequence not above the stored one fires neither MESSAGE nor SYNC.
                        syncMsg = false;
                        pushMsg = false;
                    }
                }

                // Both callbacks get the same msgContent object. A gap with status 1 fires MESSAGE
                // and then SYNC.
                if (pushMsg) {
                    callback.onSuccess(MessageType.MESSAGE, msgContent);
                }
                if (syncMsg) {
                    callback.onSuccess(MessageType.SYNC, msgContent);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void stop() {
        // Do nothing
    }

}
