/*
 * Stand-in for Google sign-in's GoogleSignInApi. The sign-in intent names the stand-in sign-in
 * screen; a result comes only from the Intent handed back to onActivityResult, as the sign-in app
 * would answer: extras "id" (required for success), "name" and "email".
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null || data.getStringExtra("id") == null || data.getStringExtra("id").isEmpty()) {
			return new GoogleSignInResult(null);
		}
		return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
				data.getStringExtra("name"), data.getStringExtra("email")));
	}

	/**
	 * Empty here; Google's signs out and returns a PendingResult.
	 */
	public void signOut(GoogleApiClient client) {
	}
}
