package com.brabevio.sdk.oversea.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of cached pay data: Base64 of the UTF-8 text, so quotes and other special characters
 * survive the preferences file unchanged.
 */
public class SDKUtils {

    private SDKUtils() {
    }

    /**
     * A null text throws here.
     */
    public static String encodeSpecial(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 throws IllegalArgumentException.
     */
    public static String decodeSpecial(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
