/*
 * Wraps the account HTTP calls: email actions, email code check and submit, and two account-update
 * requests, one to change and one to reset a password. Each public method builds a string map of
 * form fields and adds the SDK language as "lang" when SDKConstants.SDK_LANGUAGE is not empty. It
 * posts the map through the shared ApiClient and turns the ApiCallback result into the caller's
 * callback, and a response counts as success only when its ret is 1. On success the two password
 * methods also read account, uid and token from the response, store them through
 * LocalAccountManager and report a register event through TrackManager before calling onSuccess.
 */
package com.brabevio.sdk.oversea.core.manager;

import android.text.TextUtils;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.common.SDKConstants;
import com.brabevio.sdk.oversea.core.common.entity.LoginDate;
import com.brabevio.sdk.oversea.core.common.entity.RespondTransData;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号模块
 */

public class AccountManager {
    /**
     * Lazily created single instance; it holds no other state, so every method works only from its
     * arguments and shared static config.
     */
    private static AccountManager instance;

    private AccountManager() {

    }

    /**
     * Creation is guarded by the class lock, so two threads calling for the first time at once
     * still get one instance.
     */
    public static AccountManager getInstance() {
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    /**
     * Builds the success payload for the password methods. It reads uid and token from the
     * response's data JSON and returns the string form of a RespondTransData. optString yields
     * empty strings for missing keys. If the data is not valid JSON, the exception is only printed
     * and the string of the unfilled object is still returned.
     */
    private String buildRespondData(ResponseDate date){
        RespondTransData transData = new RespondTransData();
        try {
            JSONObject jsonObject = new JSONObject(date.getDate());
            transData.setUid(jsonObject.optString("uid"));
            transData.setToken(jsonObject.optString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transData.toString();
    }

    /**
     * Posts an email action. Type 1 selects the register endpoint and any other value the find
     * endpoint, so type 2 goes to EMAIL_FIND. The callback gets the server msg on either outcome
     * and the throwable's message on a transport failure.
     */
    public void requestEmailAction(String act, String email, int type, final AccountCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("act", act);
        params.put("email", email);

        // When no language is set, the field is left out of the request entirely rather than sent
        // empty.
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        String url;
        if (type == 1) {
            url = ApiUrls.EMAIL_REGISTER;
        } else {
            url = ApiUrls.EMAIL_FIND;
        }
        ApiClient.getInstance().post(url, params, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                // Only ret == 1 counts as success; every other ret is reported through onFailure
                // with the server message.
                if (date.getRet() == 1) {
                    callback.onSuccess(date.getMsg());
                } else {
                    callback.onFailure(date.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport errors pass on only getMessage, which can be null for a throwable
                // built without a message.
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Checks an email code and reports through TSdkCallback with SDKResult codes: 2013 when ret is
     * 1 and 2014 otherwise, both with null data and the server msg.
     */
    public void verifyEmailCode(String act, String code, String email, final TSdkCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("act", act);
        params.put("email", email);
        params.put("code", code);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        String url = ApiUrls.VERIFY_EMAIL_CODE;
        ApiClient.getInstance().post(url, params, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                if (date.getRet() == 1) {
                    callback.onResult(new SDKResult(2013, null, date.getMsg()));
                } else {
                    callback.onResult(new SDKResult(2014, null, date.getMsg()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A transport failure is also reported as 2014, but with the throwable's toString,
                // which includes its class name, rather than only its message.
                callback.onResult(new SDKResult(2014, null, t.toString()));
            }
        });
    }

    /**
     * Same request fields as verifyEmailCode (act, email, code, optional lang), but posted to
     * SUBMIT_EMAIL_CODE and reported through AccountCallback with the server msg.
     */
    public void submitEmailCode(String act, String code, String email, final AccountCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("act", act);
        params.put("email", email);
        params.put("code", code);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        String url = ApiUrls.SUBMIT_EMAIL_CODE;
        ApiClient.getInstance().post(url, params, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                if (date.getRet() == 1) {
                    callback.onSuccess(date.getMsg());
                } else {
                    callback.onFailure(date.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends an account update with type "1". The name argument is not sent; it is kept only for
     * the stored login data.
     */
    public void changePassword(final String act, String newAct, String newPassword, String confirmPassword, final String name, final AccountCallback callback) {

        final HashMap<String, String> params = new HashMap<>();
        params.put("act", act);
        params.put("new_act", newAct);
        params.put("new_pwd", newPassword);
        params.put("confirm_pwd", confirmPassword);
        params.put("type", "1");

        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        // The map returned by addCommonParams, not the original params, is what gets posted, so
        // any fields it adds go out with the request.
        final HashMap<String, String> finalParam = ApiClient.getInstance().addCommonParams(params);
        ApiClient.getInstance().post(ApiUrls.UPDATE_ACCOUNT, finalParam, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + date);
                // On ret 1 the data JSON must parse. A JSONException is reported through onFailure
                // with its message, and nothing is stored or tracked, so the caller gets exactly
                // one callback on this path.
                if(date.getRet() == 1 ) {
                    try {
                        JSONObject jsonObject = new JSONObject(date.getDate());
                        String email = jsonObject.optString("account");
                        // uid is read as an int and turned back into a string. A missing or
                        // non-numeric uid becomes 0, so "uid":"abc" is stored as "0", while
                        // "uid":"42" is stored as "42".
                        int uid = jsonObject.optInt("uid");
                        String token = jsonObject.optString("token");

                        LoginDate loginDate = new LoginDate();
                        loginDate.setAccount(email);
                        loginDate.setUid(uid + "");
                        loginDate.setToken(token);
                        loginDate.setName(name);
                        // Login data is stored before the event is tracked and before the caller
                        // is notified, so the caller already sees the new session when onSuccess
                        // runs.
                        LocalAccountManager.getInstance().setLoginData(loginDate);

                        // 注册成功上报日志
                        String tempUid = buildRespondData(date);
                        // The tracked event map carries only the account value, under the key
                        // "account".
                        Map<String, Object> event2Facebook = new HashMap<>();
                        event2Facebook.put("account", email);
                        TrackManager.getInstance().trackRegisterEvent(event2Facebook);

                        // The caller receives the RespondTransData string, built by parsing the
                        // same data JSON a second time, not the LoginDate that was stored.
                        callback.onSuccess(tempUid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                } else {
                    callback.onFailure(date.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Same flow as changePassword except that the request sends type "3". On success it likewise
     * stores login data, fires the register event and returns the uid and token string.
     */
    public void resetPassword(final String act, String newAct, String newPassword, String confirmPassword, final String name, final AccountCallback callback) {

        final HashMap<String, String> params = new HashMap<>();
        params.put("act", act);
        params.put("new_act", newAct);
        params.put("new_pwd", newPassword);
        params.put("confirm_pwd", confirmPassword);
        params.put("type", "3");

        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        final HashMap<String, String> finalParam = ApiClient.getInstance().addCommonParams(params);
        ApiClient.getInstance().post(ApiUrls.UPDATE_ACCOUNT, finalParam, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + date);
                if(date.getRet() == 1 ) {
                    try {
                        JSONObject jsonObject = new JSONObject(date.getDate());
                        String email = jsonObject.optString("account");
                        int uid = jsonObject.optInt("uid");
                        String token = jsonObject.optString("token");

                        LoginDate loginDate = new LoginDate();
                        loginDate.setAccount(email);
                        loginDate.setUid(uid + "");
                        loginDate.setToken(token);
                        loginDate.setName(name);
                        LocalAccountManager.getInstance().setLoginData(loginDate);

                        // 注册成功上报日志
                        String tempUid = buildRespondData(date);
                        Map<String, Object> event2Facebook = new HashMap<>();
                        event2Facebook.put("account", email);
                        TrackManager.getInstance().trackRegisterEvent(event2Facebook);

                        callback.onSuccess(tempUid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                } else {
                    callback.onFailure(date.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Result contract for the account requests. onSuccess gets the server msg for the email calls
     * or the uid and token string for the password calls. onFailure gets a server msg, an
     * exception message or null.
     */
    public interface AccountCallback {
        void onSuccess(String date);
        void onFailure(String msg);
    }
}
