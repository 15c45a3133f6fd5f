/*
 * Acts as the SDK's single entry object, a lazily created singleton that starts the SDK, runs
 * login, logout, account switching and payment, and relays results to the game through one
 * TSdkCallback with numeric codes. Startup is a chain: init posts work to the main thread, which
 * requests permissions, then finishInit loads the channel XML files from assets, starts the
 * tracking channels, asks the server to initialise, and on its answer starts the core channels.
 * Public fields such as isLogin, loggedOut and isNoticeShowing hold the login and notice state,
 * and the login, float-window and pay methods read them. Login results come back through the
 * LoginManager.LoginCallback methods onSuccess and onFailure.
 */
package com.brabevio.sdk.oversea.core.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.brabevio.sdk.oversea.core.api.PayInfo;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.channel.ChannelConfigParser;
import com.brabevio.sdk.oversea.core.channel.ChannelConfigs;
import com.brabevio.sdk.oversea.core.channel.ChannelManager;
import com.brabevio.sdk.oversea.core.channel.TRChannelType;
import com.brabevio.sdk.oversea.core.channel.ChannelComponent;
import com.brabevio.sdk.oversea.core.common.SDKConstants;
import com.brabevio.sdk.oversea.core.common.entity.InitData;
import com.brabevio.sdk.oversea.core.common.entity.RoleData;
import com.brabevio.sdk.oversea.core.common.entity.SDKChannelConfig;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.PayDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ExitDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.brabevio.sdk.oversea.core.floatwindow.utils.AccountStore;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.login.TLSdkAbsLogin;
import com.brabevio.sdk.oversea.core.manager.FloatWindowManager;
import com.brabevio.sdk.oversea.core.manager.LoginManager;
import com.brabevio.sdk.oversea.core.manager.PayManager;
import com.brabevio.sdk.oversea.core.pay.TRPayType;
import com.brabevio.sdk.oversea.core.permission.PermissionManager;
import com.brabevio.sdk.oversea.core.permission.PermissionWrapper;
import com.brabevio.sdk.oversea.core.share.TRSdkShare;
import com.brabevio.sdk.oversea.core.share.model.TRShareContent;
import com.brabevio.sdk.oversea.core.track.TRAbsTrack;
import com.brabevio.sdk.oversea.core.track.TRSdkTrack;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;
import com.brabevio.sdk.oversea.core.utils.ToastUtils;
import com.brabevio.sdk.oversea.onestore.pay.TROneStorePay;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * sdk 核心类，
 */
public class TSdkCore extends SdkAbsCore implements LoginManager.LoginCallback {
    /*单例实例*/
    private static TSdkCore instance = null;
    /*初始化时传递的上下文*/
    public Activity activity;
    /*游戏的pid*/
    public int pid;
    /*渠道标识*/
    public String channelMark;
    /*游戏版本号*/
    public String appVersion;
    /*回调*/
    public TSdkCallback callback;
    /*不同优化渠道的配置*/
    private SDKChannelConfig channelConfig = null;
    /*浮窗*/
    private FloatWindowManager floatManager;
    /*配置缓存*/
    public AccountStore configStore = null;
    /*最近一次投递到主线程的任务*/
    private Runnable pendingTask;
    /*加载框*/
    private com.brabevio.sdk.oversea.core.floatwindow.dialog.SmileDialog loadingDialog;
    /*登录成功后显示的弹框*/
    private com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog comeBackDialog;
    /*不同平台的渠道配置集合*/
    private final SortedMap<String, SortedMap<String, ChannelComponent>> channelConfigs = new TreeMap<>();
    /*是否已经登录，true =是*/
    public boolean isLogin = false;
    /**
     * Set true together with isLogin on login success, and cleared by userLogout and userSwitch.
     */
    public boolean isAuthorized= false;
    /**
     * Set by userLogout and userSwitch so that the next userLogin shows the full login dialog
     * (type 0) instead of logging in again with the saved login type.
     */
    public boolean loggedOut = false;
    /*主线程Handler*/
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /*初始化时返回的数据*/
    public InitData initData = null;
    /*标识登录是否等待*/
    public boolean loginPending = false;
    /*通过xml配置文件已经完成了channel的初始化，配置同时 true*/
    private boolean sdkInitialized = false;
    /*弹框显示，如果是true 不执行登录操作*/
    public boolean isNoticeShowing = false;
    /**
     * Set when userLogin is called while the update dialog blocks login; userLogin then returns
     * without showing anything.
     */
    public boolean deferredLogin = false;

    /*禁止外部直接构造对象*/
    private TSdkCore() {
    }

    /**
     * The method is synchronized so two threads calling at once cannot each create an instance;
     * every caller shares the fields of the one object.
     */
    public synchronized static TSdkCore getInstance() {
        if (instance == null) {
            instance = new TSdkCore();
        }
        return instance;
    }

