package com.elbebex.wifilocating.push.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last sequence number handled per account and type, and the heartbeat interval the server set.
 */
public final class SequenceStore {

    public enum SequenceType {
        UNICAST(1), BROADCAST(2);

        private final int value;

        SequenceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** null for a type outside the list. */
        public static SequenceType fromValue(int value) {
            for (SequenceType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_sequence", Context.MODE_PRIVATE);
    }

    public static int getSequence(Context context, String accountId, SequenceType type) {
        return prefs(context).getInt(accountId + "_" + type.getValue(), 0);
    }

    public static void saveSequence(Context context, String accountId, SequenceType type, int sequence) {
        prefs(context).edit().putInt(accountId + "_" + type.getValue(), sequence).apply();
    }

    /** Saves the heartbeat interval in ms as text; "" drops it. */
    public static void save(Context context, String heartbeatInterval) {
        prefs(context).edit().putString("heartbeat", heartbeatInterval).apply();
    }

    /** 0 when none is saved. */
    public static int getHeartbeatInterval(Context context) {
        try {
            return Integer.parseInt(prefs(context).getString("heartbeat", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
