/*
 * Null-tolerant string helpers for checking emptiness, testing equality and recognising digit-only
 * numbers.
 */
package com.ixbetro.util;

public final class StringUtil {

    public static boolean isEmpty(String value) {
        return (null == value || value.equals(""));
    }

    /**
     * Two nulls count as equal, and a single null never equals a string.
     */
    public static boolean equals(String a, String b) {
        if (a == null && b == null) {
            return true;
        }

        if (a != null && b == null) {
            return false;
        }

        if (a == null && b != null) {
            return false;
        }

        return a.equals(b);
    }

    public static boolean isNumber(String value) {
        if (null == value) {
            return false;
        }

        // Accepts unsigned decimals such as 12 or 3.5, and rejects signs, exponents and forms like
        // .5 or 5.
        return value.matches("\\d+(\\.\\d+)?");
    }

}
