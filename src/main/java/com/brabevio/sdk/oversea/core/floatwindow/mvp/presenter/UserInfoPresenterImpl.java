/*
 * Sends the fields gathered by the user info page to the set-info URL and reports the result to
 * the view. Ret 1 means the fields were saved; any other ret, or a transport failure, means the
 * save failed.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.brabevio.sdk.oversea.core.common.SDKConstants;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.UserInfoContract;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;

import java.util.HashMap;

/**
 * Presenter for the user info page; saves the fields the page collected.
 */
public class UserInfoPresenterImpl implements UserInfoContract.UserInfoPresenter {
    private Activity activity;
    private UserInfoContract.UserInfoView view;

    public UserInfoPresenterImpl(Activity activity, UserInfoContract.UserInfoView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void updateUserInfo(HashMap<String, String> params) {
        // "lang" is written into the caller's own map, so the map passed in is changed. The
        // request goes out without the addCommonParams step that register uses.
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().post(ApiUrls.setInfoUrl, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                // toString() gives the exception class name plus its message, whereas the server
                // path on the failure branch passes only msg.
                view.onUpdateFailed(e.toString());
            }

            @Override
            public void onSuccess(int statusCode, ResponseDate date) {
                if (date.getRet() == 1) {
                    view.onUpdateSuccess();
                } else {
                    view.onUpdateFailed(date.getMsg());
                }
            }
        });
    }
}
