package com.brabevio.sdk.oversea.core.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.callback.Callback;
import com.brabevio.sdk.oversea.core.callback.TLCallbackManager;

import java.util.HashMap;
import java.util.Map;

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

    /**
     * Starts another app's sign-in screen; its answer (extras id and name) comes back through
     * TLCallbackManager as 2001 {uid,name}, 2003 when cancelled, 2002 otherwise.
     */
    protected void signIn(Activity activity, Intent signInIntent, int requestCode, final TSdkCallback callback) {
        // The callback is registered before the other app starts, so its result for this
        // requestCode has a receiver.
        TLCallbackManager.getInstance().registerCallbackImpl(requestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // A result with no intent leaves uid null, which ends as 2002, or as 2003 when
                // cancelled.
                String uid = data != null ? data.getStringExtra("id") : null;
                // Cancel is checked first, so a cancelled sign-in answers 2003 even when no id
                // came back.
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onResult(new SDKResult(2003, null, "Login canceled"));
                } else if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(uid)) {
                    callback.onResult(new SDKResult(2002, null, "Login failed"));
                } else {
                    Map<String, String> account = new HashMap<>();
                    account.put("uid", uid);
                    // name may be null, and Gson leaves null map values out by default, so the
                    // JSON then holds only uid.
                    account.put("name", data.getStringExtra("name"));
                    callback.onResult(new SDKResult(2001, new Gson().toJson(account), "Login Success."));
                }
                return true;
            }
        });
        activity.startActivityForResult(signInIntent, requestCode);
    }
}
