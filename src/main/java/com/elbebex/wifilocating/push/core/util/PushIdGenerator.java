package com.elbebex.wifilocating.push.core.util;

/**
 * The notification id of a pushed message: one per sequence type and sequence.
 */
public final class PushIdGenerator {

    public static int generate(String sequenceType, String sequence) {
        return (sequenceType + "_" + sequence).hashCode();
    }
}
