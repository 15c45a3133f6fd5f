/*
 * Sends a change-password request for the given account and turns the server's answer into view
 * calls. The four form values go out as given, with the SDK language added when set and
 * ApiClient's common parameters merged in. On ret 1 the in-memory login data and the saved account
 * are both updated to the new password before the view is told. Any other ret shows the server's
 * message, and a transport failure shows the exception's message.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.brabevio.sdk.oversea.core.common.SDKConstants;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.ChangePwdContract.ChangePwdPresenter;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.ChangePwdContract.ChangePwdView;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;

import java.util.HashMap;

/**
 * Presenter for the change-password dialog; on success the saved password of the account becomes
 * the new one, so the next quick login uses it.
 */
public class ChangePwdPresenterImpl implements ChangePwdPresenter {
    private Activity activity;
    private ChangePwdView view;

    public ChangePwdPresenterImpl(Activity activity, ChangePwdView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void changePassword(final String account, String oldPwd, final String newPwd, String confirmPwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("pwd", oldPwd);
        params.put("new_pwd", newPwd);
        params.put("confirm_pwd", confirmPwd);
        // TextUtils.isEmpty covers both null and "", so lang is sent only when a language has
        // actually been set.
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        // The request goes out whatever newPwd and confirmPwd hold; matching them is left to the
        // server's ret.
        ApiClient.getInstance().post(ApiUrls.losePwdChangeUrl, ApiClient.getInstance().addCommonParams(params), new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                view.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ResponseDate date) {
                if (date.getRet() == 1) {
                    // The login data held in memory is updated first and the stored entry second;
                    // account and newPwd are final so this callback can read them.
                    LocalAccountManager.getInstance().getLoginData().setPwd(newPwd);
                    LocalAccountManager.getInstance().saveAccount(account, newPwd);
                    view.onChangeSuccess();
                } else {
                    view.showToast(date.getMsg());
                }
            }
        });
    }
}
