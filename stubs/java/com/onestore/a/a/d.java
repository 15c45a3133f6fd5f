/*
 * Stand-in for ONE store IAP's error result (obfuscated d): a() is the code, toString() the text.
 */
package com.onestore.a.a;

public class d {

	private final int code;
	private final String message;

	d(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int a() {
		return code;
	}

	@Override
	public String toString() {
		return code + " " + message;
	}
}
