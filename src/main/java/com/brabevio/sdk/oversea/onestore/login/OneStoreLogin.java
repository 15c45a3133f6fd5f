/*
 * Runs a OneStore login through an IabHelper and reports the outcome to the caller's callback.
 * init stores the activity, helper and callback, registers a result handler for the login request
 * code that passes results to the helper, and then starts the login. The helper answers through
 * loginListener, which posts 2001 on success or 2002 with the store's message on error. login
 * reuses the stored helper when there is one. One shared instance holds this state, so a later
 * init replaces the callback that a pending listener reports to.
 */
package com.brabevio.sdk.oversea.onestore.login;

import android.app.Activity;
import android.content.Intent;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.callback.Callback;
import com.brabevio.sdk.oversea.core.callback.RequestCodeOffset;
import com.brabevio.sdk.oversea.core.callback.TLCallbackManager;
import com.brabevio.sdk.oversea.core.login.TLSdkAbsLogin;
import com.brabevio.sdk.oversea.onestore.billing.IabHelper;
import com.brabevio.sdk.oversea.onestore.pay.OneStorePayImpl;

public class OneStoreLogin extends TLSdkAbsLogin {
    private static OneStoreLogin instance = null;
    /**
     * The launch and the registered result handler both use this request code, so the result only
     * reaches the helper while they match.
     */
    private static final int loginRequestCode = RequestCodeOffset.OneStoreLogin.toRequestCode();
    private Activity activity;
    private TSdkCallback callback;
    private IabHelper helper;

    private OneStoreLogin() {

    }

    public static OneStoreLogin getInstance() {
        synchronized (OneStoreLogin.class) {
            if (instance == null) {
                instance = new OneStoreLogin();
            }
            return instance;
        }
    }

    public void init(Activity activity, IabHelper iabHelper, TSdkCallback callback) {
        this.helper = iabHelper;
        this.activity = activity;
        this.callback = callback;
        // Registered before launchLogin so a handler already exists when the result for this code
        // arrives; returning true marks the result as handled.
        TLCallbackManager.getInstance().registerCallbackImpl(loginRequestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                iabHelper.handleLoginResult(resultCode, data);
                return true;
            }
        });
        this.helper.launchLogin(this.activity, loginRequestCode, loginListener);
    }

    @Override
    public void login(Activity activity, TSdkCallback callback) {
        // a channel look-up makes a new instance: it logs in through the pay module's helper
        init(activity, helper != null ? helper : OneStorePayImpl.getInstance().getHelper(), callback);
    }

    /**
     * The callback field is read when the store answers, not when the listener is created, so the
     * result goes to whichever callback init stored last.
     */
    IabHelper.LoginCallback loginListener = new IabHelper.LoginCallback() {

        @Override
        public void onSuccess() {
            callback.onResult(new SDKResult(2001, null, "OneStore Login success"));
        }

        @Override
        public void onError(int responseCode, String resultMessage) {
            callback.onResult(new SDKResult(2002, null, resultMessage));
        }
    };
}
