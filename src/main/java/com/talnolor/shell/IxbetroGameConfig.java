/*
 * Static accessors over Config.instance(), so every call shares the one lazily built config. Some
 * return fields fixed when Config was constructed. getQDCode1, getAppKey, the two flag checks and
 * the generic getters call getString on each call instead.
 */
package com.talnolor.shell;

/**
 * IxbetroGameConfig
 */
public class IxbetroGameConfig {

// ------------------------------ FIELDS ------------------------------

    private static BaseActivity mAcitivity = null;

// -------------------------- STATIC METHODS --------------------------


    public static void init(BaseActivity activity)
    {
        mAcitivity = activity;
    }

    public static String getBridgeUrl()
    {
        return Config.instance().BridgeUrl;
    }

    public static String getLoginSettingUrl()
    {
        return Config.instance().LoginSettingUrl;
    }

    public static String getQDCode1()
    {
        // Prefers the current QD_Code1 setting and falls back to the value read at construction.
        return Config.instance().getString("QD_Code1", ""+Config.instance().QD_Code1);
    }

    public static int getQDCode2()
    {
        return Config.instance().QD_Code2;
    }

    public static String getGameKey()
    {
        return Config.instance().Game_Key;
    }

    public static String getPlatform(){ return Config.instance().Platform; }

    public static String getQDKey(){ return Config.instance().QD_Key; }

    public static String getSuffix(){ return Config.instance().Suffix; }

    public static String getAppKey(){ return Config.instance().getString("QD_Property2", ""); }

    public static boolean needShowCustomTopupView() {
        // Boolean.valueOf is true only for the text true, in any letter case, so a missing or
        // misspelled flag means false.
        return Boolean.valueOf(Config.instance().getString("Is_ShowCustomTopupView", "false"));
    }

    public static boolean needShowUserCenter() {
        return Boolean.valueOf(Config.instance().getString("Is_ShowUserCenter", "false"));
    }

    public static String getStringConfig(String key){
        return Config.instance().getString(key, "");
    }

    public static int getIntConfig(String key) {
        // Any non-numeric string, including the empty default, makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(Config.instance().getString(key,""));
    }

    public static boolean getBooleanConfig(String key) {
        return Boolean.valueOf(Config.instance().getString(key, ""));
    }
}
