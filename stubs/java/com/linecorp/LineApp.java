/*
 * Stand-in for the LINE app's sign-in screen: another app's activity started for a result, which
 * answers extras "id" and "name".
 */
package com.linecorp;

import android.content.Intent;

public final class LineApp {

	private LineApp() {
	}

	public static Intent signInIntent() {
		return new Intent("com.linecorp.SIGN_IN").setPackage("jp.naver.line.android");
	}
}
