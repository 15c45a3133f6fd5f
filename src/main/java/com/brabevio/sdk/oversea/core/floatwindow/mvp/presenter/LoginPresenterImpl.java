/*
 * Maps the login dialog's three login paths (account, device and third-party channel) onto
 * LoginManager calls. Each call gets a ViewLoginCallback carrying the quick-login type for its
 * path. On success the game's callback, when set, receives code 2001 with the returned data. On
 * failure only the view hears the message.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.login.LoginPresenter;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.login.LoginView;
import com.brabevio.sdk.oversea.core.manager.LoginManager;

/**
 * Presenter for the login dialog. A successful login is reported to the game (2001, with the uid
 * and token) before the view hears of it.
 */
public class LoginPresenterImpl implements LoginPresenter {
    private Activity activity;
    private LoginView view;

    public LoginPresenterImpl(Activity activity, LoginView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void login(String account, String password) {
        // Type 1 marks an account login for the next quick login.
        LoginManager.getInstance().loginByAccount(account, password, new ViewLoginCallback(1));
    }

    @Override
    public void oneKeyLogin(Context context) {
        // Type 2 marks a device login.
        LoginManager.getInstance().loginByDevice(context, new ViewLoginCallback(2));
    }

    @Override
    public void thirdPartyLogin(Activity activity, String loginType) {
        // The view gets the quick-login type of the channel: 3 Facebook, 5 Line, 6 Google.
        int type;
        // Any other name, including "Facebook" and unknown values, falls to type 3. equals is
        // case-sensitive, so "google" in lower case also gives 3.
        if ("Google".equals(loginType)) {
            type = 6;
        } else if ("Line".equals(loginType)) {
            type = 5;
        } else {
            type = 3;
        }
        LoginManager.getInstance().loginChannel(activity, loginType, new ViewLoginCallback(type));
    }

    /**
     * Inner class so it can reach the presenter's view; one instance is made per login attempt.
     */
    private class ViewLoginCallback implements LoginManager.LoginCallback {
        private int type;

        ViewLoginCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(String data, int responseType) {
            // With no callback set, the game is not told, but the view still is.
            if (TSdkCore.getInstance().callback != null) {
                TSdkCore.getInstance().callback.onResult(new SDKResult(2001, data, "login success"));
            }
            view.loginSuccess(type);
        }

        @Override
        public void onFailure(String msg) {
            // Failures go only to the view, never to the game callback.
            view.loginFail(msg);
        }
    }
}
