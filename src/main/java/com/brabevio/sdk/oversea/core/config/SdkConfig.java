package com.brabevio.sdk.oversea.core.config;

// SDK配置
public class SdkConfig {
    /**
     * Process-wide mutable state with no locking. Each field starts at the value given here: modes
     * at 1, counters at 0, strings empty and ready flags false.
     */
    public static int loginMode = 1;
    public static int payMode = 1;
    public static int shareMode = 1;
    public static int trackMode = 1;
    public static int noticeMode = 1;

    public static int loginCount = 0;
    public static int payCount = 0;
    public static int shareCount = 0;

    public static String loginToken = "";
    public static String payToken = "";
    public static int retryCount = 0;
    public static String userName = "";
    public static int sessionMode = 1;
    public static String accountId = "";
    public static String orderId = "";

    public static boolean loginReady = false;
    public static boolean payReady = false;
    public static boolean shareReady = false;
    public static boolean trackReady = false;

    public static String languageCode = "";
    public static String regionCode = "";
    public static int errorCode = 0;
}
