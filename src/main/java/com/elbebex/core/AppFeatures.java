/*
 * Compile-time feature switches: every check returns true, so all three features are always on.
 */
package com.elbebex.core;

/**
 * The optional features this build carries.
 */
public final class AppFeatures {
    public static boolean isAppStoreEnabled() {
        return true;
    }

    public static boolean isRecommendEnabled() {
        return true;
    }

    public static boolean isApGradeEnabled() {
        return true;
    }
}
