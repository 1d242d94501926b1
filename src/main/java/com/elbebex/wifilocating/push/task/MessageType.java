/*
 * Lists the protocol message types, each tied to the code string carried in a message's cmd field.
 * fromCode maps such a code back to its type.
 */
package com.elbebex.wifilocating.push.task;

/**
 * 消息类型
 */
public enum MessageType {
    LOGIN("10001"),
    HEARTBEAT("20001"),
    CHECK("30001"),
    SYNC("40001"),
    MESSAGE("50001"),
    END("90001");

    private String code;

    MessageType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }


    /**
     * Scans all six values in order; an unknown code or a null code returns null.
     */
    public static MessageType fromCode(String code) {
        for (MessageType item : MessageType.values()) {
            if (item.code.equals(code)) {
                return item;
            }
        }
        return null;
    }

}
