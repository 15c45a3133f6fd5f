/*
 * Bridges the Unity game scripts and a platform SDK reached through SophiaSdkHelper, and registers
 * itself with SelritraAPI as its login, common, events and pay handler. Unity calls the public
 * request methods, which build parameter maps and hand them to the SDK; the SDK answers through
 * three listener fields, which pass JSON strings back to the Unity object named in GAMEOBJECTNAME
 * by UnitySendMessage. Lifecycle, key, permission and result callbacks are sent on to the SDK
 * after the base class has run. Shared state ties the calls together: userId is set by the login
 * listener and read by sdkRecharge, myQDCode overrides the channel code in GetConfigValue, and the
 * back key is held in onKeyDown until Unity answers in onBackKeyDown. It also looks up assets in
 * the OBB expansion file, with the APK as a fallback, unpacks that file, and asks for storage
 * permissions one at a time.
 */
package com.garronex.marpg;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.ixbetro.util.BaseNameValuePair;
import com.ixbetro.util.DeviceUUID;
import com.ixbetro.util.MD5;
import com.selritra.api.ICommonHandler;
import com.selritra.api.IEventsHandler;
import com.selritra.api.ILoginHandler;
import com.selritra.api.IPayHandler;
import com.selritra.api.SelritraAPI;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.Config;
import com.talnolor.shell.GameApplication;
import com.talnolor.shell.IxbetroHelper;
import com.talnolor.shell.utils.Log;
import com.garronex.IAP.IAPInfo;
import com.garronex.IAP.SophiaSdkPayListener;
import com.garronex.SophiaApplication;
import com.garronex.SophiaSdkHelper;
import com.garronex.User.ParamKey;
import com.garronex.User.SophiaSdkInitListener;
import com.garronex.User.SophiaSdkLoginListener;
import com.garronex.User.SophiaSdkUser;
import com.unity3d.player.UnityPlayer;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate registers this activity as all four SelritraAPI handlers. Most of the handler callbacks
 * below are empty, because results reach Unity through the SDK listener fields instead.
 */
