/*
 * Gives the game one static entry point for every SDK call and activity lifecycle event, each
 * forwarded to a single BaseSophiaSdk instance. The instance is created lazily by loading
 * com.garronex.SophiaSdk through reflection on the first call of any method. Each method first
 * calls getInstance and, when loading failed, returns at once with false, an empty string or no
 * action. Once that check passes, the static field is used directly, since getInstance has just
 * filled it.
 */
package com.garronex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.garronex.IAP.IAPInfo;
import com.garronex.IAP.SophiaSdkPayListener;
import com.garronex.User.SophiaSdkInitListener;
import com.garronex.User.SophiaSdkLoginListener;

import java.util.Map;

public class SophiaSdkHelper {

	/**
	 * Stays null while loading fails, so every later call tries to load the class again.
	 */
	private static BaseSophiaSdk sdkInstance = null;

	private static BaseSophiaSdk getInstance() {
		if (sdkInstance == null) {
			try {
				// The class is named as a string, so this file compiles without referring to it;
				// newInstance uses its no-argument constructor, which SophiaSdk gets by default.
				Class<?> cls = Class.forName("com.garronex.SophiaSdk");
				sdkInstance = (BaseSophiaSdk) cls.newInstance();
			} catch (Exception e) {
				// Any failure, including the cast, is only printed, and the instance stays null.
				e.printStackTrace();
			}
		}
		return sdkInstance;
	}

	// ----------------------sdk流程start-------------------------------------------
	public static void init(Activity origin, Map<String, String> gameConfigs) {
		if (getInstance() == null) {
			return;
		}

		// SophiaSdk does not override init, so this runs the base class version.
		sdkInstance.init(origin, gameConfigs);
	}
	
	public  static void SaveActivityAndConfig(Activity activity,Map<String,String> gameConfigs){
		if (getInstance()==null) {
			return;
		}     
		sdkInstance.SaveActivityAndConfig(activity, gameConfigs);
	}

	public static void login(Map<String, String> extraInfo) {
		if (getInstance() == null) {
			return;
		}
		// SophiaSdk ignores extraInfo and discards this request if its SDK init has not finished.
		sdkInstance.login(extraInfo);   
	}
	

