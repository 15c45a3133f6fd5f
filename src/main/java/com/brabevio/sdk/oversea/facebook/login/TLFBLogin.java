/*
 * Facebook LOGIN module that passes the Facebook app's sign-in intent to the shared signIn flow of
 * TLSdkAbsLogin, under the FBLogin request code. The app's id and name extras then come back as
 * 2001, 2002 or 2003 through the callback.
 */
package com.brabevio.sdk.oversea.facebook.login;

import android.app.Activity;

import com.facebook.FacebookApp;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.callback.RequestCodeOffset;
import com.brabevio.sdk.oversea.core.login.TLSdkAbsLogin;

/**
 * Facebook's LOGIN module: the Facebook app's sign-in screen.
 */
public class TLFBLogin extends TLSdkAbsLogin {

    @Override
    public void login(Activity activity, TSdkCallback callback) {
        signIn(activity, FacebookApp.signInIntent(), RequestCodeOffset.FBLogin.toRequestCode(), callback);
    }
}
