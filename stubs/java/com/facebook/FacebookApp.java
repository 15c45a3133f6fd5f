/*
 * Stand-in for the Facebook app's sign-in and share screens: each is another app's activity started
 * for a result. Sign-in answers extras "id" and "name"; a share answers OK when posted.
 */
package com.facebook;

import android.content.Intent;
import android.net.Uri;

public final class FacebookApp {

	private FacebookApp() {
	}

	public static Intent signInIntent() {
		return new Intent("com.facebook.SIGN_IN").setPackage("com.facebook.katana");
	}

	public static Intent shareIntent(Uri link) {
		return new Intent("com.facebook.SHARE", link).setPackage("com.facebook.katana");
	}
}
