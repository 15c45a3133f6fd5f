/*
 * Runs the SDK login flows and reports each outcome through a LoginCallback, with a type constant
 * marking which flow succeeded. The flows are device one-key login, account and password login,
 * replaying the last saved account, and third-party channel login followed by a bind request.
 * Successful server replies become a LoginDate stored in LocalAccountManager, and their uid and
 * token are repackaged through RespondTransData before reaching the caller. Channel login first
 * goes through TSdkCore's channel login, then posts the returned uid and name to the Google or
 * Facebook bind endpoint. Each request goes through ApiClient, and its result arrives
 * asynchronously in an ApiCallback.
 */
package com.brabevio.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.common.SDKConstants;
import com.brabevio.sdk.oversea.core.common.entity.LoginDate;
import com.brabevio.sdk.oversea.core.common.entity.RespondTransData;
import com.brabevio.sdk.oversea.core.common.entity.User;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.utils.DeviceIdProvider;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * These codes are the second argument of onSuccess. TYPE_ACCOUNT_PWD marks a device login
     * where the server also issued a password.
     */
    public static int TYPE_ACCOUNT = 1;
    public static int TYPE_FACEBOOK = 2;
    public static int TYPE_GOOGLE = 3;
    public static int TYPE_ACCOUNT_PWD = 4;

    public interface LoginCallback {
        void onSuccess(String data,int type);

        void onFailure(String msg);
    }

    private static LoginManager instance;

    public static LoginManager getInstance() {
        synchronized (LoginManager.class) {
            if (instance == null) {
                instance = new LoginManager();
            }
        }
        return instance;
    }

    private Gson gson = new Gson();


    private LoginManager() {

    }

    /**
     * Copies only uid and token out of the reply's data JSON. A missing key becomes an empty
     * string through optString. If the data is not valid JSON, the exception is printed and the
     * string of an empty RespondTransData is returned.
     */
    private String convertToTransData(ResponseDate data) {

        RespondTransData respondData = new RespondTransData();
        try {
            JSONObject jsonObject = new JSONObject(data.getDate());
            respondData.setUid(jsonObject.optString("uid"));
            respondData.setToken(jsonObject.optString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return respondData.toString();
    }


    /**
     * Channel result codes are 2001 for success, 2002 for failure and 2003 for cancel. Any other
     * code reaches the default branch, which calls neither callback method.
     */
    public void loginChannel(Activity activity, final String loginType, final LoginCallback callback) {
        TSdkCore.getInstance().loginWithChannel(activity, loginType, new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                LogUtils.d("callback", "onSuccess ,date-->" + result);
                switch (result.code) {
                    case 2001:
                        // 登录成功
                        try {
                            JSONObject jsonObject = new JSONObject(result.data);
                            String uid = jsonObject.optString("uid");
                            String name = jsonObject.optString("name");
                            String email = jsonObject.optString("email");
                            // A channel reply without a uid or a name counts as a failure and
                            // reuses the channel's own message.
                            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(name)) {
                                callback.onFailure(result.msg);
                                return;
                            }
                            //login success然后要发送的数据
                            final HashMap<String, String> data = new HashMap<>();
                            data.put("uid", uid);
                            data.put("name", name);

                            // Only the exact string "Google" selects the Google bind and adds the
                            // email. Any other value, for example "google" or null, goes to the
                            // Facebook bind.
                            if ("Google".equals(loginType)) {
                                data.put("email", email);
                                bindGoogle(data, email,callback);
                            } else {
                                bindFacebook(data,callback);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2002:
                        // 登录失败
                        callback.onFailure(result.msg);
                        break;
                    case 2003:
                        // 登录取消
                        callback.onFailure(ResourcesUtils.getString("turing_sdk_login_cancel", activity));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends the device id from DeviceIdProvider as equipmentId, so the server identifies the
     * player by device instead of by credentials.
     */
    public void loginByDevice(Context context, final LoginCallback callback) {
        DeviceIdProvider idProvider = new DeviceIdProvider(context);

        String keyId = idProvider.getDeviceId();
        LogUtils.d("keyId -->" + keyId);
        HashMap<String, String> para = new HashMap<>();
        para.put("equipmentId", keyId);
        // The language parameter is added only when an SDK language has been set.
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            para.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        HashMap<String, String> sendPara = ApiClient.getInstance().addCommonParams(para);
        ApiClient.getInstance().post(ApiUrls.onekeyLoginUrl, sendPara, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + date);
                if (TSdkCore.getInstance().callback != null) {
                    if (date.getRet() == 1) {
                        // The reply data is parsed twice: here into the full LoginDate, and in
                        // convertToTransData for the uid and token passed outward.
                        LoginDate loginDate = gson.fromJson(date.getDate(), LoginDate.class);
                        LocalAccountManager.getInstance().setLoginData(loginDate);
                        //再转发给外层
                        String newTransData = convertToTransData(date);
                        HashMap<String, String> mAccount = new HashMap<>();
                        // A non-empty password means the server created a real account, so it is
                        // saved locally and becomes the last account for loginByLastAccount.
                        if (!TextUtils.isEmpty(loginDate.getPwd())){
                            mAccount.put("account", loginDate.getAccount());
                            //保存账号密码
                            LocalAccountManager.getInstance().saveAccount(loginDate.getAccount(),loginDate.getPwd());

                        }

                        // Example: an empty pwd gives type 1 (TYPE_ACCOUNT), and a pwd such as
                        // "a1b2" gives type 4 (TYPE_ACCOUNT_PWD).
                        callback.onSuccess(newTransData, TextUtils.isEmpty(loginDate.getPwd())?TYPE_ACCOUNT:TYPE_ACCOUNT_PWD);

                    } else {
                        callback.onFailure(date.getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * Replays the name that saveAccount stored under "late_account", together with its saved
     * password. Separate messages tell apart "no name recorded" and "name recorded but missing
     * from the account store".
     */
    public void loginByLastAccount(final LoginCallback callback) {

        final String lastAccount = TSdkCore.getInstance().configStore.getString("late_account", "");
        if (!TextUtils.isEmpty(lastAccount)) {
            User user = LocalAccountManager.getInstance().findAccount(lastAccount);
            if (user != null)
                loginByAccount(user.getAccount(), user.getPwd(), callback);
            else
                callback.onFailure("account == null");
        } else {
            callback.onFailure("no last account");
        }

    }

    /**
     * Credentials are saved only after ret is 1, so a rejected login leaves the stored password
     * and the last-account marker unchanged.
     */
    public void loginByAccount(final String account, final String pwd, final LoginCallback callback) {

        HashMap<String, String> data = new HashMap<>();
        data.put("act", account);
        data.put("pwd", pwd);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            data.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        final HashMap<String, String> sendPara = ApiClient.getInstance().addCommonParams(data);
        ApiClient.getInstance().post(ApiUrls.loginUrl, sendPara, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + date);
                if (date.getRet() == 1) {
                    LoginDate loginDate = gson.fromJson(date.getDate(), LoginDate.class);
                    LocalAccountManager.getInstance().setLoginData(loginDate);
                    LocalAccountManager.getInstance().saveAccount(account, pwd);
                    //再转发给外层
                    String newTransData = convertToTransData(date);
                    callback.onSuccess(newTransData,TYPE_ACCOUNT);
                } else {
                    callback.onFailure(date.getMsg());
                }

            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * The data map arrives from loginChannel holding the channel's uid and name, and the common
     * parameters are added here.
     */
    public void bindFacebook( HashMap<String, String> data, final LoginCallback callback) {
        HashMap<String, String> querys = ApiClient.getInstance().addCommonParams(data);
        ApiClient.getInstance().post(ApiUrls.facebookBackUrl, querys, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate date) {
                if (date.getRet() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(date.getDate());
                        String account = jsonObject.optString("account");
                        String uid = jsonObject.optString("uid");
                        String fbStatus = jsonObject.optString("fb_status");
                        String name = jsonObject.optString("name");
                        // The session is rebuilt from the bind reply instead of the channel
                        // result, so the uid stored is the server's uid.
                        LoginDate loginData = new LoginDate();
                        loginData.setAccount(account);
                        loginData.setUid(uid);
                        loginData.setName(name);
                        loginData.setBind_status(fbStatus);
                        // Bind channel 1 marks Facebook, and bindGoogle uses 2.
                        loginData.setBind_channel(1);
                        LocalAccountManager.getInstance().setLoginData(loginData);
                        String newTransData = convertToTransData(date);
                        callback.onSuccess(newTransData, TYPE_FACEBOOK);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    callback.onFailure(date.getMsg());
                }

            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * The email comes from the channel login result and not from the server reply, while the
     * password and account status come from the server's "pwds" and "account_status" fields.
     */
    public void bindGoogle(final HashMap<String, String> data, final String email, final LoginCallback callback) {
        HashMap<String, String> querys = ApiClient.getInstance().addCommonParams(data);
        ApiClient.getInstance().post(ApiUrls.googleBackUrl, querys, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate date) {

                if (date.getRet() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(date.getDate());
                        String account = jsonObject.optString("account");
                        String uid = jsonObject.optString("uid");
                        String googleStatus = jsonObject.optString("google_status");
                        String name = jsonObject.optString("name");
                        String accountStatus = jsonObject.optString("account_status");
                        String pwds = jsonObject.optString("pwds");
                        LoginDate loginData = new LoginDate();
                        loginData.setAccount(account);
                        loginData.setUid(uid);
                        loginData.setName(name);
                        loginData.setBind_status(googleStatus);
                        loginData.setBind_channel(2);
                        loginData.setEmail(email);
                        loginData.setPwd(pwds);
                        // The LoginDate set here replaces any earlier session, so later order
                        // creation in PayManager uses this account.
                        loginData.setAccount_status(accountStatus);
                        LocalAccountManager.getInstance().setLoginData(loginData);
                        //再转发给外层
                        String newTransData = convertToTransData(date);
                        callback.onSuccess(newTransData, TYPE_GOOGLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    callback.onFailure(date.getMsg());
                }

            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error.getMessage());
            }
        });


    }

}
