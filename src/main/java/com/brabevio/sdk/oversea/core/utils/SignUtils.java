package com.brabevio.sdk.oversea.core.utils;

import com.ixbetro.util.MD5;

/**
 * Request signing.
 */
public class SignUtils {

    private SignUtils() {
    }

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String digest(String text) {
        // Client and server must hash byte-identical text, or the signatures differ.
        return MD5.digest(text);
    }
}
