/*
 * Unity host activity that registers the SDK delegates, plays a chain of logo images, and bridges
 * game calls for login, role info, payment orders and voice recording. onCreating must run first,
 * because it points mFrameLayout at the Unity player view that showView, hideView and the waiting
 * overlay add to and remove from. Logos play as a linked chain of LogoHander nodes, each faded out
 * before its child starts. A login requested meanwhile through onLogin is held in bOnLogin and
 * started when the chain ends. Payment runs createOrder, then getPayExtraInfo to build the order
 * string, then sdkRecharge on the UI thread once the server returns an order id.
 */
package com.talnolor.shell;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixbetro.shell.R;
import com.ixbetro.util.AndroidUrlBase64;
import com.selritra.api.EventArgs;
import com.selritra.api.ISrvPartitionHandler;
import com.selritra.api.SelritraAPI;
import com.talnolor.shell.delegate.CommonDelegate;
import com.talnolor.shell.delegate.LoginDelegate;
import com.talnolor.shell.delegate.PayDelegate;
import com.talnolor.shell.delegate.SrvPartitionDelegate;
import com.talnolor.shell.pay.CreateOrderUtils;
import com.talnolor.shell.services.ScreenObserverService;
import com.talnolor.shell.utils.AudioRecordMgr;
import com.talnolor.shell.utils.Log;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends UnityPlayerActivity {

	/**
	 * Singly linked node for the logo chain: logoId is the drawable to show and child is the node
	 * played next; playLogo stops at a node with no child or with a logoId of zero or less.
	 */
	public class LogoHander {

		private LogoHander child;
		private int logoId;

		public LogoHander getChild(){
			return this.child;
		}

		public  int getLogoId(){
			return this.logoId;
		}

		public void setChild(LogoHander logoHander,int logoId){
			this.child=logoHander;
			this.logoId=logoId;
		}

	}
// ------------------------------ FIELDS ------------------------------
	public String serverId = "";
	/**
	 * serverId, identityId and userId are overwritten from the login args in handleLoginCompleted,
	 * and each becomes null if that key is absent.
	 */
	public String identityId = "";
	public String userId = "";
	
	public UnityPlayer mFrameLayout;
	/**
	 * Role fields keep these defaults until enterGame overwrites the ones present in its JSON; the
	 * zoneName key fills mServerName.
	 */
	public String mRoleId = "", mRoleName = "无", mRoleLevel = "1", mServerName = "1", mUnionName = "无", munBindedGold = "0",
			mVipLevel = "0", mbirthday = "0";

	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * constructs the activity; showLogoView uses it for the delayed logo start and update check.
	 */
	private Handler mHandler = new Handler();

	// 自动登录
	public boolean bShowingLogo = false;
	/**
	 * Set by onLogin; finishShowLogo checks it to start the deferred login once the logos are
	 * gone.
	 */
	public boolean bOnLogin = false;

	// 当前显示的view
	private View mCurrentView = null;
	/**
	 * mLogoView is inflated only in showLogoView and stays null when no logo drawable exists;
	 * mWaitingView is non-null only while the waiting overlay is attached.
	 */
	private View mLogoView = null;
	private View mWaitingView = null;

	/**
	 * service listening to screen on/off
	 */
	private ScreenObserverService observer = new ScreenObserverService(this);

	public Handler getHandler() {
		return mHandler;
	}

	public ScreenObserverService getScreenObserverService() {
		return this.observer;
	}

	/**
	 * show waiting view
	 */
	public void showWaiting() {
		// Posted to the UI thread so the overlay can be requested from any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The null check means repeated calls add only one overlay; hideWaiting nulls the
				// field so the next call inflates a fresh one.
				if (mWaitingView == null) {
					mWaitingView = getLayoutInflater().inflate(R.layout.ixbetro_waiting, null);
					mFrameLayout.addView(mWaitingView);
					mWaitingView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * hide current waiting view
	 */
	public void hideWaiting() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mWaitingView != null) {
					mFrameLayout.removeView(mWaitingView);
					mWaitingView = null;
				}
			}
		});
	}

	/**
	 * show view on base layer
	 * 
	 * @param view
	 */
	public void showView(View view) {
		// Only one base-layer view is tracked, so the previous one is removed before another is
		// added.
		if (mCurrentView != null) {
			mFrameLayout.removeView(mCurrentView);
		}

		view.setVisibility(View.VISIBLE);
		// A view that still has a parent is detached first, since addView rejects a child that
		// already has one.
		if (view.getParent() != null) {
			mFrameLayout.removeView(view);
		}
		mFrameLayout.addView(view);
		mCurrentView = view;
	}

	/**
	 * hide view
	 * 
	 * @param view
	 */
	public void hideView(View view) {

		if (view != null) {
			// Clears the tracked view only when it is this one, so hiding some other view leaves
			// showView's tracking intact.
			if (mCurrentView == view) {
				mCurrentView = null;
			}

			view.setVisibility(View.GONE);
			mFrameLayout.removeView(view);
			mFrameLayout.requestLayout();
		}
	}

	public View getLogoView() {
		return this.mLogoView;
	}

