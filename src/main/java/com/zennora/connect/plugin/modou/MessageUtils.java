/*
 * Delivers status and result notifications to the app's MsgService and computes MD5 hex digests.
 * sendResult and sendStatus fix the message type at 0 and 3, and all three senders wrap an
 * android.os.Message in a service intent.
 */
package com.zennora.connect.plugin.modou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zennora.connect.service.MsgService;

import java.security.MessageDigest;

public final class MessageUtils {
    
    /**
     * Send a result message.
     */
    public static void sendResult(Context context, int result, String retmsg, String ssid) {
        sendServiceMessage(context, 0, result, retmsg, ssid);
    }
    
    /**
     * Send a status message.
     */
    public static void sendStatus(Context context, int status, String retmsg, String ssid) {
        sendServiceMessage(context, 3, status, retmsg, ssid);
    }
    
    /**
     * Send generic service message.
     */
    public static void sendServiceMessage(Context context, int type, int state, String retmsg, String ssid) {
        Intent intent = new Intent();
        intent.setClassName("com.snda.wifilocating",
                "com.zennora.connect.service.MsgService");
        // The Message travels as a Parcelable intent extra, so obj is left null; the text and the
        // SSID travel in its data Bundle instead.
        Message msg = Message.obtain();
        msg.what = MsgService.MSG_RESULT;
        msg.arg1 = type;
        msg.arg2 = state;
        msg.obj = null;
        Bundle data = new Bundle();
        data.putString("retmsg", retmsg);
        data.putString("ssid", ssid);
        msg.setData(data);
        intent.putExtra("msg", msg);
        context.getApplicationContext().startService(intent);
    }
    
    /**
     * Calculate hash with MD5 algorithm
     * */
    public static final String md5Hex(String orig) {
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            byte[] md5 = alg.digest(orig.getBytes("utf-8"));

            StringBuffer sb = new StringBuffer();
            // Each byte is masked to 0..255 and padded to two hex digits, so byte 0x0a gives "0a"
            // and a 16-byte digest gives 32 characters.
            for (int i = 0; i < md5.length; i++) {
                int digit = md5[i] & 0xff;

                String block = Integer.toHexString(digit);
                if (block.length() == 1) {
                    sb.append("0").append(block);
                } else {
                    sb.append(block);
                }
            }

            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing algorithm or encoding, yields an empty string.
            return "";
        }
    }
}
