/*
 * Adapts the game's SDK calls to the TSdkAPI singleton and turns its asynchronous result codes
 * back into the base class's notify callbacks. onCreate stores the activity and starts SDK init
 * with this object as callback. Case 1001 in onResult sets initFinish, sends any login that
 * initSdk deferred, and reports init success. Four fields share the login state: bInitLogin marks
 * a login asked for before init finished, askingLogin blocks a second request while one is
 * pending, and blogin plus mUser hold the logged-in user until a logout result clears them. Role
 * data, payments, sharing and tracking events are forwarded as SDK objects.
 */
package com.garronex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.garronex.IAP.IAPInfo;
import com.garronex.User.EventKey;
import com.garronex.User.ParamKey;
import com.garronex.User.SophiaSdkUser;
import com.qsq.azml.R;
import com.brabevio.sdk.oversea.core.api.PayInfo;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkAPI;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.channel.TRChannelType;
import com.brabevio.sdk.oversea.core.common.entity.RoleData;
import com.brabevio.sdk.oversea.core.share.model.ShareLinkBuilder;
import com.brabevio.sdk.oversea.core.share.model.TRShareLinkContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SophiaSdk extends BaseSophiaSdk implements TSdkCallback {

	/**
	 * Built from the login result's JSON in case 2001 and set back to null in case 2010; read by
	 * getUserId.
	 */
	private SophiaSdkUser mUser = null;// 帐号信息

	private boolean initFinish = false;
	private boolean blogin = false;
	/**
	 * Set when initSdk runs before the init result arrives, so that case 1001 sends the login
	 * then.
	 */
	private boolean bInitLogin = false;
	/**
	 * True from the moment a login request is sent until a login-failure or logout result; a login
	 * success leaves it set, and blogin then keeps sdklogin from sending again.
	 */
	private boolean askingLogin = false;

	@Override
	public void initSdk() {
		// Before init has finished the login is only remembered, because calling login at this
		// point would be discarded by sdklogin.
		if (!initFinish) {
			bInitLogin = true;
		} else
			login(new HashMap<String, String>());
	}

	private void doInitSdk() {
		if (!initFinish) {

			Log.i("SDK", "---doInitSdk----");
			RequestPermission();// 请求权限
			// Passes this object as the callback, so every SDK outcome arrives in onResult.
			TSdkAPI.getInstance().init(mMainActivity, getAppId(), getChannelId(),
					this);
		}
	}

	private int getAppId() {
		return mMainActivity.getResources().getInteger(R.integer.p_id);
   }

	@Override
	public String getChannelId() {
		return mMainActivity.getResources().getString(R.string.channel);
	}

	@Override
	public void login(Map<String, String> extraInfo) {
		// extraInfo is not used; every login goes through the same guarded request.
		sdklogin();
	}

	private void sdklogin() {
		// Unlike initSdk, this path does not remember the request: a login asked for before init
		// finishes is discarded and must be asked for again.
		if (!initFinish) {
			askingLogin = false;
			Log.i("SDK", "----initSdk    not  finish");
			
			return;
		}
		// At most one request is in flight: a call while askingLogin is set, or after a login
		// success, does nothing.
		if (initFinish && !blogin && !askingLogin) {
			askingLogin = true;
			Log.i("SDK", "----sdklogin");
			TSdkAPI.getInstance().login(mMainActivity);

		}
	}

	@Override
	public boolean isLogin() {
		// Answers from the SDK's own state, not from blogin or mUser.
		return TSdkAPI.getInstance().isLogin();
	}

	@Override
	public String getUserId() {
		// Returns an empty string until a login-success result has built mUser, and again after
		// logout.
		if (mUser != null) {
			return mUser.getUserId();
		}
		return "";
	}

	@Override
	public void logout(Activity origin) {
		TSdkAPI.getInstance().userLogout();

	}

	@Override
	public void submitGameData(Activity origin, String eventID,
			Map<String, String> gameRoleInfo) {// 上传游戏数据
		String roleId = gameRoleInfo.get(ParamKey.ROLE_ID);
		// Integer.parseInt throws NumberFormatException when the level or server id is missing or
		// not a number, and this parsing runs for every event, including those that then send
		// nothing.
		int level = Integer.parseInt(gameRoleInfo.get(ParamKey.ROLE_LEVEL));
		String roleName = gameRoleInfo.get(ParamKey.ROLE_NAME);
		int sid = Integer.parseInt(gameRoleInfo.get(ParamKey.SERVER_ID));
		String serverName = gameRoleInfo.get(ParamKey.SERVER_NAME);
		// These values are read for every event but only some are sent.
		String roleBirthday = gameRoleInfo.get(ParamKey.ROLE_BIRTHDAY);
		String unionName = gameRoleInfo.get(ParamKey.UNION_NAME);
		long time = System.currentTimeMillis();
		String vipLevel = gameRoleInfo.get(ParamKey.VIP_LEVEL);
		String balance = gameRoleInfo.get(ParamKey.ROLE_MONEY);
		// Only entering a server and levelling up send anything; in both, the role id fills the
		// role id and also the remark field.
		if (eventID.equals(EventKey.ENTER_SERVER)) {
			RoleData params = new RoleData();
			params.setName(roleName);
			params.setRemark(roleId);
			params.setSid(sid);
			params.setRoleId(roleId);
			params.setChannel_mark(getChannelId());
			TSdkAPI.getInstance().enterGame(params);

		} else if (eventID.equals(EventKey.CREATE_ROLE)) {

		} else if (eventID.equals(EventKey.LEVEL_UP)) {
			RoleData params = new RoleData();
			params.setName(roleName);
			params.setRemark(roleId);
			params.setSid(sid);
			params.setRoleId(roleId);
			params.setLevel(level);
			params.setChannel_mark(getChannelId());
			// The level-up report is followed by a separate role update call.
			TSdkAPI.getInstance().upGradeRole(params);
			TSdkAPI.getInstance().updateRole();
		}
	}

	/**
	 * 支付
	 * 
	 */
	@Override
	public void pay(Activity origin, IAPInfo order, Map<String, String> extraData) {// 支付详细信息
		// The price is divided by 100 as a float, so 499 becomes "4.99" and 600 becomes "6.0".
		String amount = String.valueOf(order.getPrice() / 100f);// 单价
		String productId = order.getProductId();// 商品id
		String productName = order.getProductName();// 商品名称
		String roleId = extraData.get(ParamKey.ROLE_ID);// 角色id
		int level = Integer.parseInt(extraData.get(ParamKey.ROLE_LEVEL));
		String roleName = extraData.get(ParamKey.ROLE_NAME);// 角色名称
		int sid = order.getServerId();// 服务器id
		String serverName = extraData.get(ParamKey.SERVER_NAME);// 服务器名称

		// exchange and serverName are only written to the log below, never sent to the SDK.
		String exchange = String.valueOf(order.getMultiple());// 兑换元宝的倍数

		String custom = String.valueOf(order.getOrderId());// 透传信息

		PayInfo params = new PayInfo();
		params.setPid(getAppId());
		params.setSid(sid);
		params.setRoleId(roleId);
		params.setRoleName(roleName);
		params.setChannel_mark(getChannelId());
		// The currency is fixed to USD for every order.
		params.setCurrency("USD");
		params.setCost(amount);
		params.setProductName(productName);
		params.setProductId(productId);
		params.setLevel(level);
		params.setRemark(custom);

		TSdkAPI.getInstance().pay(params);
		System.out.println("----amount = " + amount + "    productId = "
				+ productId + "    productName = " + productName + "    roleId = "
				+ roleId + "    roleLevel = " + level + "    roleName = "
				+ roleName + "    serverId = " + sid + "    serverName = "
				+ serverName + "    exchange = " + exchange + "    custom = "
				+ custom);
	}

	@Override
	public void showUserCenter() {
		mMainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	@Override
	public void facebookShare(Activity origin) {
		// The link is fixed; a successful share comes back as code 3001 in onResult.
		TRShareLinkContent shareContent = new ShareLinkBuilder()
				.setLinkUri(Uri.parse("http://game.example")).build();
		TSdkAPI.getInstance().share(origin, "Facebook", shareContent);
	}

	@Override
	public void onPause(Activity origin) {
		Log.i("sophiaSdk", "----onPause");
	}

	@Override
	public void onResume(Activity origin) {
		Log.i("sophiaSdk", "----onResume");
		TSdkAPI.getInstance().onResume();
	}

	@Override
	public void onRestart(Activity origin) {
		Log.i("sophiaSdk", "----onRestart");
	}

	@Override
	public void onDestroy(Activity origin) {
		Log.i("sophiaSdk", "----onDestroy");
		TSdkAPI.getInstance().onDestory();
		// Ends the whole process right after the SDK's destroy call, so nothing that would run
		// after this call gets to run.
		System.exit(0);
	}

	@Override
	public void onCreate(Activity origin) {
		// The activity must be stored first, because init reads the app id and channel from its
		// resources.
		mMainActivity = origin;
		doInitSdk();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("sophiaSdk", "----onDestroy");
		TSdkAPI.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(Activity origin, int keyCode, KeyEvent event) {
		return TSdkAPI.getInstance().onKeyDown(origin, keyCode, event);
	}

	@Override
	public void showExitDlg() {
		// Once init has finished the base exit dialog is skipped; it is shown only before init
		// completes.
		if (initFinish) {
			return;
		}
		super.showExitDlg();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.i("sophiaSdk", "----onRequestPermissionsResult");
		TSdkAPI.getInstance().handleOnRequestPermissionsResult(requestCode,
				permissions, grantResults);
	}

	// TSdkCallback##interface
	@Override
	public void onResult(SDKResult result) {
		Log.i("sophiaSdk", String.format("----onResult---code = %s", result));
		// Each code is one SDK outcome; codes not listed fall to default and are ignored.
		switch (result.code) {
		// >>>>>>>初始化
		case 1001:
			initFinish = true;
			// The deferred login is sent before the game is told that init succeeded.
			if (bInitLogin) {
				bInitLogin = false;
				login(new HashMap<>());
			}
			Log.i("SDK", "----initSdk---success");
			notifyInitSuccess(new JSONObject());
			break;
		case 1002:
			Log.i("sophiaSdk", "---sdk init fail---");
			notifyInitFail(result.code, result.msg);
			break;

		// >>>>>>>用户登陆
		case 2001:
			Log.i("sophiaSdk", "---sdk login success---");
			// mUser is set before notifying, so getUserId already returns the new id inside the
			// listener.
			mUser = FormatLoginDataToUser(result.data);
			blogin = true;
			notifyLoginSuccess(mUser, "");
			break;

		case 2002:
			Log.i("sophiaSdk", "---sdk login fail---");
			// 登陆失败
			askingLogin = false;
			// Clearing askingLogin lets the next login call send a new request.
			notifyLoginFail(result.code, result.msg);
			break;

		// >>>>>>>用户登出
		case 2010:
			// The flags and the user are reset before the game is notified, so a login started
			// from the listener goes ahead.
			blogin = false;
			askingLogin = false;
			mUser = null;
			notifyLogoutSuccess(true);
			break;

		// >>>>>>>支付回调
		case 5001:
			Log.i("sophiaSdk", "---sdk pay success---");
			// result.data is passed on unchanged.
			notifyIAPSucess(result.data);
			break;
		case 5002:
			Log.i("sophiaSdk", "---sdk pay fail---");
			notifyIAPFail(result.code, result.msg);
			break;

		// >>>>>>>Facebook分享成功
		case 3001:
			notifyFacebookShareSuccess();
			break;

		default:
			break;
		}

	}

	private SophiaSdkUser FormatLoginDataToUser(String jsonStr) {
		Log.i("sophiaSdk", "FormatLoginData");
		SophiaSdkUser user = new SophiaSdkUser();
		String token = "";
		String uid = "";
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			// getString throws when a key is missing, so the setters below run only when both
			// token and uid are present.
			token = jobj.getString("token");
			uid = jobj.getString("uid");

			user.setToken(token);
			user.setChannelId(getChannelId());
			user.setUserId(uid);
		} catch (JSONException e) {
			// 解析失败时返回未填充的用户
		}
		// After a parse failure the user comes back with no token, user id or channel id, and case
		// 2001 still marks the login done with it.
		return user;
	}

	// ----------------空实现method----------------------------------------

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onStart(Activity origin) {
	}

	@Override
	public void onStop(Activity origin) {
	}


	@Override
	public void onWindowAttributesChanged(Activity origin,
			WindowManager.LayoutParams params) {
	}

	@Override
	public void onRestoreInstanceState(Activity origin, Bundle savedInstanceState) {
	}



	@Override
	public boolean hasChannelCenter() { 
		// No channel user center is offered.
		return false;
	}
	
	@Override
	public void SubmitCheckPoint(String str32bit) {       
		// Checkpoints and game data uploads are handled only by the base class.
		super.SubmitCheckPoint(str32bit);
	}

	@Override
	public void UploadGameData(String str32bit, String str1024bit) {
		super.UploadGameData(str32bit, str1024bit);
	}

		@Override
		public void RecordPlayerCtrl(String recordType) {
			super.RecordPlayerCtrl(recordType);
			Log.i("SophiaSdk", "RecordPlayerCtrlPoint  recordType ="  + recordType);
			// Each known record type maps to a fixed event name on the Facebook or Kochava
			// channel; the pay button sends one of each, and unknown types reach only the base
			// class. A null recordType throws NullPointerException at this switch, after the base
			// call and the log line.
			switch(recordType)
			{
			case "Event_FirstStartAPP"://新注册玩家打开app打点
				TSdkAPI.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_activate_app", null); 
				break;
			case "Event_CreatChar"://创建游戏角色打点
				TSdkAPI.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_complete_registration", null); 
				break;
			case "Event_EnterGame"://首次点击开始游戏按钮打点
				TSdkAPI.getInstance().eventTracking(TRChannelType.Kochava, "EnterGame", null); 
				break;
			case "Event_Login"://快速登陆打点
				TSdkAPI.getInstance().eventTracking(TRChannelType.Kochava, "Login", null); 
				break;
			case "ButtonClick_Pay"://点支付按钮打点
				TSdkAPI.getInstance().eventTracking(TRChannelType.Kochava, "Paybutton", null);
				TSdkAPI.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_add_to_cart", null);
				break;
			case "tutorial_begin":
				TSdkAPI.getInstance().eventTracking(TRChannelType.Kochava, "tutorial_begin", null); 
				break;
			case "tutorial_completion":
				TSdkAPI.getInstance().eventTracking(TRChannelType.Kochava, "tutorial_completion", null);
				break;
			case "fb_mobile_tutorial_completion":
				TSdkAPI.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_tutorial_completion", null);
				break;
			case "level_achieved":
				TSdkAPI.getInstance().eventTracking(TRChannelType.Kochava, "level_achieved", null);
				break;
			case "fb_mobile_level_achieved":
				TSdkAPI.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_level_achieved", null);
				break;
			}
		}
		private void RequestPermission(){
	    }
		
		@Override
		public void FullpackUpdateBySDK(Activity origin) {
	    	return;
	    }

}
