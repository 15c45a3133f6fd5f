/*
 * Login adapter that passes each login request, with its activity and callback, to the shared
 * GoogleLoginImpl instance, which needs initClient to have been called.
 */
package com.brabevio.sdk.oversea.google_v3.login;

import android.app.Activity;

import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.login.TLSdkAbsLogin;

public class TLGoogleLogin extends TLSdkAbsLogin {


    @Override
    public void login(Activity activity,  TSdkCallback callback) {
        GoogleLoginImpl.getInstance().login(activity,callback);
    }

    @Override
    public void loginOut(TSdkCallback callback) {
    }


}
