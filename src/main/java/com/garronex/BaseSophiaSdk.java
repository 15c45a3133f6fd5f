/*
 * Provides the shared base for a channel SDK adapter: it holds the host activity, a string config
 * map and three optional listeners, and subclasses implement the abstract login, pay, lifecycle
 * and user-center methods. `init` stores the activity and config and only then calls `initSdk`, so
 * a subclass can read both fields during its own setup. Subclasses report results through the
 * `notify*` methods, which forward to whichever listener is registered. The many non-abstract
 * hooks are empty or return `""` or `false`, so a subclass overrides only what its channel
 * supports.
 */
package com.garronex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.garronex.IAP.IAPInfo;
import com.garronex.IAP.SophiaSdkPayListener;
import com.garronex.User.SophiaSdkInitListener;
import com.garronex.User.SophiaSdkLoginListener;
import com.garronex.User.SophiaSdkUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseSophiaSdk {
    /**
     * Stays null until `setLoginListener` is called; while null, login, logout and share
     * notifications are dropped without error.
     */
    protected SophiaSdkLoginListener mLoginListener = null;
    protected SophiaSdkPayListener mPayListener = null;
    protected SophiaSdkInitListener mInitListener = null;

    /**
     * Null until `init` or `SaveActivityAndConfig` runs; `onShowExitDlg` shows nothing while it is
     * null.
     */
    protected Activity mMainActivity = null;
    /**
     * Starts as an empty map, but `init` replaces it with the caller's own map object, so later
     * changes the caller makes to that map are visible here; a null argument leaves this field
     * null.
     */
    protected Map<String,String> mConfig = new HashMap<String,String>();
    public void setLoginListener(SophiaSdkLoginListener listener) {
        mLoginListener = listener;
    }

    public void setPayListener(SophiaSdkPayListener listener) {
        mPayListener = listener;
    }

    // 可选，初始化回调
    public void setInitListener(SophiaSdkInitListener listener) { mInitListener = listener; }

    /**
     * The fields are assigned before `initSdk` because the subclass's `initSdk` depends on
     * `mMainActivity` and `mConfig` being set.
     */
    public void init(Activity context, Map<String,String> config) {
        mMainActivity = context;
        mConfig = config;
        initSdk();
    }

    /**
     * Stores the same two fields as `init` but does not call `initSdk`, for callers that need the
     * activity and config recorded without starting the SDK.
     */
    public void SaveActivityAndConfig(Activity context, Map<String,String> config) {
        mMainActivity = context;
        mConfig = config;
    }

    /**
     * Delegates to the public `onShowExitDlg`, so a subclass can replace the dialog while callers
     * keep using this entry point.
     */
    public void showExitDlg() {
        onShowExitDlg();
    }

    public void onShowExitDlg(){
        if(mMainActivity == null) {
            return;
        }
        // The confirm button dismisses the dialog and finishes the stored activity; the cancel
        // button only dismisses it.
        new AlertDialog.Builder(mMainActivity)
            .setTitle("提示")
            .setMessage("确定要退出吗？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {             

                public void onClick(DialogInterface dialog, int which) {                
                    dialog.dismiss();
                    mMainActivity.finish();
                }
           })
           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
               }
           })
           .show();
    }

    /**
     * Called only from `init`, after the activity and config have been stored.
     */
    protected abstract void initSdk();
    public abstract void login(Map<String,String> config);
    public abstract boolean isLogin();
    public abstract void logout(Activity context);
    public abstract void pay(Activity context, IAPInfo iapInfo, Map<String,String> payInfo);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onRestoreInstanceState(Activity context, Bundle savedInstanceState);
    public abstract void onWindowAttributesChanged(Activity context, WindowManager.LayoutParams params);
    public abstract boolean onKeyDown(Activity context, int keyCode, KeyEvent event);
    public abstract void onStop(Activity context);
    public abstract void onRestart(Activity context);
    public abstract void onStart(Activity context);
    public abstract void onPause(Activity context);
    public abstract void onResume(Activity context);
    public abstract void onNewIntent(Intent intent);
    public abstract void onDestroy(Activity context);
    public abstract void onCreate(Activity context);
    public abstract void submitGameData(Activity context, String type, Map<String,String> gameData);
    public abstract void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    /**
     * Optional hooks with empty bodies, so a subclass overrides only the ones its channel needs.
     */
    public void SubmitCheckPoint(String level){
    }
    public void onWindowFocusChanged(Activity context, boolean hasFocus){
        // nothing to do
    }
    public void onSaveInstanceState(Bundle outState) {
        // nothing to do
    }
    public void onConfigurationChanged(Configuration newConfig) {
        // nothing to do
    }

    public abstract String getUserId();
    /**
     * The getters below return an empty string by default, which callers receive when a channel
     * does not provide the value.
     */
    public String getLawInfo(){
        return "";
    }
    public String getChannelId(){
        return "";
    }
    public String getChannel(){
        return "";
    }
    public void UploadGameData(String umeng_channel, String uuid){
    }
    public abstract boolean hasChannelCenter();
    public boolean needShowUserCenter(){
        return false;
    }
    public abstract void showUserCenter();

    public String getQDCode(){
        return "";
    }

    public String getQDKey()
    {
        return "";
    }

    public void RecordPlayerCtrl(String info){

    }
    public abstract void FullpackUpdateBySDK(Activity activity);

    public void facebookShare(Activity context) {
    }
    /**
     * Each `notify*` method forwards its arguments unchanged to the matching listener; if no
     * listener is registered, the result is silently discarded.
     */
    public void notifyFacebookShareSuccess() {
        if (mLoginListener != null) {
            mLoginListener.OnFacebookShareSuccess();
        }
    }

    public void notifyLoginSuccess(SophiaSdkUser user, String data) {
        if (mLoginListener != null) {
            mLoginListener.onLoginSuccess(user, data);
        }
    }

    public void notifyLoginFail(int errorCode, String msg) {
        if (mLoginListener != null) {
            mLoginListener.onLoginFail(errorCode, msg);
        }
    }

    public void notifyLogoutSuccess(boolean  is_changed_user) {
        if (mLoginListener != null) {
            mLoginListener.onLogout(is_changed_user);
        }
    }

    public void notifyLogoutClearAuthData() {
        if (mLoginListener != null) {
            mLoginListener.onLogoutClearAuthData();
        }
    }

    /**
     * Purchase results go to `mPayListener`, which is separate from the login listener, so a
     * caller must register both to receive both kinds of result.
     */
    public void notifyIAPSucess(String iapInfo) {
        if (mPayListener != null) {
            mPayListener.onSuccess(iapInfo);
        }
    }

    public void notifyIAPFail(int errorCode, String msg) {
        if (mPayListener != null) {
            mPayListener.onFailed(errorCode, msg);
        }
    }

    /**
     * The init listener is optional; with none set, both the success data and the failure code are
     * lost.
     */
    public void notifyInitSuccess(JSONObject data) {
        if (mInitListener != null) {
            mInitListener.onInitSuccess(data);
        }
    }

    public void notifyInitFail(int errorCode, String msg) {
        if (mInitListener != null) {
            mInitListener.onInitFail(errorCode, msg);
        }
    }

}