	public static void setLoginListener(SophiaSdkLoginListener loginListener) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.setLoginListener(loginListener);
	}

	public static boolean isLogin() {
		if (getInstance() == null) {
			return false;
		}
		// For SophiaSdk this is the SDK's own login state, not the cached user.
		return sdkInstance.isLogin();
	}

	public static String getUserId() {
		if (getInstance() == null) {
			return "";
		}
		// Empty both when loading failed and when no user is logged in, so the caller cannot tell
		// the two apart.
		return sdkInstance.getUserId();
	}

	public static void logout(Activity origin) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.logout(origin);
	}

	public static void showExitDlg() {
		if (getInstance() == null) {
			return;
		}
		// With SophiaSdk loaded, the dialog appears only before SDK init has finished.
		sdkInstance.showExitDlg();
	}

	public static void setPayListener(SophiaSdkPayListener payListener) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.setPayListener(payListener);
	}

	public static void setInitLisenter(SophiaSdkInitListener initListener){
		if (getInstance() == null) {
			return;
		}
		sdkInstance.setInitListener(initListener);
	}
	// ----------------------sdk流程end---------------------------------------------

	public static void submitGameData(Activity origin, String eventID,
			Map<String, String> gameRoleInfo) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.submitGameData(origin, eventID, gameRoleInfo);
	}

	public static void pay(Activity origin, IAPInfo order,
			Map<String, String> extraData) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.pay(origin, order, extraData);
	}

	public static void facebookShare(Activity origin) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.facebookShare(origin);

	}

	
	//-----玩家选项
	public static void showUserCenter() {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.showUserCenter();
	}

	public static boolean hasChannelCenter() {
		if (getInstance() == null) {
			return false;
		}
		return sdkInstance.hasChannelCenter();
	}

	public static boolean needShowUserCenter() {
		if (getInstance() == null) {
			return false;
		}
		// SophiaSdk does not override this or the getQDKey, getQDCode, getChannel and getLawInfo
		// methods below, so the base class answers them.
		return sdkInstance.needShowUserCenter();
	}

	//-----以上为玩家选项
	//get 方法 
	public static String getChannelId() {
		if (getInstance() == null) {
			return "";
		}
		return sdkInstance.getChannelId();
	}
		
	public static String getQDKey() {
		if (getInstance() == null) {
			return "";
		}
		return sdkInstance.getQDKey();
	}
	
	public static String  getQDCode(){
		if (getInstance() == null) {
			return "";
		}
		return sdkInstance.getQDCode();
	}
	
	public static String getChannel(){
		if (getInstance() == null) {
			return "";
		}
		return sdkInstance.getChannel();
	}
	
	public static String getLawInfo(){
		if (getInstance() == null) {
			return "";
		}
		return sdkInstance.getLawInfo();
	}
	
	public static void FullpackUpdateBySDK(Activity origin){
		if (getInstance() == null) {
			return;
		}
		sdkInstance.FullpackUpdateBySDK(origin);
	}
	
	
	// ---------------------------activity中的生命周期start -----------------------------

	public static void onCreate(Activity origin) {
		if (getInstance() == null) {
			return;
		}
		// With SophiaSdk this stores the activity and starts SDK init; login requests sent before
		// the init result arrives are discarded.
		sdkInstance.onCreate(origin);
	}

	public static void onPause(Activity origin) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onPause(origin);
	}

	public static void onResume(Activity origin) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onResume(origin);
	}

	public static void onRestart(Activity origin) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onRestart(origin);
	}

	public static void onDestroy(Activity origin) {
		if (getInstance() == null) {
			return;
		}
		// SophiaSdk ends the process here with System.exit.
		sdkInstance.onDestroy(origin);
	}

	public static void onStop(Activity origin) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onStop(origin);
	}

	public static void onStart(Activity origin) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onStart(origin);
	}

	public static boolean onKeyDown(Activity origin, int keyCode, KeyEvent event) {
		if (getInstance() == null) {
			return false;
		}
		// Returns false when loading failed, which reports the key as not consumed.
		return sdkInstance.onKeyDown(origin, keyCode, event);
	}

	public static void onSaveInstanceState(Bundle outState) {
		if (getInstance() == null) {
			return;
		}
		// SophiaSdk does not override onSaveInstanceState or onWindowFocusChanged, so the base
		// class versions run.
		sdkInstance.onSaveInstanceState(outState);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onConfigurationChanged(newConfig);
	}

	public static void onNewIntent(Intent intent) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onActivityResult(requestCode, resultCode, data);
	}

	public static void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	public static void onWindowFocusChanged(Activity origin, boolean hasFocus) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onWindowFocusChanged(origin, hasFocus);
	}

	public static void onWindowAttributesChanged(Activity origin,
			WindowManager.LayoutParams params) {
		if (getInstance() == null) {
			return;
		}
		sdkInstance.onWindowAttributesChanged(origin, params);
	}
	
	public static void onRestoreInstanceState(Activity origin, Bundle savedInstanceState){
		if (getInstance()==null) {
			return;
		}
		sdkInstance.onRestoreInstanceState(origin, savedInstanceState);
	}

	// ---------------------------activity中的生命周期end-------------------------------
	public static void SubmitCheckPoint(String str32bit){
		if (getInstance() == null) {
			return;
		}
		sdkInstance.SubmitCheckPoint(str32bit);
	}
 
	public static void UploadGameData(String str32bit,String str1024bit){
		if(getInstance()==null){
			return;
		}
		sdkInstance.UploadGameData(str32bit, str1024bit);
	}
	
	public static void RecordPlayerCtrl(String recordType) {
		if (getInstance() == null) {
			return;
		}
		// SophiaSdk passes this to the base class and then maps it to tracking events.
		sdkInstance.RecordPlayerCtrl(recordType);
	}

}
