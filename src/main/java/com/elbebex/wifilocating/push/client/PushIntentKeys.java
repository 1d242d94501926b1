/*
 * Public string key constants for a push start type, its analytics and debug variants, and an
 * extra value.
 */
package com.elbebex.wifilocating.push.client;

public final class PushIntentKeys {

    public static String START_TYPE = "PUSH_START_TYPE";
    public static String START_TYPE_ANALYTICS = "PUSH_START_TYPE_ANALYTICS";
    public static String START_TYPE_DEBUG = "PUSH_START_TYPE_DEBUG";
    public static String START_EXTRA_VALUE = "PUSH_START_EXTRA_VALUE";

}