public class Ixbetro_Game_Activity extends BaseActivity implements ILoginHandler, ICommonHandler,
        IEventsHandler, IPayHandler {


    /**
     * Holds the most recent back-key press between onKeyDown and onBackKeyDown. Each new press
     * overwrites it, and before any press the code is 0 and the event is null.
     */
    private int keyDownCode;
    private KeyEvent keyDownEvent;
    @Override
    public void RecordPlayerCtrl(String recordType){
        SophiaSdkHelper.RecordPlayerCtrl(recordType);
    }

    /**
     * Stays null until onLoginSuccess or onSwitchSuccess stores the SDK user id. sdkRecharge
     * copies it into the purchase, so a payment made before login carries null.
     */
    private String userId = null;

    @Override
    public String createMD5(com.selritra.api.EventArgs selritraEventArgs) {
        String str = selritraEventArgs.getEventData("amount");
        String md5Sign = MD5.digest(String.format("%s%s%s", new Object[]{selritraEventArgs.getEventData("identityId"), str, "pLmNvbTo4MC9nYW1l"}));
        return md5Sign;
    }

    public String GetUUID(){
        return DeviceUUID.obtain(this).getDeviceUUID();
    }
    /**
     * Name of the Unity GameObject that every UnitySendMessage in this class targets. It is null
     * until setUnityGameObjectName is called, so Unity must set it before any SDK callback fires.
     */
    private String GAMEOBJECTNAME=null;
    public void setUnityGameObjectName(final String unityGameObjectName) {
        GAMEOBJECTNAME = unityGameObjectName;
    }

    @Override
    public void onPlatformInit() {
        Log.i("Game_Activity", "___onPlatformInit___");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SophiaSdkHelper.init(Ixbetro_Game_Activity.this, Config.instance().getAllConfig());
            }
        });

    }

    public void requestInit(){
        Log.i("SDK", "----requestInit" );
        onPlatformInit();
    }

    @Override
    public boolean isCustomAppUpdate()
    {
        return false;
    }

    @Override
    public void customAppUpdate(String message, String UpdateUrl, boolean forceUpdateFlag) {
    }

    @Override
    public void showExitDlg() {
        SophiaSdkHelper.showExitDlg();
    }

    @Override
    public boolean isNeedPlatformInit() {
        return false;
    }

    public void requestExit(){
        showExitDlg();
    }

    @Override
    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SophiaSdkHelper.logout(Ixbetro_Game_Activity.this);
            }
        });
    }

    public void requestLogin(){
        login();
    }

    /**
     * Sends serverId together with the channel key and code. Both are resolved through
     * GetConfigValue, so SDK values and a code set by SetQDCode take precedence over the config
     * file. onLoginFail calls this again, so every failed attempt starts a new one with the same
     * parameters.
     */
    private void login() {
        Map<String, String> loginParams = new HashMap<String, String>();
        loginParams.put(ParamKey.SERVER_ID, serverId);
        String qdKey = GetQDKey();
        String qdCode = GetQDCode();
        loginParams.put("qdKey", qdKey);
        loginParams.put("qdCode", qdCode);
        SophiaSdkHelper.login(loginParams);
    }

    public void requestLogout(){
        logout();
    }

    /**
     * Copies the purchase into EventArgs under the keys that createMD5 and sdkRecharge read back:
     * price becomes "amount", coin becomes "yuanbao", productId becomes "refId" and cpOrder
     * becomes "identityId". roleServer goes in as SERVER_ID, which sdkRecharge parses as an
     * integer, so it must be numeric. Arguments that are not copied here have no effect.
     */
    public void requestPay(String productId, String productName, String originKey, String appkey,
                           String billNumber, String callbackUrl, String cpOrder, String desc,
                           String price, String coin, String lawInfo, String serverName, String roleServer,
                           String roleName, String roleId, String roleScore, String vipLevel,
                           String roleLevel, String guild, String birthday) {
        com.selritra.api.EventArgs selritraEventArgs = new com.selritra.api.EventArgs();
        selritraEventArgs.addEventData("playerName", roleName);
        selritraEventArgs.addEventData("productName", productName);
        selritraEventArgs.addEventData("amount", price);
        selritraEventArgs.addEventData("yuanbao", coin);

        selritraEventArgs.addEventData("refId", productId);
        selritraEventArgs.addEventData("identityId", cpOrder);
        selritraEventArgs.addEventData("callbackUrl", callbackUrl);

        selritraEventArgs.addEventData(ParamKey.ROLE_NAME, roleName);
        selritraEventArgs.addEventData(ParamKey.ROLE_LEVEL, roleLevel);
        selritraEventArgs.addEventData(ParamKey.ROLE_ID, roleId);
        selritraEventArgs.addEventData(ParamKey.ROLE_MONEY, roleScore);
        selritraEventArgs.addEventData(ParamKey.SERVER_ID, roleServer);
        selritraEventArgs.addEventData(ParamKey.SERVER_NAME, serverName);
        selritraEventArgs.addEventData(ParamKey.VIP_LEVEL, vipLevel);
        selritraEventArgs.addEventData(ParamKey.UNION_NAME, guild);
        selritraEventArgs.addEventData(ParamKey.ROLE_BIRTHDAY, birthday);
        createOrder(selritraEventArgs);
    }

    /**
     * Only the role and server fields reach the SDK. submitType becomes the upload status passed
     * to submitGameData.
     */
    public void requestUpdateRole(String roleServer, String serverName,String roleName, String roleId,
                                  String roleScore, String vipLevel, String roleLevel, String guild,
                                  String birthday,  String productName, String productId, String originKey,
                                  String appkey,String billNumber,  String lawInfo,  String desc,
                                  String price, String coin, String submitType) {
        Map<String, String> roleInfo = new HashMap<String, String>();
        roleInfo.put(ParamKey.ROLE_ID, roleId);
        roleInfo.put(ParamKey.ROLE_NAME, roleName);
        roleInfo.put(ParamKey.ROLE_LEVEL, roleLevel);
        roleInfo.put(ParamKey.ROLE_MONEY, roleScore);
        roleInfo.put(ParamKey.SERVER_ID, roleServer);
        roleInfo.put(ParamKey.SERVER_NAME, serverName);
        roleInfo.put(ParamKey.VIP_LEVEL, vipLevel);
        roleInfo.put(ParamKey.UNION_NAME, guild);
        roleInfo.put(ParamKey.ROLE_BIRTHDAY, birthday);
        submitExtData(submitType, roleInfo);
    }

    /**
     * Puts the text on the system clipboard as plain text, under the label "data".
     */
    public void CopyTextToClipboard(String text){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data",text);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public String getChannelId() {
        return SophiaSdkHelper.getChannelId();
    }

    /**
     * The default comes from Config. GetConfigValue may replace it with the SDK's channel key.
     */
    public String GetQDKey(){
        return GetConfigValue("QD_Key", Config.instance().QD_Key);
    }

    /**
     * The numeric QD_Code1 from Config is turned into a string for the default. GetConfigValue may
     * replace it with myQDCode or the SDK's value.
     */
    public String GetQDCode(){
        return GetConfigValue("QD_Code1", String.valueOf(Config.instance().QD_Code1));
    }

    @Override
    public String GetConfigValue(String subkey, String defaultValue) {
        if(subkey.equals("packageId")){
            return this.getPackageName();
        }

        String ConfigValue = Config.instance().getString(subkey,defaultValue);
        if(subkey.equals("QD_Key") && SophiaSdkHelper.getQDKey().equals("")==false){
            ConfigValue = SophiaSdkHelper.getQDKey();
        }
        else if(subkey.equals("QD_Code1") && myQDCode.equals("")==false){
            ConfigValue = myQDCode;
        }
        else if(subkey.equals("QD_Code1") && SophiaSdkHelper.getQDCode().equals("")==false){
            ConfigValue = SophiaSdkHelper.getQDCode();
        }
        else if(subkey.equals("channel") && SophiaSdkHelper.getChannel().equals("")==false){
            ConfigValue = SophiaSdkHelper.getChannel();
        }
        else if(subkey.equals("lawInfo") && SophiaSdkHelper.getLawInfo().equals("")==false){
            ConfigValue = SophiaSdkHelper.getLawInfo();
        }
        return ConfigValue;
    }

    /**
     * Reads the user id from the SDK rather than from the userId field that the login listener
     * sets.
     */
    public String getUserId_2() {
        return SophiaSdkHelper.getUserId();
    }

    @Override
    public void showUserCenter() {
        Log.e("SDK", "----showUserCenter   " );
        SophiaSdkHelper.showUserCenter();
    }

    public void facebookShare()
    {
        SophiaSdkHelper.facebookShare(this);
    }

    //渠道中心
    public boolean hasChannelCenter()
    {
        Log.e("SDK", "----hasChannelCenter   return = " );

        return SophiaSdkHelper.hasChannelCenter();
    }

    /**
     * Only code 102 can report support, and only when the SDK has a channel center. Every other
     * code returns false, including 109 and 110, which callFunc still acts on.
     */
    public boolean isFuncSupport(int androidFuncType){
        Log.e("SDK", "----isFuncSupport   androidFuncType = " + androidFuncType);


        switch (androidFuncType)
        {
            case 102:
                return hasChannelCenter();
            default:
                return false;
        }
    }

    // 102: user center, 109: Facebook share, 110: assessment page
    public int callFunc(int androidFuncType)
    {
        // Always returns 0 whether or not the code matched, and unknown codes do nothing.
        Log.e("SDK", "----callFunc  androidFuncType = " + androidFuncType);


        switch (androidFuncType)
        {
            case 102:
                showUserCenter();
                break;
            case 110:
                OpenAssessmentsURL();
                break;
            case 109:
                facebookShare();
                break;
            default:
                break;
        }
        return 0;
    }



    public void OpenAssessmentsURL() {
    }

    /**
     * Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its last
     * intent without leaving a receiver registered. The result refreshes batteryStatus on each
     * call.
     */
    public int GetBatteryLevel(){
        // the battery now, in percent
        batteryStatus = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Level is multiplied by 100 before the integer division, so precision is kept. For
        // example, level 37 and scale 50 give 3700 / 50 = 74, whereas 37 / 50 would give 0.
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /**
     * Returns "" when the versionName is null or empty, and "0.0.0" only when the package lookup
     * throws.
     */
    public String GetAppVersion(){
        String v = "0.0.0";
        try {
            PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            v = pi.versionName;
            if (null == v || v.length() <= 0) {
                return "";
            }

        }
        catch (Exception e) {
        }
        return v;
    }

    private Intent batteryStatus = null;
    /**
     * The empty string means no override, so GetConfigValue falls through to the SDK or Config
     * code.
     */
    private String myQDCode = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GameApplication.setApplicationInstance(getApplication());
        super.onCreate(savedInstanceState);
        SophiaSdkHelper.onCreate(this);
        SophiaSdkHelper.setInitLisenter(initListener);
        SophiaSdkHelper.setLoginListener(loginListener);
        SophiaSdkHelper.setPayListener(payListener);
        SophiaSdkHelper.SaveActivityAndConfig(this, Config.instance().getAllConfig());

        if(SophiaSdkHelper.needShowUserCenter())
        {
            Config.instance().setString("Is_ShowUserCenter", "true");
        }

        SelritraAPI.setLoginHandler(this);
        SelritraAPI.setCommonHandler(this);
        SelritraAPI.setEventsHandler(this);
        SelritraAPI.setPayHandler(this);
        onCreating(savedInstanceState);

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Captures the current sticky battery intent, which GetBatteryLevel later replaces with a
        // fresh one.
        batteryStatus = getApplicationContext().registerReceiver(null, ifilter);
    }

    @Override
    public void onLogin(com.selritra.api.EventArgs selritraEventArgs) { }

    @Override
    public void onEnterGame(String roleServer) { }

    @Override
    public void onPay(com.selritra.api.EventArgs selritraEventArgs) { }

    @Override
    public void onExit(com.selritra.api.EventArgs selritraEventArgs) { }

    @Override
    public void onLoginError(com.selritra.api.EventArgs selritraEventArgs) {  }

    @Override
    public void onLoginCompleted(com.selritra.api.EventArgs selritraEventArgs) {  }

    @Override
    public void onEvent(IEventsHandler.EventArgs selritraEventArgs) {  }

    @Override
    public void sdkRecharge(com.selritra.api.EventArgs selritraEventArgs, String orderId, String productId) {
        Log.i("SophiaSDK", "Pay  OrderId :" + orderId);

        String amount = selritraEventArgs.getEventData("amount");
        float price = Float.parseFloat(amount);
        IAPInfo pay = new IAPInfo();
        pay.setServerId(Integer.valueOf(selritraEventArgs.getEventData(ParamKey.SERVER_ID)));
        pay.setPrice(price);
        pay.setOrderId(orderId);
        pay.setUserId(userId);
        pay.setMultiple(10);// 此值先写死
        pay.setGameMoneyName("钻石");
        pay.setYuanbao(Integer.valueOf(selritraEventArgs.getEventData("yuanbao")));
        // The product id sent to the SDK is the "refId" stored by requestPay. The productId
        // argument of this method travels separately, under EXTEND in the role map.
        pay.setProductId(selritraEventArgs.getEventData("refId"));
        pay.setProductName(selritraEventArgs.getEventData("productName"));
        pay.setNotifyExchargeUrl(Config.instance().getString("NotifyExchargeUrl", ""));

        // 增加角色信息
        Map<String, String> roleInfo = new HashMap<String, String>();
        roleInfo.put(ParamKey.ROLE_ID, selritraEventArgs.getEventData(ParamKey.ROLE_ID));
        roleInfo.put(ParamKey.ROLE_NAME, selritraEventArgs.getEventData(ParamKey.ROLE_NAME));
        roleInfo.put(ParamKey.ROLE_LEVEL, selritraEventArgs.getEventData(ParamKey.ROLE_LEVEL));
        roleInfo.put(ParamKey.ROLE_MONEY, selritraEventArgs.getEventData(ParamKey.ROLE_MONEY));
        roleInfo.put(ParamKey.SERVER_ID, selritraEventArgs.getEventData(ParamKey.SERVER_ID));
        roleInfo.put(ParamKey.SERVER_NAME, selritraEventArgs.getEventData(ParamKey.SERVER_NAME));
        roleInfo.put(ParamKey.VIP_LEVEL, selritraEventArgs.getEventData(ParamKey.VIP_LEVEL));
        roleInfo.put(ParamKey.UNION_NAME, selritraEventArgs.getEventData(ParamKey.UNION_NAME));
        roleInfo.put(ParamKey.ROLE_BIRTHDAY, selritraEventArgs.getEventData(ParamKey.ROLE_BIRTHDAY));
        roleInfo.put(ParamKey.PAY_ORDER_ID, orderId);
        roleInfo.put(ParamKey.EXTEND, productId);
        // Goes through GetConfigValue, so a non-empty SDK channel key replaces the Config QD_Key
        // here as well.
        roleInfo.put(ParamKey.LOGIN_CHANELKEY, GetConfigValue("QD_Key",Config.instance().QD_Key));
        // Boolean.valueOf is true only for "true", in any letter case. Then the price is replaced
        // by 0.1 just before the call, after the role map has been built.
        boolean testMode = Boolean.valueOf(Config.instance().getString("rechargeTestMode", "false"));
        if (testMode) {
            pay.setPrice(0.1f);
        }
        SophiaSdkHelper.pay(this, pay, roleInfo);


    }

    @Override
    public void UploadGameData(String uploadStatus, String extendParam) { }

    public void submitExtData(String uploadStatus, Map<String, String> extendParam){
        SophiaSdkHelper.submitGameData(this,uploadStatus,extendParam);
    }

    @Override
    public void SubmitCheckPoint(String checkpoint) {  }

    public void ShowAppUpdateWindow(final String newVersion, final String UpdateUrl, String forceUpdateFlag){
        // With fullpackUpdateBySDK set, the SDK runs the whole update. Otherwise a new background
        // thread runs the client update, always passing true as its third argument.
        if(Boolean.parseBoolean(Config.instance().getString("fullpackUpdateBySDK","false"))) {
            Log.i("SophiaSDK", "----ShowAppUpdateWindowBySDK");
            SophiaSdkHelper.FullpackUpdateBySDK(this);
        }
        else {
            Log.i("SophiaSDK", "----ShowAppUpdateWindow");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread gets its own Looper so that code in updateClient can create
                    // Handlers on it. loop() then blocks the thread until that looper is quit.
                    Looper.prepare();
                    IxbetroHelper.updateClient(UpdateUrl, newVersion, true);
                    Looper.loop();
                }
            }).start();
        }
    }


    public void SetQDCode(String QDCode){
        Log.i("Ixbetro_Game_Activity", "----SetQDCode    " + QDCode);
        // From now on, every GetConfigValue("QD_Code1") returns this value when it is non-empty,
        // including the one made by the next login.
        myQDCode = QDCode;

    }







    /**
     * 返回时
     */
    @Override
    protected void onRestart() {
        Log.w("ActiviLive", "onRestart");
        // Each lifecycle and system callback below calls super first and then passes the same
        // arguments to the SDK helper.
        super.onRestart();
        SophiaSdkHelper.onRestart(this);
    }

    /**
     * 激活
     */
    @Override
    protected void onResume() {
        Log.w("ActiviLive", "onResume");
        super.onResume();
        SophiaSdkHelper.onResume(this);
    }

    /**
     * 暂停时
     */
    @Override
    protected void onPause() {
        Log.w("ActiviLive", "onPause");
        super.onPause();
        SophiaSdkHelper.onPause(this);

    }

    /**
     * 停止时
     */
    @Override
    protected void onStop() {
        Log.w("ActiviLive", "onStop");
        super.onStop();
        SophiaSdkHelper.onStop(this);
    }

    /**
     * 开始时
     */
    @Override
    protected void onStart() {
        Log.w("ActiviLive", "onStart");
        super.onStart();
        SophiaSdkHelper.onStart(this);
    }


    /**
     * 销毁时
     */
    @Override
    protected void onDestroy() {
        Log.w("ActiviLive", "onDestroy");
        super.onDestroy();
        SophiaSdkHelper.onDestroy(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here: it is saved, and Unity is asked through
        // OnSendMsgBackKeyDown whether to act on it.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            this.keyDownCode = keyCode;
            keyDownEvent = event;
            UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "OnSendMsgBackKeyDown", "");
        }
        // Returns false for every key and never calls super, so the key is reported as not
        // handled.
        return false;
    }

    public void onBackKeyDown(String resultCode) {
        Log.i("onBackKeyDown--resultCode:", resultCode);
        // Unity's reply is compared to the exact string "1001". Only then does the saved back-key
        // press reach the SDK, and any other reply drops it.
        if (resultCode.equals("1001")) {
            SophiaSdkHelper.onKeyDown(Ixbetro_Game_Activity.this, this.keyDownCode, this.keyDownEvent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SophiaSdkHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SophiaSdkHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SophiaSdkHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SophiaSdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SophiaSdkHelper.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        SophiaSdkHelper.onWindowAttributesChanged(this, params);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SophiaSdkHelper.onRestoreInstanceState(this, savedInstanceState);
    }

    /**
     * The sign defaults to a hash of the user id plus a fixed suffix, and is replaced by the
     * user's own sign when that is non-empty. The pairs are joined as name=value in list order,
     * with "&" placed only before the second and later pairs. For example, a=1 and b=2 give
     * "a=1&b=2". Values are appended without any encoding.
     */
    public String createAuthData(SophiaSdkUser user) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String md5Sign = MD5.digest(user.getUserId() + "pLmNvbTo4MC9nYW1l");
        if (user.getSign() != null && !user.getSign().equals("")) {
            md5Sign = user.getSign();
        }
        params.add(new BaseNameValuePair(ParamKey.LOGIN_UID, user.getUserId()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_TOKEN, user.getToken()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_SESSIONID, user.getSessionId()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_APPID, user.getAppId()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_CHANNELID, user.getChannelId()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_GAMEKEY, "lieyanzhetian"));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_SIGN, md5Sign));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_GAME_UIN, user.getUserName()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_GAME_OPENID, user.getOpenId()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_TIMESTAMP, user.getTimeStamp()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_USERTYPE, user.getUserType()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_PACKAGEID, getPackageName()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_ACCOUNT, user.getAccount()));
        params.add(new BaseNameValuePair(ParamKey.LOGIN_VERSION, user.getVersion()));

        // The user id also appears under the literal name "uid" as the last pair.
        params.add(new BaseNameValuePair("uid", user.getUserId()));

        String bridgeAuthStr = "";
        for (int i = 0; i < params.size(); i++) {
            if (bridgeAuthStr.length() != 0)
                bridgeAuthStr += "&";
            bridgeAuthStr += params.get(i).getName();
            bridgeAuthStr += "=";
            bridgeAuthStr += params.get(i).getValue();
        }
        Log.d("SDK", "----createAuthData in SDK     bridgeAuthStr:" + bridgeAuthStr);
        return bridgeAuthStr;
    }


    private SophiaSdkInitListener initListener = new SophiaSdkInitListener() {

        // Skips the Unity message when the SDK passes a null parameter. Otherwise it sends the
        // JSON text from the UI thread.
        @Override
        public void onInitSuccess(final JSONObject param) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (param != null) {
                        UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "onInitSuccess", param.toString());
                    }
                }
            });

        }

        @Override
        public void onInitFail(int code, String msg) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "onInitFailed", jsonObject.toString());
        }
    };

    /**
     * Cached on the first call of CheckFileExistInAsset. The empty path means the expansion file
     * has not been opened yet.
     */
    private String obbPath = "";
    private ZipResourceFile expansionFile = null;
    /**
     * Looks for assets/<fileName> inside the OBB zip first. A file counts as present only when
     * available() is above 0, so an empty entry counts as missing. If the OBB step opens but finds
     * no entry, the APK is not checked.
     */
    public boolean CheckFileExistInAsset(String fileName){
        boolean flag = false;
        boolean flagOBB = false;
        boolean flagAPK = false;
        boolean obbFailed = false;

        //---------------------------OBB-----------------------------------
        try {
            // The path is stored before the zip is opened. If opening throws, later calls skip
            // this block, fail on the null expansionFile, and so fall through to the APK check
            // each time.
            if(obbPath=="") {
                obbPath = getObbFilePath(SophiaApplication.getContext());
                Log.d("obbPath:", obbPath);
                expansionFile = new ZipResourceFile(obbPath);
            }
            String assetPath = "assets" + File.separator + fileName;
            InputStream inputStream =expansionFile.getInputStream(assetPath);
            Log.d("assetPath:", assetPath);
            if(inputStream!=null){
                Log.d("obbRes::", fileName);
                if (inputStream.available() > 0)
                    flagOBB = true;
                inputStream.close();
            }

        }
        catch (Exception e){
            Log.i("CheckObb Exception:", fileName);
            obbFailed = true;
        }
        //---------------------------APK-----------------------------------
        // APK assets are only checked when the OBB lookup failed
        if(obbFailed){
            Log.i("CheckAPK :", fileName);
            try {
                InputStream stream =getResources().getAssets().open(fileName);
                if(stream!=null){
                    if (stream.available() > 0)
                        flagAPK = true;
                    stream.close();
                }

            }
            catch (Exception e){
                Log.i("CheckAPK Exception:", fileName);
            }
        }

        if(flagOBB==true || flagAPK==true)
            flag = true;

        return flag;
    }

    /**
     * Both login callbacks update the shared userId before telling Unity. Only the plain login
     * path includes authData.
     */
    private SophiaSdkLoginListener loginListener = new SophiaSdkLoginListener() {
        @Override
        public void onLoginSuccess(SophiaSdkUser sdkUser, String loginWay) {
            // Sends userId, userToken, userName, authData and the login way under "msg". authData
            // is built by createAuthData from the same user.
            userId = sdkUser.getUserId();// 设置游戏登录时的用户Id， 必设项。

            String userToken = sdkUser.getToken();// 设置游戏登录时的用户token， 必设项。

            String userPlayName = sdkUser.getUserName();// 设置游戏登录时的玩家名， 可选项。

            String authData = createAuthData(sdkUser); //返回序列化好的数据，后续用于登录自己的服务器用

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", userId);
                jsonObject.put("userToken", userToken);
                jsonObject.put("userName", userPlayName);
                jsonObject.put("authData", authData);
                jsonObject.put("msg", loginWay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "onLoginSuccess", jsonObject.toString());
        }

        @Override
        public void onLoginFail(int code, String msg) {
            // The code is sent as a string under "msg". A wait view is then shown and login()
            // starts a new attempt right away.
            String codeShow = String.valueOf(code);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", codeShow);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "onLoginFailed", jsonObject.toString());
            SelritraAPI.getCommonDelegate().showWaitView(3);
            login();
        }

        @Override
        public void onLogout(boolean isSwitchAccount) {
            // 表示从平台注销游戏帐号
            mRoleId = "0";
            mRoleName = "";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("showSDKLogin", isSwitchAccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "onLogoutSuccess", jsonObject.toString());

        }

        @Override
        public void onSwitchSuccess(SophiaSdkUser sdkUser, String loginWay) {
            // 设置切换用户之后，用户的Id(uid)，userToken(userToken)，用户名(userPlayName) 。
            userId = sdkUser.getUserId();
            String userToken = sdkUser.getToken();
            String userPlayName = sdkUser.getUserName();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", userId);
                jsonObject.put("userToken", userToken);
                jsonObject.put("userName", userPlayName);
                jsonObject.put("msg", loginWay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "onSwitchAccountSuccess", jsonObject.toString());
        }

        @Override
        public void onLogoutClearAuthData() {
            // 游戏服务器具体处理请咨询研运或者渠道

        }

        @Override
        public void OnFacebookShareSuccess()
        {
            UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "OnFacebookShareSuccess", "");
        }

    };

    private SophiaSdkPayListener payListener = new SophiaSdkPayListener() {

        @Override
        public void onSuccess(String orderId) {
            //支付成功
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("extraParam", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "onPaySuccess", jsonObject.toString());
        }

        @Override
        public void onFailed(int ret, String extraParam) {
            // 支付失败
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("extraParam", ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "onPayFailed", jsonObject.toString());
        }
    };

    ////////////////////////////WritePermission///////////////////////////////

    public final int XXPERMISSIONCODE = 0;
    /**
     * Returns true only when the permission is already granted. Otherwise it starts an
     * asynchronous request with XXPERMISSIONCODE (0) and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean RequestCheckPermission(String permissionName){
        boolean havePermission = false;
        //判断是否有权限
        if (ContextCompat.checkSelfPermission(this, permissionName)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i("SDK", "----RequestCheckPermission 开始请求权限  " + permissionName);
            //没有该权限，进行权限申请
            ActivityCompat.requestPermissions(this,
                    new String[]{permissionName}, XXPERMISSIONCODE);
        }else{
            Log.i("SDK", "----RequestCheckPermission 权限OK,无需请求 ");
            havePermission = true;
        }
        return havePermission;
    }

    public String GetPhoneNumber(){
        return "Test Phone Number";
    }

    public void ShowPermissionListView(){
        Log.i("SDK", "----ShowPermissionListView");


        // The callback runs the full check again. Only when every permission holds does it hide
        // the list view and send OnPermissionCheckFinish to Unity.
        IxbetroHelper.ShowPermissionListView(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if(CheckPermissionList()){
                    Log.i("SDK", "----ShowPermissionListView allPermissionState match");
                    IxbetroHelper.HidePermissionListView();
                    UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "OnPermissionCheckFinish", "");
                }
                return 0;
            }
        });
    }

    /**
     * Stops at the first permission not yet granted, so at most one request is outstanding.
     * onRequestPermissionsResult calls this again after each grant, which moves on to the next
     * one. For example, with write access missing, only write is requested, and read is checked
     * after it is granted.
     */
    public boolean CheckPermissionList(){
        Log.i("SDK", "----CheckPermissionList");


        String permission[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        for(int i=0; i < permission.length; i++){
            if(RequestCheckPermission(permission[i])==false)
                return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // an interrupted request comes back with empty arrays: as if cancelled
        if (requestCode == XXPERMISSIONCODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("SDK", "----onRequestPermissionsResult 允许权限");
                if(CheckPermissionList()){
                    Log.i("SDK", "----onRequestPermissionsResult allClear");
                    IxbetroHelper.HidePermissionListView();
                    UnityPlayer.UnitySendMessage(GAMEOBJECTNAME, "OnPermissionCheckFinish", "");
                }
            }
            else {
                Log.i("SDK", "----onRequestPermissionsResult 拒绝权限");
                // 判断是否需要 向用户解释，为什么要申请该权限  && 权限名称和状态 true；
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    Log.i("SDK", "----onRequestPermissionsResult 再次请求");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("请在系统设置中打开权限");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OpenSystemSetting();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//取消按钮被点击了的处理
                        }
                    });
                    builder.show();
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SophiaSdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Opens the general system settings screen, not the app's own details page.
     */
    private void OpenSystemSetting(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }
    /////////////
    public void unZipObb() {
        //执行到这里，当前包名和版本号已经匹配正确
        Context context = SophiaApplication.getContext();
        String dstFolderPath = "";
        // Without an application context there is no destination, so the method returns without
        // changes.
        if (context == null) {
            Log.d("bbt", "unZipObb error : context == null");
            return;
        }
        String srcFilePath = "";
        // Files go to the app-specific external files directory. The OBB path is resolved just
        // below, since the source path starts empty.
        dstFolderPath = context.getExternalFilesDir(null).getPath();
        Log.d("bbt", "unZipObb : srcFilePath=" + srcFilePath + ", dstFolderPath=" + dstFolderPath);
        try {
            if ("".equals(srcFilePath)) {
                srcFilePath = getObbFilePath(context);
            }
            if (srcFilePath == null) {
                Log.d("bbt", "unZipObb error : obbFilePath == null");
                return;
            }
            File obbfile = new File(srcFilePath);
            if (!obbfile.exists()) {
                Log.d("bbt", "unZipObb error : !obbFile.exists()");
                return;
            }
            File filesFolder = new File(dstFolderPath);
            // Extracts when the folder is missing, when listFiles returns null, or when it has no
            // "Android" subfolder. An existing "Android" folder marks a completed extraction and
            // skips the work. An empty folder lists as an empty array, not null, so it reaches the
            // Android check and is extracted.
            if (!filesFolder.exists()) {
                filesFolder.mkdirs();
                unZip(obbfile, filesFolder.getAbsolutePath());
            } else {
                if (filesFolder.listFiles() == null) {
                    unZip(obbfile, filesFolder.getAbsolutePath());
                } else {
                    Log.d("bbt", "unZipObb error : outputFolder.listFiles() != null");
                    File AndroidFolder = new File(dstFolderPath + File.separator + "Android");
                    if (!AndroidFolder.exists()) {
                        unZip(obbfile, filesFolder.getAbsolutePath());
                    } else {
                        Log.d("bbt", "缓存中已有Android目录");
                    }
                }
            }
        } catch (Exception e) {
            Log.d("bbt", "unZipObb error : Exception");
            e.printStackTrace();
        }
    }

    /**
     * Prefers the external cache when external storage is mounted or is not removable. Otherwise
     * it uses the internal cache.
     */
    private String getDiskCacheDir(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Extracts only entries whose name contains "Android", removing every "assets/" from the name.
     * For example, "assets/Android/data/x.bin" is written to <dst>/Android/data/x.bin. Entries
     * that would resolve outside the destination are skipped. Any exception stops the remaining
     * entries.
     */
    private void unZip(File fromFile, String dstFolderPath) {
        Log.d("bbt", "unZip " + fromFile.getName() + " to " + dstFolderPath);
        ZipInputStream zin;
        try {
            createDirectoryIfNeeded(dstFolderPath);
            zin = new ZipInputStream(new FileInputStream(fromFile));
            ZipEntry entry;
            String entryName;
            while ((entry = zin.getNextEntry()) != null) {
                entryName = entry.getName();
                if (entryName.contains("Android")) {
                    entryName = entryName.replace("assets/", "");
                    if (entry.isDirectory()) {
                        // Drops the trailing slash from a directory entry: "assets/Android/"
                        // becomes "Android/" and then "Android".
                        entryName = entryName.substring(0, entryName.length() - 1);
                        String realPath = dstFolderPath + File.separator + entryName;
                        File dir = new File(realPath);
                        if (!isInsideFolder(dir, dstFolderPath)) {
                            Log.d("bbt", "unZip skip entry : " + entry.getName());
                            continue;
                        }
                        dir.mkdirs();
                    } else {
                        String filePath = dstFolderPath + File.separator + entryName;
                        File file = new File(filePath);
                        if (!isInsideFolder(file, dstFolderPath)) {
                            Log.d("bbt", "unZip skip entry : " + entry.getName());
                            continue;
                        }
                        // 创建上层目录
                        createDirectoryIfNeeded(file.getParent());
                        // 如果文件存在就会被覆盖
                        file.createNewFile();
                        FileOutputStream fout = new FileOutputStream(file);
                        int readByte = 0;
                        byte[] buffer = new byte[1024];
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one entry.
                        while ((readByte = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, readByte);
                            fout.flush();
                        }
                        fout.close();
                    }
                }
            }
            zin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops a sibling such as "/x/files2" from matching the base "/x/files".
     */
    private boolean isInsideFolder(File file, String folderPath) throws IOException {
        String base = new File(folderPath).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Creates the directory together with any missing parent directories.
     */
    private void createDirectoryIfNeeded(String destFilePath) {
        File destFile = new File(destFilePath);
        if (!destFile.exists() || !destFile.isDirectory()) {
            destFile.mkdirs();
        }
    }

    /**
     * Builds <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb. For
     * example, package com.garronex.marpg at version 12 gives
     * .../Android/obb/com.garronex.marpg/main.12.com.garronex.marpg.obb. Returns null when the
     * package lookup throws.
     */
    private String getObbFilePath(Context context) {
        try {
            Log.d("bbt", "getObbFilePath : packetName=" + context.getPackageName());
            Log.d("bbt", "getObbFilePath : absolutePath=" + Environment.getExternalStorageDirectory().getAbsolutePath());
            Log.d("bbt", "getObbFilePath : versionCode=" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            return Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/Android/obb/" +
                    context.getPackageName() +
                    File.separator +
                    "main." +
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode +
                    "." +
                    context.getPackageName() +
                    ".obb";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
