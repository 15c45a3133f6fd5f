/*
 * Drives the register dialog's server flows and reports every outcome to the view only from inside
 * callbacks. register posts the account, password and optional language to the register URL; on
 * ret 1 it records a register track event before telling the view. login runs through LoginManager
 * and, on success, reports code 2001 to the game's callback before the view hears of it. Both bind
 * methods hand their five fields to AccountManager and share one callback, which forwards success
 * or failure to the view.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.common.SDKConstants;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.register.RegisterPresenter;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.register.RegisterView;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.manager.AccountManager;
import com.brabevio.sdk.oversea.core.manager.LoginManager;
import com.brabevio.sdk.oversea.core.manager.TrackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the register dialog: registers a new account and logs in with it, or binds the
 * logged-in account to a new account name and password.
 */
public class RegisterPresenterImpl implements RegisterPresenter {
    private Activity activity;
    private RegisterView view;

    public RegisterPresenterImpl(Activity activity, RegisterView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void register(final String account, final String pwd) {
        // A new map is built on each call. "lang" is added only when SDK_LANGUAGE is non-empty, so
        // the server gets no lang key at all rather than an empty one.
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("pwd", pwd);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        // The body is the map returned by addCommonParams, which is given this map holding
        // account, pwd and, when set, lang.
        ApiClient.getInstance().post(ApiUrls.registerUrl, ApiClient.getInstance().addCommonParams(params), new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                // Throwable.getMessage() can be null, so onRegisterFail may receive null on a
                // transport failure.
                view.onRegisterFail(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ResponseDate date) {
                // Only ret 1 counts as registered. Any other value, for example 0, sends the
                // server's msg to onRegisterFail and records no track event.
                if (date.getRet() == 1) {
                    // 注册成功上报日志
                    Map<String, Object> event = new HashMap<>();
                    event.put("account", account);
                    TrackManager.getInstance().trackRegisterEvent(event);
                    // The view receives the same account and pwd strings that were sent in the
                    // request.
                    view.onRegisterSuccess(account, pwd);
                } else {
                    view.onRegisterFail(date.getMsg());
                }
            }
        });
    }

    /**
     * Reports the login to the game (2001) before the view hears of it, as the login dialog does.
     */
    @Override
    public void login(String account, String pwd) {
        LoginManager.getInstance().loginByAccount(account, pwd, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String data, int type) {
                // If the game has set no callback, only the view hears of the login.
                if (TSdkCore.getInstance().callback != null) {
                    TSdkCore.getInstance().callback.onResult(new SDKResult(2001, data, "login success"));
                }
                view.onLoginSuccess();
            }

            @Override
            public void onFailure(String msg) {
                view.onLoginFail(msg);
            }
        });
    }

    @Override
    public void bindAccount(String account, String newAccount, String pwd, String confirmPwd, String name) {
        // Goes through changePassword, while bindEmailAccount goes through resetPassword. Both
        // pass the fields in the same order and share bindCallback.
        AccountManager.getInstance().changePassword(account, newAccount, pwd, confirmPwd, name, bindCallback);
    }

    @Override
    public void bindEmailAccount(String account, String newAccount, String pwd, String confirmPwd, String name) {
        AccountManager.getInstance().resetPassword(account, newAccount, pwd, confirmPwd, name, bindCallback);
    }

    /**
     * A single instance serves both bind flows, so the view cannot tell which flow finished. The
     * data string passed on success is dropped.
     */
    private AccountManager.AccountCallback bindCallback = new AccountManager.AccountCallback() {
        @Override
        public void onSuccess(String date) {
            view.onBindSuccess();
        }

        @Override
        public void onFailure(String msg) {
            view.onBindFail(msg);
        }
    };
}
