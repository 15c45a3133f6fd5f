/*
 * Fetches the logged-in account's profile and its bound email and phone from the server, and hands
 * the results to an AccountInfoView. Both methods take the account from LocalAccountManager's
 * login data and build a form map with "act" and an optional "lang". They post it through
 * ApiClient and branch in the asynchronous callback on ret == 1. loadUserInfo turns the payload
 * into a UserDate with Gson and reports errors through showError. loadBindInfo copies two JSON
 * fields into a Bundle and reports every outcome, failures included, through showBindInfo.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brabevio.sdk.oversea.core.common.SDKConstants;
import com.brabevio.sdk.oversea.core.common.entity.LoginDate;
import com.brabevio.sdk.oversea.core.common.entity.UserDate;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.AccountInfoContract.AccountInfoPresenterContract;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.AccountInfoContract.AccountInfoView;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoPresenter implements AccountInfoPresenterContract {
    private Activity activity;
    private AccountInfoView view;

    public AccountInfoPresenter(Activity activity, AccountInfoView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void loadUserInfo() {
        LoginDate loginData = LocalAccountManager.getInstance().getLoginData();
        // With no stored login data, no request is sent and the view gets no callback at all.
        if (loginData != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("act", loginData.getAccount());
            // "lang" is added only when the SDK language constant is non-empty; otherwise the
            // server receives just "act".
            if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
                params.put("lang", SDKConstants.SDK_LANGUAGE);
            }
            ApiClient.getInstance().post(ApiUrls.selectInfoUrl, params, new ApiCallback() {
                @Override
                public void onFailure(Throwable e) {
                    view.showError(e.toString());
                }

                @Override
                public void onSuccess(int statusCode, ResponseDate date) {
                    // A ret of 1 marks success. Any other value sends the server's msg text to
                    // showError.
                    if (date.getRet() == 1) {
                        // The payload is a JSON string that Gson maps field by field onto
                        // UserDate.
                        UserDate userDate = new Gson().fromJson(date.getDate(), UserDate.class);
                        view.showUserInfo(userDate);
                    } else {
                        view.showError(date.getMsg());
                    }
                }
            });
        }

    }

    @Override
    public void loadBindInfo() {
        LoginDate loginData = LocalAccountManager.getInstance().getLoginData();
        // Precondition: login data must exist here. Unlike loadUserInfo, a null value throws
        // NullPointerException before any request is built.
        String account = loginData.getAccount();

        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().post(ApiUrls.emailStateUrl, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                // Failures reuse showBindInfo. The view tells them apart by a "msg" key in place
                // of the "email" and "phone" keys.
                Bundle bundle = new Bundle();
                bundle.putString("msg", e.getMessage());
                view.showBindInfo(bundle);
            }

            @Override
            public void onSuccess(int statusCode, ResponseDate date) {
                if (date.getRet() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(date.getDate());
                        // optString returns an empty string for an absent key, so on success the
                        // bundle always carries both keys.
                        String email = jsonObject.optString("email");
                        String phone = jsonObject.optString("phone");

                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        bundle.putString("phone", phone);
                        view.showBindInfo(bundle);
                    } catch (JSONException e) {
                        // A malformed payload is only printed, and the view receives no callback
                        // in that case.
                        e.printStackTrace();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", date.getMsg());
                    view.showBindInfo(bundle);
                }
            }
        });
    }

}
