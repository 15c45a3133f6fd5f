package com.selritra.api;

/**
 * Login events the shell hands to the game activity.
 */
public interface ILoginHandler {

	class LoginErrorEventArgs extends EventArgs {
		/**
		 * Error code of the failed login.
		 */
		public int code;
	}

	void onLogin(EventArgs args);

	void onLoginError(EventArgs args);

	void onLoginCompleted(EventArgs args);

	void onEnterGame(String roleInfo);
}
