/*
 * Encodes text to URL-safe Base64 and decodes it back, always through UTF-8 bytes.
 */
package com.ixbetro.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * URL-safe Base64 of UTF-8 text, without line breaks.
 */
public class AndroidUrlBase64 {

	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
	}

	public static String decode(String text) {
		// trim strips whitespace such as a trailing newline, and malformed input makes
		// Base64.decode throw IllegalArgumentException.
		return new String(Base64.decode(text.trim(), FLAGS), StandardCharsets.UTF_8);
	}
}
