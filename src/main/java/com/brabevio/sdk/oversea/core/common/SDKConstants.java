/*
 * Shared constants: the pattern for channel config file names, the channel and module name
 * strings, the asset folder name, the SDK version, and the size scales for dialogs and the
 * floating window.
 */
package com.brabevio.sdk.oversea.core.common;

public class SDKConstants {
    /**
     * \\w matches letters, digits and underscore, so tsdk_channel_config_google.xml matches, but a
     * suffix containing a hyphen would not.
     */
    public static final String SDK_CHANNEL_CONFIG_FILE_REGULAR_EXPRESSION = "tsdk_channel_config_\\w*.xml";
    //下面是各个渠道的 Channel名字
    public static final String CHANNEL_GOOGLE   = "Google";
    /**
     * Channel names are case-sensitive strings; where they serve as ChannelConfigs keys, TreeMap
     * compares them with String.compareTo.
     */
    public static final String CHANNEL_FACEBOOK = "Facebook";
    public static final String CHANNEL_LINE     = "Line";
    public static final String CHANNEL_ONESTORE = "OneStore";
    public static final String CHANNEL_KOCHAVA = "Kochava";
    public static final String CHANNEL_APPSFLYER = "Appsflyer";
    public static final String CHANNEL_OPPO = "OPPO";
    public static final String TLSDK_VERSION = "1.4.0";

    //使用的模块名字
    public static final String MODULE_CORE  = "CORE";
    public static final String MODULE_LOGIN = "LOGIN";
    public static final String MODULE_PAY   = "PAY";
    public static final String MODULE_SHARE = "SHARE";
    public static final String MODULE_TRACK = "TRACK";

    public static final String TSDK_ASSETS_RES_FOLDER = "tsdk";
    /**
     * Unlike the rest, this field is neither final nor constant: it starts empty and any code may
     * reassign it.
     */
    public static String SDK_LANGUAGE = "";

    //dialog view landscape scale
    public static final float DIALOG_LANDSCAPE_WIDTH_SCALE = 0.5f;
    public static final float DIALOG_LANDSCAPE_HEIGHT_SCALE = 0.5f;

    //floating window flow landscape scale
    public static final float FLOW_WINDOW_LANDSCAPE_WIDTH_SCALE = 0.5f;
    public static final float FLOW_WINDOW_LANDSCAPE_HEIGHT_SCALE = 0.8f;

    //floating window flow vertical scale
    public static final float FLOW_WINDOW_PORTRAIT_WIDTH_SCALE = 0.8f;
    public static final float FLOW_WINDOW_PORTRAIT_HEIGHT_SCALE = 0.5f;
}