    /**
     * 初始化支付等渠道
     */
    private void initChannels(int pid, String channelMark) {
        // Runs after the channel configs are loaded, because both answers call initCoreChannels,
        // which reads the CORE entries of channelConfigs. Core channels are started on failure
        // too, so they run even when the server init fails; only the result code differs (1001 or
        // 1002).
        com.brabevio.sdk.oversea.core.manager.InitManager.getInstance().requestInit(activity, pid, channelMark, appVersion, new com.brabevio.sdk.oversea.core.manager.InitManager.InitCallback() {
            @Override
            public void onInitSuccess() {
                FloatWindowManager.getInstance().recycleFloatWindow();
                initCoreChannels(activity, pid, channelMark, callback);
                // updateType 0 clears the notice flag without checking expiry; any other value
                // lets checkExpiry decide whether the update dialog blocks login.
                if (com.brabevio.sdk.oversea.core.config.SdkConfig.updateType == 0) {
                    isNoticeShowing = false;
                } else {
                    checkExpiry();
                }
                if (callback != null) {
                    callback.onResult(new SDKResult(1001, null, "init success"));
                }
            }

            @Override
            public void onInitFailure(String msg) {
                initCoreChannels(activity, pid, channelMark, callback);
                if (callback != null) {
                    callback.onResult(new SDKResult(1002, null, msg));
                }
            }
        });
    }

    /**
     * 请求初始化权限
     * @param pid
     * @param channelMark
     * @param activity
     */
    private void requestInitPermissions(final int pid, final String channelMark, final Activity activity) {
        // Only code 1005 continues the startup chain into finishInit. Code 1006 is passed on
        // unchanged, and every other code is reported as the init failure 1002. The init success
        // code 1001 is sent later, from initChannels.
        PermissionManager.getInstance().requestPermissions(this.activity, new TSdkCallback() {

            @Override
            public void onResult(SDKResult result) {
                switch (result.code) {
                    case 1005:
                        LogUtils.d("init permissions request success. called onFinish.");

                        finishInit(activity, pid, channelMark);
                        break;
                    case 1006:
                        LogUtils.d("init permissions request fail.");
                        if (callback != null) {
                            callback.onResult(new SDKResult(1006, null,
                                    "init permissions request fail"));
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(new SDKResult(1002, null,
                                    "init permissions request fail"));
                        }
                        break;
                }
            }
        });
    }

