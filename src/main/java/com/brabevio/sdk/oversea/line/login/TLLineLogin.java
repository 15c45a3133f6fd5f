/*
 * LINE LOGIN module that passes the LINE app's sign-in intent to the shared signIn flow of
 * TLSdkAbsLogin, under the LineLogin request code. The app's id and name extras then come back as
 * 2001, 2002 or 2003 through the callback.
 */
package com.brabevio.sdk.oversea.line.login;

import android.app.Activity;

import com.linecorp.LineApp;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.callback.RequestCodeOffset;
import com.brabevio.sdk.oversea.core.login.TLSdkAbsLogin;

/**
 * LINE's LOGIN module: the LINE app's sign-in screen.
 */
public class TLLineLogin extends TLSdkAbsLogin {

    @Override
    public void login(Activity activity, TSdkCallback callback) {
        signIn(activity, LineApp.signInIntent(), RequestCodeOffset.LineLogin.toRequestCode(), callback);
    }
}
