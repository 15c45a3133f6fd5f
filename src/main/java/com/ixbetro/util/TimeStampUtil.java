/*
 * Checks whether a millisecond timestamp lies within a tolerance of a given time or of the current
 * system clock, with preset tolerances of 15 seconds, one minute and 15 minutes.
 */
package com.ixbetro.util;

public final class TimeStampUtil {

    // 15秒之内的误差是可以接受的
    public static final int TinyOffset = 15 * 1000;

    public static final int MiddleOffset = 60 * 1000;

    // 15分钟的误差
    public static final int BigOffset = 1000 * 60 * 15;

    public static boolean check(long timeStamp, long millisecond, int scope) {

        // The difference is absolute, so earlier and later times count the same. For example, 1000
        // and 16000 differ by 15000 and pass with TinyOffset, because the bound is inclusive.
        long timeDiff = Math.abs(timeStamp - millisecond);
        return (timeDiff <= scope);
    }

    public static boolean check(long timeStamp, int scope) {
        return check(timeStamp, System.currentTimeMillis(), scope);
    }
}