    /**
     * The order matters: loadChannelConfigs must fill channelConfigs before the TRACK lookup
     * below. The server init, notices and background image requests are only started, and they
     * answer later through their own callbacks.
     */
    private void finishInit(final Activity activity, final int pid, final String channelMark) {
        // 加载渠道配置信息
        loadChannelConfigs(activity);
        for (String channelName : getChannelsByType("TRACK").keySet()) {
            ((TRAbsTrack) ChannelManager.getChannelInstance(channelName, "TRACK")).init(activity);
        }
        /*初始化语言*/
        initLanguage();
        /*设置Aid*/
        fetchAdvertId(activity, new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                LogUtils.d("获取AID结束");
            }
        });
        initFloatManager(this.activity);
        // 向服务器请求初始化
        initChannels(pid, channelMark);
        /*获取公告*/
        com.brabevio.sdk.oversea.core.manager.NoticeManager.getInstance().fetchNotices(pid + "", channelMark);
        /*加载背景图*/
        fetchBackImage();
    }


    /**
     * 让基础渠道初始化
     */
    private void initCoreChannels(Activity activity, int pid, String channelMark, TSdkCallback callback) {
        // Each platform that lists a CORE component gets its SdkAbsCore instance started with the
        // game's pid, channel mark and callback. Instances that ChannelManager returns as null are
        // skipped.
        for (String channelName : getChannelsByType("CORE").keySet()) {
            SdkAbsCore sdkAbsCore = (SdkAbsCore) ChannelManager.getChannelInstance(channelName, "CORE");
            if (sdkAbsCore != null) {
                sdkAbsCore.init(activity, pid, channelMark, callback);/*相应的渠道实现*/
            }
        }
        // OneStore has no CORE module: its PAY module is started here, once the init answer gave its key.
        Object oneStorePay = ChannelManager.getChannelInstance("OneStore", "PAY");
        if (oneStorePay instanceof TROneStorePay) {
            ((TROneStorePay) oneStorePay).init(activity, callback);
        }
    }

    /**
     * 开始支付
     * @param info PayInfo
     */
    private void doPay(PayInfo info) {
        // Picks one pay type in a fixed priority: Google, then OneStore, then Oppo, and Web when
        // none of those flags is set. For example, with Google off and both OneStore and Web on,
        // OneStore is used. Google and OneStore need a currency and a cost in the PayInfo; without
        // them only a toast is shown and no payment starts.
        if (com.brabevio.sdk.oversea.core.config.SdkConfig.googlePayEnabled) {/*谷歌支付*/
            if (TextUtils.isEmpty(info.getCurrency()) || TextUtils.isEmpty(info.getCost())) {
                ToastUtils.showShort("please add the currency and product_name and cost in the PayInfo");
            } else {
                PayManager.getInstance().startPay(activity, info, TRPayType.Google);
            }
        } else if (com.brabevio.sdk.oversea.core.config.SdkConfig.oneStorePayEnabled) {/*OneStore 支付*/
            if (TextUtils.isEmpty(info.getCurrency()) || TextUtils.isEmpty(info.getCost())) {
                ToastUtils.showShort("please add the currency and product_name and cost in the PayInfo");
            } else {
                PayManager.getInstance().startPay(activity, info, TRPayType.OneStore);
            }
        } else if (com.brabevio.sdk.oversea.core.config.SdkConfig.oppoPayEnabled) {/*oppo支付*/
            PayManager.getInstance().startPay(activity, info, TRPayType.Oppo);
        } else {/*网页支付*/
            PayManager.getInstance().startPay(activity, info, TRPayType.Web);
        }
    }

    /**
     * 创建并初始化浮窗
     */
    private void initFloatManager(Activity activity) {
        // Keeps the shared FloatWindowManager in floatManager. Until this runs, the float-window
        // methods that check floatManager for null do nothing.
        floatManager = FloatWindowManager.getInstance();
        floatManager.init(activity);
    }

    /**
     * 初始化工具
     */
    private void initDeviceTools(Activity activity) {
        /*屏幕工具*/
        ScreenUtils.init(activity);
        /*日志打印*/
        LogUtils.d(new LogUtils.Builder().setDebug(isDebugBuild(activity)).setTag("turing").setFileLogEnabled(false).setHeadEnabled(true).setBorderEnabled(true).toString());
        /*配置存储*/
        configStore = new AccountStore(activity, "tr_sdk_config");
        /*加载框*/
        loadingDialog = new com.brabevio.sdk.oversea.core.floatwindow.dialog.SmileDialog(activity);
    }

    /**
     * 加载解析渠道配置文件
     */
    private void loadChannelConfigs(Context context) {
        // Every asset under "tsdk" whose name matches the pattern is parsed and merged into
        // channelConfigs. A file that fails to parse is logged and skipped, and the loop goes on
        // with the next file.
        try {
            for (String configFile : context.getAssets().list("tsdk")) {
                try {
                    // For example, "tsdk_channel_config_google.xml" matches, while "channel.xml"
                    // or a file with a different prefix is ignored.
                    if (configFile.matches("tsdk_channel_config_\\w*.xml")) {
                        ChannelConfigs configs
                                = ChannelConfigParser.parse(context.getAssets().open("tsdk" + File.separator + configFile));
                        if (configs != null) {
                            // putAll replaces whole entries, so a platform named in two files
                            // keeps only the map from the file parsed last.
                            channelConfigs.putAll(configs.getChannels());/*渠道映射的集合put*/
                        }
                    }
                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();
                    LogUtils.e("turing", String.format("Parse channel config file '%s' error: %s", configFile, e.getMessage()));
                }
            }
            // This is set true once the asset folder can be listed, even if single files fail to
            // parse or none match. It is false only when listing "tsdk" itself throws.
            // requestPermissions checks this flag.
            sdkInitialized = true;/*初始化结束*/
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("turing", "Load channel config error: " + e.getMessage());
            sdkInitialized = false;/*初始化失败*/
        }
    }

    /**
     * 获取背景图片
     */
    private void fetchBackImage() {
        /*获取pid 和 渠道号*/
        HashMap<String, String> params = new HashMap<>();
        // The pid is turned into a string because the request parameters are a String-to-String
        // map.
        params.put("p_id", "" + pid);
        params.put("channel_mark", this.channelMark);
        /*apiclient 发送请求*/
        ApiClient.getInstance().post(ApiUrls.outImgUrl, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate responseDate) {
                // Only ret == 1 with a non-empty body is used. Network failures and JSON errors
                // leave SdkConfig.exitImageUrl unchanged.
                if (responseDate.getRet() == 1 && !TextUtils.isEmpty(responseDate.getDate())) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseDate.getDate());
                        // optString gives an empty string when "back_img" is missing, so the exit
                        // image URL is then set to "".
                        String url = jsonObject.optString("back_img");
                        LogUtils.d("加载图片" + url);
                        com.brabevio.sdk.oversea.core.config.SdkConfig.exitImageUrl = url;
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    //sdk 语言设置初始化
    private void initLanguage() {
        // Only two cases change SDK_LANGUAGE: any English locale gives "en", and Chinese in Taiwan
        // gives "zh-Hant". Every other locale, for example zh_CN, leaves the value it already had.
        Locale locale = Locale.getDefault();
        LogUtils.d("本地语言 locale.getLanguage() -->" + locale.getLanguage() + ",locale.getCountry()-->" + locale.getCountry());
        if ("en".equals(locale.getLanguage())) {
            SDKConstants.SDK_LANGUAGE = "en";
        } else if (("TW".equals(locale.getCountry()) && ("zh".equals(locale.getLanguage())))) {
            SDKConstants.SDK_LANGUAGE = "zh-Hant";
        }
        LogUtils.d("本地语言 -->" + SDKConstants.SDK_LANGUAGE);
    }

    /*超过过期时间时显示更新弹框*/
    private void checkExpiry() {
        // Both values are compared in seconds since the epoch. For example, if expireTime is 1000
        // and the current time is 2000, the update dialog is shown and login is blocked through
        // isNoticeShowing.
        long expire = Long.valueOf(com.brabevio.sdk.oversea.core.config.SdkConfig.expireTime);
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        // updateCancelVisibility gets updateType after show(), so the dialog's cancel control
        // follows the server's update type.
        if (nowTime > expire) {
            com.brabevio.sdk.oversea.core.floatwindow.dialog.UpdateDialog updateDialog = new com.brabevio.sdk.oversea.core.floatwindow.dialog.UpdateDialog(activity);
            updateDialog.show();
            updateDialog.updateCancelVisibility(com.brabevio.sdk.oversea.core.config.SdkConfig.updateType);
            isNoticeShowing = true;
            return;
        }
        isNoticeShowing = false;
    }

    /**
     * 返回基础平台特定类型的渠道集合
     *
     * @param channelType 渠道类型
     * @return 指定平台渠道集合
     */
    public synchronized SortedMap<String, ChannelComponent> getChannelsByType(String channelType) {
        // An empty or null type gives an empty map instead of scanning.
        if (TextUtils.isEmpty(channelType)) {
            return new TreeMap<>();
        }
        // channelConfigs maps platform to (type to component). The result turns this around into
        // platform to component for one type, sorted by platform name. For example,
        // {Facebook:{LOGIN:c}, Google:{LOGIN:b, PAY:a}} with "LOGIN" gives {Facebook:c, Google:b}.
        synchronized (channelConfigs) {
            SortedMap<String, ChannelComponent> channels = new TreeMap<>();
            for (String platform : channelConfigs.keySet()) {
                SortedMap<String, ChannelComponent> configuredChannels = channelConfigs.get(platform);
                if (configuredChannels.containsKey(channelType)) {
                    channels.put(platform, configuredChannels.get(channelType));
                }
            }
            return channels;
        }
    }

    /**
     * Marks the user as logged in before showing the float window, because showFloatWindow only
     * shows it when isLogin is true. The type in the bundle tells ComeBackDialog which variant to
     * show. The game then gets code 2001 with the server's login result string.
     */
    public void onLoginSuccess(int type, String result, TSdkCallback callback) {
        hideLoading();
        isLogin = true;
        isAuthorized = true;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        new ComeBackDialog(this.activity, bundle).show();/*登录成功，弹出弹框*/
        showFloatWindow();/*展示浮窗*/
        if (callback != null) {
            callback.onResult(new SDKResult(2001, result, "login success"));/*通知回调*/
        }
    }

    /**
     * 展示退出游戏的dialog
     * @param activity
     */
    public void showExitDialog(final Activity activity) {
        // Choosing exit clears isLogin, sends code 1003, finishes the stored activity and ends the
        // process. Choosing continue does nothing.
        ExitDialog logoutDialog = new ExitDialog(activity);
        logoutDialog.setListener(new ExitDialog.ExitListener() {
            @Override
            public void onExit() {
                TSdkCore.this.isLogin = false;
                if (callback != null) {
                    callback.onResult(new SDKResult(1003, null, "exit Game"));
                }
                if (TSdkCore.this.activity != null) {
                    TSdkCore.this.activity.finish();
                }
                // System.exit(0) ends the process right after the callback, so any work the game
                // starts inside the 1003 callback must be synchronous to run at all.
                System.exit(0);
            }

            @Override
            public void onContinue() {
            }
        });
        logoutDialog.show();
    }

    /**
     * 用户***初始化时不会***调用该方法
     *
     * 该方法仅适用于用户初始化后再要求android6.0权限的场景
     *
     * 例如游戏本身没有麦克风权限，但是进行游戏的多人语音通话时,需要麦克风权限
     */
    public void requestPermissions(final Activity activity, final TSdkCallback callback,
                                    final PermissionWrapper... permissionWrappers) {
        // Runs on the main thread through postOnMain. It answers 1004 and stops when the channel
        // config folder could not be listed.
        postOnMain(new Runnable() {
            @Override
            public void run() {
                if (!sdkInitialized) {
                    if (callback != null) {
                        callback.onResult(new SDKResult(1004, null,
                                "Sdk not initialized"));
                    }
                    return;
                }
                // The cache is cleared first, so this request adds only the wrappers given here,
                // unlike addPermissions, which adds without clearing.
                PermissionManager.getInstance().clearCache();
                PermissionManager.getInstance().addPermissionWarppers(Arrays.asList(permissionWrappers));
                PermissionManager.getInstance().requestPermissions(activity, callback);
            }
        });
    }

    /**
     * 登录具体渠道
     * @param activity Activity
     * @param channel 渠道名字
     * @param callback 回调
     */
    public void loginWithChannel(Activity activity, String channel, TSdkCallback callback) {
        // Looks up the LOGIN component registered under the given channel name. An unknown name
        // gives code 2002 with that name in the message instead of a login attempt.
        TLSdkAbsLogin loginChannel = (TLSdkAbsLogin) com.brabevio.sdk.oversea.core.channel.ChannelManager.getChannelInstance(channel, "LOGIN");
        if (loginChannel == null) {
            if (callback != null) {
                callback.onResult(new SDKResult(2002, null, String.format("Unsupported login channel: %s", channel)));
            }
            return;
        }
        loginChannel.login(activity, callback);
    }

    /**
     * 用户分享
     *
     * @param cmType   分享平台类型
     * @param shareContent 分享内容
     */
    public void shareContent(Activity activity, String cmType, TRShareContent shareContent){
        // The result goes to the callback given at init, not to a callback given per call.
        TRSdkShare.getInstance().share(activity, cmType, shareContent, callback);
    }
    /**
     * 获取广告id
     * @param mContext Context
     * @param tSdkCallback 回调方法
     */
    public void fetchAdvertId(final Context mContext, final TSdkCallback tSdkCallback) {
        // The ad id is cached under "mobile_aid" in the same "tr_sdk_config" store that
        // initDeviceTools opens. After the first successful lookup, later calls answer at once
        // from the cache.
        final AccountStore store = new AccountStore(mContext, "tr_sdk_config");
        String adId = store.getString("mobile_aid", "");/*首先查看本地是否存在*/
        // The lookup runs as an AdvertIdTask started from a new thread. A non-empty id is stored
        // and reported as 200 with the id; an empty or null id is reported as 400 and nothing is
        // stored.
        if (TextUtils.isEmpty(adId)) {/*没有的话，发起请求*/
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    new AdvertIdTask(mContext, new TSdkCallback() {
                        @Override
                        public void onResult(@NonNull SDKResult sdkResult) {
                            if (TextUtils.isEmpty(sdkResult.data)) {
                                if (tSdkCallback != null) {
                                    tSdkCallback.onResult(new SDKResult(400, null, "error"));
                                }
                            } else {
                                store.putString("mobile_aid", sdkResult.data);
                                if (tSdkCallback != null) {
                                    tSdkCallback.onResult(new SDKResult(200, sdkResult.data, "success"));
                                }
                            }
                        }
                    }).execute();
                }
            };
            new Thread(runnable).start();
        } else {
            if (tSdkCallback != null) {/*直接回调方法*/
                // A cached id is reported synchronously, so the callback runs before fetchAdvertId
                // returns.
                tSdkCallback.onResult(new SDKResult(200, adId, "Get adId success from shared preference cache"));
            }
        }
    }

    /**
     * 统一化事件上报方法
     *
     * @param channel 渠道对象
     * @param event 事件类型
     * @param params 事件参数
     */
    public void trackEvent(TRChannelType channel, String event, Map<String, Object> params) {
        // Passes the event straight to TRSdkTrack, with no login or init check here.
        TRSdkTrack.getInstance().eventTracking(channel, event, params);
    }

    /**
     * Handler.post always queues the task, even when called on the main thread, so the runnable
     * runs on a later pass of the main looper. pendingTask holds only the most recent task posted.
     */
    public void postOnMain(Runnable runnable) {
        pendingTask = runnable;
        mainHandler.post(runnable);
    }

    @Override
    public void onSuccess(String result, int responseType) {
        // Turns the LoginManager response type into the matching ComeBackDialog type. For example,
        // TYPE_GOOGLE gives TYPE_BIND_OR_SET. An unknown response type returns early, so no 2001
        // result is sent for it.
        int type;
        if (responseType == LoginManager.TYPE_ACCOUNT) {
            type = ComeBackDialog.TYPE_SWITCH_ACCOUNT;
        } else if (responseType == LoginManager.TYPE_FACEBOOK) {
            type = ComeBackDialog.TYPE_BIND_ACCOUNT;
        } else if (responseType == LoginManager.TYPE_GOOGLE) {
            type = ComeBackDialog.TYPE_BIND_OR_SET;
        } else if (responseType == LoginManager.TYPE_ACCOUNT_PWD) {
            type = ComeBackDialog.TYPE_SET_PWD;
        } else {
            return;
        }
        onLoginSuccess(type, result, callback);
    }

    /**
     * 添加需要请求的权限
     *
     * @param permissionWrappers 权限
     */
    public void addPermissions(final PermissionWrapper... permissionWrappers) {
        // Adds to PermissionManager's list without clearing it, so wrappers from several calls
        // build up.
        PermissionManager.getInstance().addPermissionWarppers(Arrays.asList(permissionWrappers));
    }

    /**
     * 该方法由外层框架代码调用，基础平台不建议调用。
     */
    public boolean handleBackKey(Activity activity, int keyCode, KeyEvent event) {
        // Only the back key is handled here: it opens the exit dialog and returns false. Every
        // other key returns true.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            showExitDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * The first argument is used as the outer key of channelConfigs and the second as the inner
     * key. Empty or null arguments give false without locking.
     */
    public synchronized boolean hasChannel(String channelType, String channelName) {
        if (TextUtils.isEmpty(channelType) || TextUtils.isEmpty(channelName)) {
            return false;
        }
        synchronized (channelConfigs) {
            return channelConfigs.containsKey(channelType) && channelConfigs.get(channelType).containsKey(channelName);
        }
    }

    /**
     * Uses the same key order as hasChannel. It gives null for empty arguments or a missing outer
     * key, and the inner map's get result otherwise.
     */
    public synchronized ChannelComponent getChannel(String channelType, String channelName) {
        if (TextUtils.isEmpty(channelType) || TextUtils.isEmpty(channelName)) {
            return null;
        }
        synchronized (channelConfigs) {
            if (channelConfigs.containsKey(channelType)) {
                return channelConfigs.get(channelType).get(channelName);
            }
            return null;
        }
    }

    /**
     * Both conditions are needed: the server switch floatWindowSwitch must be 1 and a user must be
     * logged in.
     */
    public void showFloatWindow() {
        boolean isShow = (com.brabevio.sdk.oversea.core.config.SdkConfig.floatWindowSwitch == 1) && isLogin;// 浮窗开关打开，并且已经登录
        if (floatManager != null && isShow) {
            floatManager.showFloatWindow();
        }
    }

    /**
     * 展示浮窗
     */
    @Override
    public void showFloatStore(boolean isShow) {
        // Changes only visibility and leaves login state alone. It does nothing before
        // initFloatManager has run.
        if (floatManager != null) {
            floatManager.setFloatWindowVisible(isShow);
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void onFailure(String msg) {
        // Clears login state and falls back to the full login dialog (type 0), so a failed
        // automatic login lets the user choose a method by hand.
        hideLoading();
        isLogin = false;
        showLoginByType(0);/*登录失败*/
    }

    /**
     * 根据传入的上下文，判断当前是否为调试版本,根据manifest中的配置信息来确定。
     */
    public boolean isDebugBuild(Context context) {
        // FLAG_DEBUGGABLE follows the manifest's android:debuggable setting. initDeviceTools
        // passes this result into the log settings.
        boolean isDebug = ((context.getApplicationInfo() != null)
                && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
        Log.d("turing", "是否为debug -->" + isDebug);
        return isDebug;
    }

    /**
     * 登录
     * @param type 0，1，2，3，5，6 判断不同的登录类型，对应着不同的弹框展示
     */
    private void showLoginByType(int type) {
        // Types 1 to 6 show the loading dialog before the async login. onSuccess and onFailure
        // hide it again through onLoginSuccess or onFailure.
        if (type == 0) {/*正常登录*/
            // Type 0 shows the LoginDialog. Its success listener only shows a ComeBackDialog kept
            // in comeBackDialog; this path does not set isLogin or send a result code.
            LoginDialog loginDialog = new LoginDialog(activity);

            loginDialog.setListener(new LoginDialog.LoginListener() {/*登录弹框的listener*/
                @Override
                public void onLoginSuccess(int responseType, Bundle data) {
                    // The bundle from the dialog is passed on as is, so the dialog decides which
                    // ComeBackDialog variant appears.
                    TSdkCore.this.comeBackDialog = new ComeBackDialog(activity, data);
                    TSdkCore.this.comeBackDialog.show();/*登录成功，弹出弹框*/
                }

                @Override
                public void onLoginFail(String msg) {
                }
            });
            loginDialog.show();
        }
        else if (type == 1) {/*上次账号登录*/
            /*展示登陆请求的弹框*/
            showLoading();
            // Types 1, 2, 3, 5 and 6 pass this object as the LoginCallback, so results come back
            // to onSuccess or onFailure. Any other value, for example 4, shows nothing and starts
            // no login.
            LoginManager.getInstance().loginByLastAccount(this);
        } else if (type == 2) {/*设备登录*/
            showLoading();
            LoginManager.getInstance().loginByDevice(activity, this);
        } else if (type == 3) {/*facebook 登录*/
            showLoading();
            LoginManager.getInstance().loginChannel(activity, "Facebook", this);
        } else if (type == 5) {
            showLoading();
            LoginManager.getInstance().loginChannel(activity, "Line", this);
        } else if (type == 6) {
            showLoading();
            LoginManager.getInstance().loginChannel(activity, "Google", this);
        }
    }

    /**
     * Unlike the other float-window methods, this one does not check floatManager for null first.
     */
    public void hideFloatWindow() {
        floatManager.hideFloatWindow();
    }


    /*配置存储*/
    public AccountStore getConfigStore() {
        return configStore;
    }

    /**
     * 注销
     */
    @Override
    public void dispose() {
        // Ends the float window and every CORE channel instance named in channelConfigs. The CORE
        // channels are found again from the loaded config, so the same set that initCoreChannels
        // started is disposed.
        super.dispose();
        isLogin = false;
        if (floatManager != null) {
            floatManager.release();
        }

        for (String channelName : getChannelsByType("CORE").keySet()) {
            SdkAbsCore core = (SdkAbsCore) ChannelManager.getChannelInstance(channelName, "CORE");
            if (core != null) {
                core.dispose();
            }
        }
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        /*判断加载框是否在显示*/
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            // The isShowing check keeps repeated calls from showing the dialog twice. The message
            // text comes from the "turing_sdk_login_ing" string resource.
            loadingDialog.show();
            loadingDialog.showMessage(ResourcesUtils.getString("turing_sdk_login_ing", activity));
        }
    }

    /**
     * 进入游戏
     */

    @Override
    public void enterGame(RoleData data) {
        // Records the role as the current PayInfo in PayManager, using the pid from init rather
        // than a value from the role.
        LogUtils.d("enterGame  role -->" + data.toString());
        PayInfo info = new PayInfo();
        info.setSid(data.getSid());
        info.setRoleName(data.getName());
        info.setPid(pid);// 我们代码传入的pid
        info.setLevel(data.getLevel());
        info.setRoleId(data.getRoleId());
        // An empty or null remark is replaced by "a", so PayInfo never holds an empty remark from
        // this path.
        info.setRemark("".equals(data.getRemark()) || TextUtils.isEmpty(data.getRemark()) ? "a" : data.getRemark());
        info.setChannel_mark(data.getChannel_mark());

        PayManager.getInstance().setPayInfo(info);
    }

    /**
     * 隐藏取消加载框
     */
    public void hideLoading() {
        /*加载框在显示着*/
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Safe to call when no dialog is showing; the isShowing check makes it do nothing
            // then.
            loadingDialog.dismiss();
        }
    }

    /**
     * 调用该方法以处理权限请求回调。
     * <p>
     */
    @Override
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The activity's permission result must be forwarded here, or PermissionManager never
        // learns the user's answer and the init chain never reaches finishInit.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * activity：activity的上下文引用
     * pid：　          product id， 对应商城和后台的产品id
     * channelMark：游戏渠道对应的标识
     * callback：    初始化回调接口
     */
    @Override
    public void init(final Activity activity, final int pid, final String channelMark,final TSdkCallback callback) {
        // All fields are set on the main thread before the permission request, because the later
        // steps read callback, activity, pid and channelMark from these fields.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TSdkCore.this.callback = callback;
                TSdkCore.this.activity = activity;
                TSdkCore.this.pid = pid;
                TSdkCore.this.channelMark = channelMark;
                TSdkCore.this.appVersion = TSdkCore.getVersionName(activity);/*获取版本号*/
                initDeviceTools(activity);// 日志打印: 配置存储，加载框
                requestInitPermissions(pid, channelMark, activity);// 权限的申请
            }
        };
        // Returns at once; the game hears about init only through the callback, with 1001, 1002 or
        // 1006.
        postOnMain(runnable);/*在主线程执行runnable*/
    }

    /**
     * 销毁回调方法
     */
    @Override
    public void onDestory() {
        // dispose runs before the parent class's onDestory, so the float window and the core
        // channels are released first.
        dispose();
        super.onDestory();
    }

    /**
     * activity的onResume方法
     */
    @Override
    public void onResume() {
        // The float window is shown again only for a logged-in user whose window was visible
        // before.
        if (isLogin) {
            if (floatManager.wasFloatWindowVisible()) {
                showFloatWindow();
            }
        }
    }

    /**
     * 支付
     * @param payInfo   支付信息对象
     */
    @Override
    public void pay(PayInfo payInfo) {
        // Two checks come before any payment: no login gives 5002 and a toast, and no enabled pay
        // method gives 5002 with a different message.
        LogUtils.d("TSdkCore -->pay(),isLogin -->" + isLogin + ",PayInfo -->" + payInfo.toString());
        if (!isLogin) {
            if (callback != null) {
                callback.onResult(new SDKResult(5002, null, "please login first"));
            }
            ToastUtils.showShort("please login first");
            return;
        }
        if (!(com.brabevio.sdk.oversea.core.config.SdkConfig.googlePayEnabled ||
                com.brabevio.sdk.oversea.core.config.SdkConfig.oneStorePayEnabled ||
                com.brabevio.sdk.oversea.core.config.SdkConfig.webPayEnabled ||
                com.brabevio.sdk.oversea.core.config.SdkConfig.oppoPayEnabled)) {
            if (callback != null) {
                callback.onResult(new SDKResult(5002, null, "没有支付方式，请联系运营"));
            }
            ToastUtils.showShort("没有支付方式，请联系运营");
            return;
        }
        // The PayInfo is stored before choosing a path, so PayDialog and doPay both work from the
        // same current order.
        PayManager.getInstance().setPayInfo(payInfo);
        /*------若是google支付，需要弹框------*/
        if (payInfo.getLevel() >= com.brabevio.sdk.oversea.core.config.SdkConfig.storedMinLevel && com.brabevio.sdk.oversea.core.config.SdkConfig.storedMinLevel > 0 && com.brabevio.sdk.oversea.core.config.SdkConfig.googlePayEnabled && com.brabevio.sdk.oversea.core.config.SdkConfig.webPayEnabled) {
            /*支付弹框*/
            PayDialog payDialog = new PayDialog(activity);
            // The dialog path is used only when storedMinLevel is above 0, the role level reaches
            // it, and both Google and Web pay are enabled. For example, with storedMinLevel 10 and
            // level 12 the dialog appears; with storedMinLevel 0 it never does.
            payDialog.setPayInfo(payInfo);
            payDialog.show();
            return;
        }
        // Any other case goes straight to doPay, which picks the pay type by priority.
        doPay(payInfo);
    }

    /**
     * 用户角色升级
     */
    @Override
    public void upGradeRole(RoleData role) {
        // Works like enterGame: it replaces the current PayInfo with the role's new data, and the
        // level is what pay later compares with storedMinLevel.
        LogUtils.d("upGradeRole  role -->" + role.toString());
        PayInfo info = new PayInfo();
        info.setSid(role.getSid());
        info.setRoleName(role.getName());
        info.setPid(pid);
        info.setLevel(role.getLevel());
        info.setRoleId(role.getRoleId());
        // An empty or null remark becomes "a", as in enterGame.
        info.setRemark("".equals(role.getRemark()) || TextUtils.isEmpty(role.getRemark()) ? "a" : role.getRemark());
        info.setChannel_mark(role.getChannel_mark());

        PayManager.getInstance().setPayInfo(info);
    }

    /*可供外部调取的登录逻辑*/
    @Override
    public void userLogin(Activity activity) {
        // While the update dialog is up (isNoticeShowing is set by checkExpiry), login is not
        // started and only deferredLogin is set.
        if (isNoticeShowing) {
            deferredLogin = true;
            return;
        }
        this.activity = activity;
        // Lets login work even if it is called before init has finished its main-thread setup, by
        // creating the store and loading dialog here.
        if (configStore == null) {
            initDeviceTools(activity);
        }
        // After logout or an account switch, the saved login type is ignored and the full dialog
        // is shown.
        if (loggedOut) {
            loginPending = false;
            showLoginByType(0);/*由登录类型决定弹出哪个页面*/
            return;
        }
        if (configStore != null) {
            // The saved "login_type" picks the automatic login method; a missing value gives 0,
            // the full login dialog.
            int loginType = configStore.getInt("login_type", 0);
            loginPending = false;
            showLoginByType(loginType);
        } else {
            loginPending = false;
            showLoginByType(0);/*正常的逻辑*/
        }

    }

    /**
     * 注销账号
     */
    @Override
    public void userLogout() {
        // Clears both login flags and sets loggedOut, so the next userLogin shows the full dialog.
        // The float window is hidden before code 2010 is sent.
        hideFloatWindow();
        isLogin=false;
        isAuthorized=false;
        loggedOut= true;
        if (callback != null) {
            callback.onResult(new SDKResult(2010, null, "logout success"));
        }
    }
    /**
     * 切换账号
     */
    @Override
    public void userSwitch(Activity activity) {
        // Switching only works from a logged-in state; otherwise the result is 2005. On success,
        // 2004 is sent before userLogin shows the login dialog, because loggedOut is set first.
        if (isLogin) {
            this.isAuthorized = false;
            hideFloatWindow();
            isLogin = false;
            if (callback != null) {
                callback.onResult(new SDKResult(2004, null, "switch success"));
            }
            // This flag is what makes the following userLogin skip automatic login.
            this.loggedOut = true;
            userLogin(activity);
        } else if (callback != null) {
            callback.onResult(new SDKResult(2005, null, "please login"));
        }
    }

    /*获取版本号*/
    public static String getVersionName(Context context) {
        // Reads the versionName of the running package; init stores it in appVersion.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null when the package cannot be found, so appVersion can be null.
            return null;
        }
    }

    /*获取广告id*/
    private static class AdvertIdTask extends AsyncTask<Void, Void, String> {

        /**
         * Holds the Context from the time of the call so that doInBackground can pass it to
         * AdvertisingIdClient.
         */
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private TSdkCallback callback;

        /**
         * The callback gets 200 with the id or 400 with null, from onPostExecute.
         */
        AdvertIdTask(Context context, TSdkCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The Play services lookup blocks, so it runs in doInBackground and not on the calling
            // thread.
            String advertId = null;

            AdvertisingIdClient.Info adInfo = null;
            try {
                // If Play services is missing, needs repair, or the I/O fails, the error is
                // printed and adInfo stays null.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // A null adInfo gives a null id, which onPostExecute reports as failure code 400.
                advertId = adInfo != null ? adInfo.getId() : null;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return advertId;
        }

        @Override
        protected void onPostExecute(String advertId) {
            // An empty string and null are both treated as failure by TextUtils.isEmpty.
            LogUtils.d("advertId :" + advertId);
            if (callback != null) {
                if (TextUtils.isEmpty(advertId)) {
                    callback.onResult(new SDKResult(400, advertId, "Get advertising id failed"));
                } else {
                    callback.onResult(new SDKResult(200, advertId, "Get advertising id success"));
                }
            }
        }
    }
}
