/*
 * Fixed name and value holder, the pair type HttpConnection.create accepts for form POST
 * parameters.
 */
package com.ixbetro.util;

import cz.msebera.android.httpclient.NameValuePair;

public class BaseNameValuePair implements NameValuePair {

	private final String name;
	private final String value;

	public BaseNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
