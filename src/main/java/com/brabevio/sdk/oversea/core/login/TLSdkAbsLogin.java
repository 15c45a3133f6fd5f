package com.brabevio.sdk.oversea.core.login;

import android.app.Activity;

import com.brabevio.sdk.oversea.core.api.TSdkCallback;

/**
 * A channel's LOGIN module: login answers 2001 (data holds the account JSON), 2002 or 2003.
 */
public abstract class TLSdkAbsLogin {

    public abstract void login(Activity activity, TSdkCallback callback);

    /**
     * Signs out of the channel; a channel with no sign-out of its own keeps this empty default.
     */
    public void loginOut(TSdkCallback callback) {
    }
}
