/*
 * Connects the game's native layer with the login SDK for login, the server list, pay state, the
 * wait view and logout. init must run first, because almost every method reaches the stored
 * activity. Most public static methods either post an SDK handler call onto a shared Handler or
 * use runOnUiThread to call a native method on the UI thread. getSrvListSuccess starts a login,
 * passing through showNoticeView when a notice URL is present. LoginSuccess flattens name/value
 * pairs into a query string, which getAuthData returns until clearAuthData resets it.
 */
package com.talnolor.shell;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.ixbetro.util.AndroidUrlBase64;
import com.ixbetro.util.TxtUtil;
import com.selritra.api.EventArgs;
import com.selritra.api.ILoginHandler;
import com.selritra.api.SelritraAPI;
import com.talnolor.shell.delegate.LoginDelegate;
import com.talnolor.shell.view.LoginView;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IxbetroLogin {
	/**
	 * Set only by init and never cleared; the methods below use it without a null check, so
	 * calling them before init throws NullPointerException.
	 */
	static private BaseActivity mAcitivity;
	public static void init(BaseActivity activity){
		mAcitivity = activity;
	}
	
	/**
	 * A relative path appended to the files directory, for example "/xiantuHelper/helper.txt"
	 * where the separator is "/".
	 */
	final private static String HELPER_PATH = File.separator.concat("xiantuHelper").concat(File.separator).concat("helper.txt");
    /**
     * Reads the file, Base64-decodes its text and parses the result as JSON. A missing file, a
     * read error and invalid JSON all give null, so every caller checks for null.
     */
    private static JSONObject getHelperTxt(){
		// the app's own folder: on shared storage any app could write it
		File file = new File(mAcitivity.getFilesDir().getPath().concat(HELPER_PATH));
		if(file.exists()){
		    try {
		        String in = TxtUtil.readTxt(file);
		        String txt = AndroidUrlBase64.decode(in);
				return new JSONObject(txt);
			} catch (IOException e) {
				e.printStackTrace();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
  	    return null;
    }

    /**
     * getBoolean throws when "tester" is absent or not boolean, and that is caught as false, so
     * the result is true only when the file parses and its value reads as true.
     */
    private static boolean isTester(){
    	try {
			JSONObject helper = getHelperTxt();
		    if(helper!=null){
		    	return helper.getBoolean("tester");
		    }
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
    /**
     * Follows the same rule for "backLogin"; each call reads and decodes the file again.
     */
    private static boolean isBackLogin(){
    	try {
			JSONObject helper = getHelperTxt();
		    if(helper!=null){
		    	return helper.getBoolean("backLogin");
		    }
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return false;
    }
    
    
    /**
     * Gives null when the file is missing, does not parse, or has no "uuid".
     */
    private static String getHelperUUID(){
    	try {
			JSONObject helper = getHelperTxt();
		    if(helper!=null){
		    	return helper.getString("uuid");
		    }
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return null;
    }
	
	/**
	 * Created when the class initializes, so posted runnables run on the looper of the thread that
	 * first loads this class; login, loginError and bridgeAuthSuccess post through it.
	 */
	private static Handler handler = new Handler();
	// The notice view itself is not shown; the callback continues the flow
	private static void showNoticeView(String noticeUrl, Runnable callback){
			String url = "";
			if(noticeUrl.indexOf("?")>0){
				url = noticeUrl+"&_t="+System.currentTimeMillis();
			}else{
				url = noticeUrl+"?_t="+System.currentTimeMillis();
			}
			callback.run();
	}
	
	public static native void native_getServerList();
	public static native String native_getCurrentPlayerInfo();
	public static native void native_onPayState(int functionHandler,int state);
	
	public static native void native_excuteLogOutCallBack();
	
	public static native void native_disConnectGameServer();
	
	public native static void native_cancelUpdate();
	
	/**
	 * While the logo is showing, login hands off to the activity's onLogin and skips the SDK flow.
	 */
	static void login(){
		if(mAcitivity.bShowingLogo){
			mAcitivity.onLogin();
			return;
		}
		Runnable runnable = new Runnable(){
			public void run() {
				IxbetroHelper.getActivity().hideView(IxbetroHelper.getActivity().getLogoView());
				// When backLogin is true, shows LoginView with the helper uuid, which may be null,
				// instead of calling the SDK's onLogin.
				if(isBackLogin()){
					LoginView loginView = new LoginView();
					loginView.show(getHelperUUID(), SelritraAPI.getLoginHandler());
					return;
				}
				Log.i("youaisdk", "isShowChangeUser = false");
				SelritraAPI.getLoginHandler().onLogin(new EventArgs());
			}
		};
		handler.post(runnable);
	}
	
	/**
	 * Stores the raw list before the download check, so the delegate has it even when an update is
	 * downloading, although no login starts in that case.
	 */
	public static void getSrvListSuccess(String raw){
		((LoginDelegate)SelritraAPI.getLoginDelegate()).setSrvListJson(raw);
		
		if(IxbetroUpdate.IsDownloading()){
			return;
		}
		
		//服务端传入公告地址，为空表示不展示
		String noticeUrl = null;
		try {
			JSONObject json = new JSONObject(raw);
			// getString throws when "noticeUrl" is missing, which leaves noticeUrl null; raw text
			// without that key, or invalid JSON, leads straight to login().
			noticeUrl = json.getString("noticeUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (noticeUrl != null && !noticeUrl.equals("")) {
			Log.i("IxbetroLogin", noticeUrl);
			showNoticeView(noticeUrl, new Runnable() {
				@Override
				public void run() {
					IxbetroLogin.login();
				}
				
			});
		}else{
			login();
		}
	}

	
	/**
	 * The error code reaches the SDK handler later, on the shared Handler's thread.
	 */
	public static void loginError(final int errCode){
		Runnable runnable = new Runnable(){
			public void run() {
				ILoginHandler.LoginErrorEventArgs errorEventArgs = new ILoginHandler.LoginErrorEventArgs();
				errorEventArgs.code = errCode;
				SelritraAPI.getLoginHandler().onLoginError(errorEventArgs);
			}
		};
		handler.post(runnable);
	}
	
	public static void bridgeAuthSuccess(String json){
		// This null check runs on the calling thread, but the posted runnable fetches the handler
		// again when it runs.
		if(SelritraAPI.getLoginHandler()==null){
			Log.e("IxbetroLogin", " SelritraAPI.getLoginHandler() == null");
			return ;
		}
		try{
			Log.i("game123", "bridgeAuthSuccess");
			JSONObject response = new JSONObject(json);
			final Map<String,String> params = new HashMap<String,String>();
			// code and serverId are read with getInt, so a non-numeric value throws JSONException;
			// the whole event is then only logged and onLoginCompleted never runs.
			if(response.has("code")){
				params.put("code", Integer.toString(response.getInt("code")));
			}
			if(response.has("serverId")){
				params.put("serverId", Integer.toString(response.getInt("serverId")));
			}
			if(response.has("tstamp")){
				params.put("tstamp", Long.toString(response.getLong("tstamp")));
			}
			if(response.has("userId")){
				params.put("userId", response.getString("userId"));
			}
			if(response.has("userName")){
				// URL-decoded, so "a%20b+c" becomes "a b c".
				params.put("userName", URLDecoder.decode(response.getString("userName")));
			}
			if(response.has("identityId")){
				params.put("identityId", response.getString("identityId"));
			}
			if(response.has("identityName")){
				params.put("identityName", URLDecoder.decode(response.getString("identityName")));
			}
			if(response.has("userName")){
				Log.i("game123", "userName = "+URLDecoder.decode(response.getString("userName")));
			}
			if(response.has("sign")){
				params.put("sign", response.getString("sign"));
			}
			// remarks and qdCode1 are always in the map, defaulting to "", while the other keys
			// are left out when the response lacks them.
			if (response.has("remarks")) {
				params.put("remarks", response.getString("remarks"));
			} else {
				params.put("remarks", "");
			}
			if (response.has("qdCode1")) {
				params.put("qdCode1", response.getString("qdCode1"));
			} else {
				params.put("qdCode1", "");
			}
			Runnable runnable = new Runnable(){
				public void run() {
					EventArgs event = new EventArgs();
					event.setEventData(params);
					SelritraAPI.getLoginHandler().onLoginCompleted(event);
					Log.i("game123", "onLoginCompleted");
				}
			};
			handler.post(runnable);
		}catch(JSONException e){
			Log.e("IxbetroLogin", "response parse failed",e);
		}
	}
	
	/**
	 * Holds the last query string built by LoginSuccess; it is "" before that and after
	 * clearAuthData.
	 */
	private static String _bridgeAuthData = "";
    private native static void native_loginSuccess();
    public static void cancelUpdate(){
    	mAcitivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				native_cancelUpdate();
			}
		});
    }
	/**
	 * Builds the string on the UI thread and then calls native_loginSuccess, so getAuthData
	 * already returns the new value at that point. Names and values are joined without encoding:
	 * [(uid,7),(sid,3)] gives "uid=7&sid=3", and an empty list gives "".
	 */
	public static void LoginSuccess(final List<NameValuePair> params,final boolean authSuccess){
		mAcitivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String query = "";
				for(int i=0;i<params.size();i++){
					if(query.length()!=0){
						query += "&";
					}
					query += params.get(i).getName();
					query += "=";
					query+= params.get(i).getValue();
				}
				_bridgeAuthData = query;
				native_loginSuccess();
			}
		});
	}
	private native static int native_getSelectServer();
	public static int getSelectServer(){
		return native_getSelectServer();
	}
	
	/**
	 * Returns 1 when there is no service or no active network, 2 for Wi-Fi, and 3 for any other
	 * active network type.
	 */
	public static int getCurNetWork(){
		Context context = GameApplication.getContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm==null){
			//没有网络
			return 1;
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni==null){
			//没有网络
			return 1;
		}
		if (ni.getType()!=ConnectivityManager.TYPE_WIFI){
			//移动
			return 3;
		}
		else{
			//WIFI
			return 2;
		}
	}
	
	private native static void native_showWaitView(int time_sec);
	/**
	 * This wrapper and the similar ones below move the native call onto the UI thread, whatever
	 * thread calls them.
	 */
	public static void showWaitView(final int time_sec){
		mAcitivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				native_showWaitView(time_sec);
			}
		});
	}
	private native static void native_hideWaitView();
	public static void hideWaitView(){
		mAcitivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				native_hideWaitView();
			}
		});
	}
	
	public static void disConnectGameServer(){
		mAcitivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				native_disConnectGameServer();
			}
		});
	}
	
	public static void onPayState(final int functionHandler,final int state){
		mAcitivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				native_onPayState(functionHandler,state);
			}
		});	
	}
	
	/**
	 * Informs the SDK first and then the activity, with the same user name, on the calling thread.
	 */
	public static void submitExtendData(String userName){
		SelritraAPI.getLoginHandler().onEnterGame(userName);
		mAcitivity.enterGame(userName);
	}
	
	public static String getAuthData(){
		return _bridgeAuthData;
	}
	
	public static void clearAuthData(){
		_bridgeAuthData = "";
	}
	
	public static void showUserCenter(){
		Log.i("game123", "showUserCenter");
		SelritraAPI.getCommonHandler().showUserCenter();
	}
	
	public static void logout(){
		Log.i("game123", "call logout");
		SelritraAPI.getCommonHandler().logout();
	}
	
	private native static void native_sdkLogout(boolean showLogin);
	/**
	 * The timer first fires after 1000 ms. Cancelling inside that first run stops the 1000 ms
	 * repeat, so native_sdkLogout runs once on the UI thread about a second after the call.
	 */
	public static void sdkLogout(final boolean showLogin){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				//结束计时器线程
				timer.cancel();
				mAcitivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						native_sdkLogout(showLogin);
					}
				});
			}
		}, 1000,1000 );
		
	}
}
