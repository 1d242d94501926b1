package com.elbebex.feed.util;

public final class CountFormatter {
    /** A time in milliseconds given as a numeric string; 0 when there is none. */
    public static long parseTime(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A count as a badge shows it: 999 as is, 1234 as 1.2k, 12345 as 12k. */
    public static String format(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 10000) {
            return (count / 100) / 10.0 + "k";
        }
        return count / 1000 + "k";
    }
}