// -------------------------- OTHER METHODS --------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private final boolean isAndroidEmulator() {
		String model = Build.MODEL;
		Log.d("SDK", "model=" + model);
		String product = Build.PRODUCT;

		Log.d("SDK", "product=" + product);
		boolean isEmulator = false;
		if (product != null) {
			if (product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_")) {
				isEmulator = true;
			}
		}
		Log.d("SDK", "isEmulator=" + isEmulator);
		return isEmulator;
	}

	/**
	 * 初始化魔方SDK
	 * 
	 * @param savedInstanceState
	 */
	protected void onCreating(Bundle savedInstanceState) {
		// Must come first, because every view method in this class adds to or removes from
		// mFrameLayout.
		mFrameLayout = mUnityPlayer;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 设置魔方的各项代理
		SelritraAPI.setCommonDelegate(new CommonDelegate());
		SelritraAPI.setLoginDelegate(new LoginDelegate());
		SelritraAPI.setPayDelegate(new PayDelegate());
		SelritraAPI.setSrvPartitionDelegate(new SrvPartitionDelegate());

		// 设置魔方SDK服务器列表下载回调
		SelritraAPI.setSrvPartitionHandler(new ISrvPartitionHandler() {
			@Override
			public void onObtainSucceeded(final String result) {
				// A successful server-list download starts login through the login handler with a
				// fresh, empty EventArgs rather than the downloaded result.
				EventArgs args = new EventArgs();
				SelritraAPI.getLoginHandler().onLogin(args);
			}

			@Override
			public void onObtainFailed() {
				Toast.makeText(BaseActivity.this, "获取服务器列表失败!", Toast.LENGTH_LONG).show();
			}
		});
		// 初始化游戏参数配置
		IxbetroLogin.init(this);
		// IxbetroDeviceInfo.init must run before any of its density or carrier calls, which go
		// through the stored activity.
		IxbetroHelper.init(this);
		IxbetroAnalyzer.init();
		IxbetroPay.init();
		IxbetroDeviceInfo.init(this);
		IxbetroGameConfig.init(this);

		showLogoView();
		
		IxbetroUpdate.checkUpdateServices();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process after the activity is destroyed, which also discards static state
		// such as the cached Config and the activity held by the helpers.
		System.exit(0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);

	}

	/******************** logo ****************************/
	private LogoHander newLogoHander(LogoHander logoHander, int logoId) {
		// Builds a node in front of logoHander: the new node shows logoId and hands over to
		// logoHander next.
		LogoHander hander = new LogoHander();
		hander.setChild(logoHander, logoId);
		return hander;
	}

	/**
	 * 显示背景图和上下logo
	 */
	private void showLogoView() {
		// getIdentifier returns 0 for a resource the package lacks, so each id is zero when that
		// logo image is absent.
		int imgLogoId = getBaseContext().getResources().getIdentifier("ixbetro_logo", "drawable", getPackageName());
		final int logoId2 = getBaseContext().getResources().getIdentifier("ixbetro_logo2", "drawable", getPackageName());
		final int logoId3 = getBaseContext().getResources().getIdentifier("ixbetro_logo3", "drawable", getPackageName());

		getBaseContext().getResources().getIdentifier("garronex_imgLogo", "id", getPackageName());

		getBaseContext().getResources().getIdentifier("ixbetro_logo_view", "layout", getPackageName());

		// With no logo image at all, nothing is shown, mLogoView stays null and the update check
		// is not scheduled here.
		if (imgLogoId == 0 && logoId2 == 0 && logoId3 == 0) {
			return;
		}

		mLogoView = getLayoutInflater().inflate(R.layout.ixbetro_logo_view, null);

		final ImageView imgView = mLogoView.findViewById(R.id.garronex_imgLogo);
		imgView.setImageResource(imgLogoId);

		showView(mLogoView);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Builds the chain back to front, so it plays imgLogo, then logo2, then logo3,
				// ending at a sentinel with no child and id 0; playLogo stops at the first id of
				// zero, so a missing logo2 also skips logo3 and a missing imgLogo ends at once.
				LogoHander logoHander = newLogoHander(null, 0);
				logoHander = newLogoHander(logoHander, logoId3);
				logoHander = newLogoHander(logoHander, logoId2);
				logoHander = newLogoHander(logoHander,imgLogoId);
				bShowingLogo = true;
				// The first logo starts 200 ms after the view is shown, and bShowingLogo stays
				// true until finishShowLogo.
				playLogo(imgView, 3000, logoHander);
			}
		}, 200);
		// Update-check delay by logo count: 3200 ms for one logo, 6500 ms when logo2 exists, and
		// 9500 ms when logo3 exists, whether or not logo2 does.
		long checkUpdateTime = 3200;
		if (logoId3 > 0) {
			checkUpdateTime = 9500;
		}else if(logoId2 >0){
			checkUpdateTime = 6500;
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//检测更新
				IxbetroUpdate.checkUpdateServices();
			}
		},checkUpdateTime);
	}

	private void finishShowLogo() {
		bShowingLogo = false;
		hideView(mLogoView);
		// A login requested during the logos was only recorded by onLogin; it is started here once
		// they are hidden.
		if (bOnLogin) {
			IxbetroLogin.login();
		}

	}

	private void playLogo(final ImageView imgLogo, final long durationTime, final LogoHander logoHander) {
		// Ends the sequence at the sentinel or at any node whose drawable id is not positive.
		if (logoHander.getChild() == null || logoHander.getLogoId()<=0) {
			finishShowLogo();
		} else {
			imgLogo.setImageResource(logoHander.getLogoId());
			Animation fadeOut = new AlphaAnimation(1.f, 0.f);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Recursion through the animation listener advances one node per finished
					// fade, so the chain plays in order without a timer.
					playLogo(imgLogo, durationTime, logoHander.getChild());
				}
			});
			// Each fade lasts 300 ms longer than the duration passed in, so 3000 becomes 3300 ms
			// per logo.
			fadeOut.setDuration(durationTime + 300);
			imgLogo.startAnimation(fadeOut);

		}
	}

	/******************** extend ****************************/

	public void onLogin(){
		// Only records the request; IxbetroLogin.login runs from finishShowLogo when the logos
		// end.
		bOnLogin = true;
	}

	public void enterGame(String strRoleInfo) {
		Log.i("youaisdk", "onEnterGame");
		try {
			// Only keys that are present overwrite their field, so a partial update keeps earlier
			// or default values; optString does not throw, so malformed JSON fails in the
			// constructor and leaves every field unchanged.
			JSONObject roleInfo = new JSONObject(strRoleInfo);
			if (roleInfo.has("roleId"))
				mRoleId = roleInfo.optString("roleId");
			if (roleInfo.has("roleName"))
				mRoleName = roleInfo.optString("roleName");
			if (roleInfo.has("roleLevel"))
				mRoleLevel = roleInfo.optString("roleLevel");
			if (roleInfo.has("zoneName"))
				mServerName = roleInfo.optString("zoneName");
			if (roleInfo.has("unionName"))
				mUnionName = roleInfo.optString("unionName");
			if (roleInfo.has("unbindedGold"))
				munBindedGold = roleInfo.optString("unbindedGold");
			if (roleInfo.has("vipLevel"))
				mVipLevel = roleInfo.optString("vipLevel");
			if (roleInfo.has("birthday"))
				mbirthday = roleInfo.optString("birthday");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void createOrder(final EventArgs args) {
		// Recharge is refused with a toast when args carry a TELECOM entry or an entry under the
		// key named by the QD_Key config.
		if(args.getEventData("TELECOM")!=null||args.getEventData(Config.instance().getString("QD_Key", "")) != null){
			SelritraAPI.getCommonDelegate().showToast("当前充值尚未开放", Toast.LENGTH_SHORT);
			return;
		}
		final String payStr = getPayExtraInfo(args);
		Log.i("UCGameSDK", "onPay info = " + payStr);
		// Posts the pay string to CreateOrderUrl. On success the returned orderId is added to args
		// and sdkRecharge runs on the UI thread with that id and the params; a failure is only
		// logged.
		CreateOrderUtils.createOrder(Config.instance().getString("CreateOrderUrl", ""), payStr,
				new CreateOrderUtils.OrderCallback() {
					@Override
					public void onSuccess(final String orderId, final String params) {
						Log.i("game", "Pay  OrderId :" + orderId + "   params  :" + params);
						Log.i("game", "packageName :" + getPackageName());
						args.addEventData("orderId", orderId);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sdkRecharge(args, orderId, params);
							}
						});

					}

					@Override
					public void onFailed(int errorCode) {
						Log.i("UCGameSDK", "Pay   erroCode: " + errorCode);

					}
				});
	}

	public void sdkRecharge(EventArgs args,String orderId,String orderParams){
		
	}
	
	public String getChannelId(){
		return "";	
	};

	public String getPayExtraInfo(EventArgs args) {
		// Reads the keys playerName, amount, ServerId, RoleId, identityId, callbackUrl and
		// VipLevel; keys are case-sensitive, so ServerId here is a different entry from the
		// serverId read at login.
		String roleName = args.getEventData("playerName");
		String amount = args.getEventData("amount");
		String serverId = args.getEventData("ServerId");
		String roleId = args.getEventData("RoleId");
		String identityId = args.getEventData("identityId");
		Log.i("game123", "serverId = " + serverId + "    mRoleId = " + roleId+"    identityId = "+identityId);
		String eUrl = args.getEventData("callbackUrl");

		// Fourteen pipe-separated fields in this order, each filled by replacing its placeholder
		// below; for example VipLevel 3 yields {vip:3}, and Android release 10 yields os
		// android10.
		String payfmt = "{roleId}|{playerId}|{playerName}|{eUrl}|{qd1}|{qd2}|{gameKey}|{serverId}|{price}|{os}|{groupName}|{sign}|{channelId}|{vip}";

		// playerName and eUrl pass through AndroidUrlBase64.encode. qd1 reads the current QD_Code1
		// setting and falls back to the Config field fixed at construction; qd2 likewise falls
		// back to the parsed QD_Code2 integer as text. sign and channelId come from createMD5 and
		// getChannelId.
		return payfmt.replace("{roleId}", roleId)// 游戏角色id
				.replace("{serverId}", serverId)// 服务器id
				.replace("{playerId}", identityId)
				.replace("{groupName}", Config.instance().getString("GroupName", ""))
				.replace("{playerName}", AndroidUrlBase64.encode(roleName))
				.replace("{eUrl}", AndroidUrlBase64.encode(eUrl))
				.replace("{qd1}", GetConfigValue("QD_Code1", Config.instance().QD_Code1))
				.replace("{qd2}", Config.instance().getString("QD_Code2", String.valueOf(Config.instance().QD_Code2)))
				.replace("{gameKey}", "lieyanzhetian")
				.replace("{price}", amount)
				.replace("{os}", "android" + IxbetroDeviceInfo.getSystemVer())
				.replace("{sign}", createMD5(args))
				.replace("{channelId}", getChannelId())
				.replace("{vip}", "{vip:" + args.getEventData("VipLevel") + "}");
	}

	public String createMD5(EventArgs args){
		return "";
	}
	
	public String GetConfigValue(String key, String defaultValue) {
		return Config.instance().getString(key, defaultValue);
	}
	
	public void specialCharge(String functionMd5, EventArgs args){

	}

	public void handleLoginCompleted(EventArgs args) {
		// Overwrites the three ids from the login args; a non-empty qdCode1 entry then updates the
		// QD_Code1 setting that getPayExtraInfo reads for qd1.
		serverId = args.getEventData("serverId");
		identityId = args.getEventData("identityId");
		userId = args.getEventData("userId");
		String spCode1 = args.getEventData("qdCode1");
		// A missing or empty code keeps the configured value.
		if (spCode1 != null && !spCode1.equals("")) {
			Config.instance().setString("QD_Code1", spCode1);
			Log.d("garronex", "sdk subpackageCode: " + spCode1);
		}
	}

	public void SubmitCheckPoint(String jsonStr) {

	}

	public void RecordPlayerCtrl(String data){}

	public void UploadGameData(String pointId,String jsonStr){

	}

	public String extendMethod(String action, String jsonStr){
		try {
			// The JSON is parsed before the action is matched, so every action, even stopRecord,
			// needs valid JSON or returns fail.
			JSONObject configObject = new JSONObject(jsonStr);
			// Each voice action runs only with RECORD_AUDIO granted; an unknown action, a missing
			// permission, a missing path key or an IOException all fall through to fail.
			if (action.equals("startRecord")) {
				if(hasVoicePermission()){
					AudioRecordMgr.startRecord(configObject.getString("path"));
					return "success";
				}
			}else if (action.equals("stopRecord")) {
				if(hasVoicePermission()){
					AudioRecordMgr.stopRecord();
					return "success";
				}
			} else if (action.equals("startPlay")) {
				if(hasVoicePermission()){
					AudioRecordMgr.startPlay(configObject.getString("path"),new AudioRecordMgr.CallbackListener() {
						@Override
						public void callBack(boolean arg) {
							// Forwards the recorder's callback to the game as code 1 with action
							// startPlay, ignoring its boolean.
							IxbetroHelper.platformMethodCallback(1, "startPlay");
						}
					});
					return "success";
				}
			} else if (action.equals("stopPlay")) {
				if(hasVoicePermission()){
					AudioRecordMgr.stopPlay();
					return "success";
				}
			} else if (action.equals("getDuration")) {
				if(hasVoicePermission()){
					// Returns the duration as text instead of success.
					return String.valueOf(AudioRecordMgr.getDuration(configObject.getString("path")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "fail";
	}

	public boolean hasVoicePermission(){
		boolean isHasPermission = true;
		// Only checks whether the permission is already granted; nothing here asks the user for
		// it.
		int recordAudioPermission = checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
		if(recordAudioPermission != PackageManager.PERMISSION_GRANTED){
			Log.i("BaseActivity","permission.RECORD_AUDIO not granted");
			isHasPermission = false;
		}
		return isHasPermission;
	}

}
