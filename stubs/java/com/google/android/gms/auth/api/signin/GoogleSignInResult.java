/*
 * Stand-in for Google sign-in's GoogleSignInResult: successful when it holds an account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

	private final GoogleSignInAccount account;

	GoogleSignInResult(GoogleSignInAccount account) {
		this.account = account;
	}

	public boolean isSuccess() {
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	/** The status as text. */
	public String getStatus() {
		// Google's returns a Status, not text.
		return account != null ? "SUCCESS" : "SIGN_IN_FAILED";
	}
}
