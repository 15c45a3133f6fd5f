/*
 * Google Sign-In through the GoogleApiClient Auth API. initClient must run first to build and
 * connect the client. login then registers a result handler under a fixed request code and
 * launches the sign-in activity with that same code. When the result arrives, the handler turns it
 * into an SDKResult for the caller: 2001 with a JSON account payload on success, 2003 on cancel,
 * and 2002 on any other failure. The single instance keeps the client between these calls.
 */
package com.brabevio.sdk.oversea.google_v3.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.callback.Callback;
import com.brabevio.sdk.oversea.core.callback.RequestCodeOffset;
import com.brabevio.sdk.oversea.core.callback.TLCallbackManager;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.login.TLSdkAbsLogin;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GoogleLoginImpl extends TLSdkAbsLogin {

    private GoogleLoginImpl() {
    }

    private static GoogleLoginImpl instance = null;

    private final String logTag = "TLGoogleLoginImpl";

    /**
     * The same value launches the sign-in activity and keys the registered handler.
     */
    private static int requestCode = RequestCodeOffset.GGLogin.toRequestCode();

    private GoogleApiClient client;

    private GoogleApiClient buildClient(Activity activity) {
        // Logs the google_client_id string resource. The options below request no ID token, so
        // that value is not passed to sign-in here.
        LogUtils.d("client_id -->"+ResourcesUtils.getString("google_client_id",activity));
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .build();

        // The client is built but not connected here; initClient connects it.
        return new GoogleApiClient.Builder(activity).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public static GoogleLoginImpl getInstance() {
        synchronized (GoogleLoginImpl.class) {
            if (instance == null) {
                instance = new GoogleLoginImpl();
            }
            return instance;
        }
    }


    private void returnAccountInfo(Activity activity,GoogleSignInAccount acct,TSdkCallback callback){
        // The payload keys are uid, name and email. HashMap gives no fixed order, so the JSON may
        // read {"email":"...","uid":"...","name":"..."}.
        Map<String, String> params = new HashMap<>();
        params.put("uid", acct.getId());
        params.put("name", acct.getDisplayName());
        params.put("email", acct.getEmail());
        callback.onResult(new SDKResult(2001,new Gson().toJson(params),"Login Success."));
        LogUtils.d(logTag,"Login Success. accountInfo -->" + params.toString());
    }

    private void handleSignInResult(Activity activity, GoogleSignInResult result,TSdkCallback callback) {
        Log.i(logTag, "handleSignInResult----" + result.isSuccess()+result.getStatus());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            returnAccountInfo(activity,acct,callback);
            // Signs the client out right after the account is reported, so the next login starts
            // with no signed-in account.
            Auth.GoogleSignInApi.signOut(client);
            Log.i(logTag, "id--------"+acct.getId() + "----name----" + acct.getDisplayName() + "---email--" + acct.getEmail());
        } else {
            Log.e(logTag, "Google login failed :code=" + result.getStatus());
            if(callback != null){
                // The status is appended so the caller can see the reason for the failure.
                callback.onResult(new SDKResult(2002,null,"Login Google failed."+result.getStatus()));
            }
        }
    }

    private void startSignIn(Activity activity) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(client);
        // The result comes back through the handler that login registered under requestCode before
        // this call.
        activity.startActivityForResult(signInIntent, requestCode);
    }

    public void initClient(Activity activity,  TSdkCallback callback){
        client = buildClient(activity);
        client.connect();
    }

    public void registerResultCallback(final Activity activity, final TSdkCallback loginCallback){
        // The handler consumes every result code, because each branch returns true.
        Callback callback = new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                LogUtils.d("resultCode -->"+resultCode);
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Only RESULT_OK data is parsed, and handleSignInResult still checks
                        // whether the sign-in itself succeeded.
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        handleSignInResult(activity,result,loginCallback);
                        return true;

                    case Activity.RESULT_CANCELED:
                        if(loginCallback != null){
                            loginCallback.onResult(new SDKResult(2003,null,"Login Google failed..user Canceled"));
                        }
                        return true;
                    default:
                        if(loginCallback != null){
                            loginCallback.onResult(new SDKResult(2002,null,"Login Google failed."));
                        }
                        return true;

                }
            }
        };
        TLCallbackManager.getInstance().registerCallbackImpl(requestCode, callback);
    }

    @Override
    public void login(Activity activity,  TSdkCallback callback) {
        // Registered before launching, so a handler is in place when the sign-in activity returns.
        registerResultCallback(activity,callback);
        if (client != null) {
            startSignIn(activity);
        } else {
            // A null client means initClient has not run. The callback must be non-null on this
            // path.
            callback.onResult(new SDKResult(2002,null,"init first please"));
        }
    }

}
