/*
 * Holds SDK-wide settings and state as public static fields that any code can read and assign
 * directly, with no accessors and no locking. Values last for the life of the process and start
 * from the defaults written here: modes at 1, counters and switches at 0, strings empty and flags
 * false.
 */
package com.brabevio.sdk.oversea.core.config;

// SDK配置
public class SdkConfig {
    public static int loginMode = 1;
    public static int payMode = 1;
    public static int shareMode = 1;
    public static int trackMode = 1;
    public static int noticeMode = 1;

    /**
     * Counters start at 0 in each process; no code in this class resets them.
     */
    public static int loginCount = 0;
    public static int payCount = 0;
    public static int shareCount = 0;

    /**
     * Strings start as "" rather than null, so an unset value passes a null check; test for
     * emptiness instead.
     */
    public static String loginToken = "";
    public static String payToken = "";
    public static int retryCount = 0;
    public static String userName = "";
    public static int sessionMode = 1;
    public static String accountId = "";
    public static String orderId = "";

    /**
     * Readiness flags start as false, and code reading them gets false until something assigns
     * true.
     */
    public static boolean loginReady = false;
    public static boolean payReady = false;
    public static boolean shareReady = false;
    public static boolean trackReady = false;

    public static String languageCode = "";
    public static String regionCode = "";
    public static int errorCode = 0;

    // 初始化开关 (addInitialSwitch): 0 关闭 1 开启
    public static int facebookLoginSwitch = 0;
    public static int googleLoginSwitch = 0;
    public static int fansSwitch = 0;
    public static int accountSwitch = 0;
    public static int floatWindowSwitch = 0;
    public static int packageSwitch = 0;
    public static int serviceSwitch = 0;
    public static int storedSwitch = 0;
    /**
     * limit_level: the role level from which the pay dialog and the float ball's top-up entry are
     * offered; 0 offers neither.
     */
    public static int storedMinLevel = 0;
    public static String fanUrl = "";
    public static String gameName = "";
    public static String oneStoreKey = "";

    // 版本更新: updateType 0 不检查; expireTime 为秒级时间戳
    public static int updateType = 0;
    public static String updateUrl = "";
    public static String updateContent = "";
    /**
     * The timestamp is held as text, so comparing it with a clock needs parsing first.
     */
    public static String expireTime = "";

    // 支付方式 (in_permission)
    public static boolean webPayEnabled = false;
    public static boolean googlePayEnabled = false;
    public static boolean oneStorePayEnabled = false;
    public static boolean oppoPayEnabled = false;

    // 退出弹框图片
    public static String exitImageUrl = "";
    public static String exitTargetUrl = "";
}
