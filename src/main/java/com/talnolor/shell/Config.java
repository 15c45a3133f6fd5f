/*
 * Lazily built configuration singleton that takes its channel from the manifest's sdk_name
 * meta-data and exposes commonly used keys as final fields. GameApplication.getContext must return
 * a context before the first instance call. The fields are read once while the object is
 * constructed and never change afterwards, so code that needs a setting that may be updated, such
 * as QD_Code1, calls getString instead.
 */
package com.talnolor.shell;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixbetro.util.BasicConfig;

/**
 * 游戏统一读配置
 */
public class Config extends BasicConfig {


    public static Config instance(){
        if(_config == null){
            Context context = GameApplication.getContext();
            String sdkName = "";
            try
            {
                // Bundle.getString does not return meta-data stored as a number, so the int form
                // is tried next; an absent key then gives getInt's default of 0 and the channel
                // "0".
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if(appInfo != null && appInfo.metaData != null){
                    sdkName = appInfo.metaData.getString("sdk_name");
                }
                if( sdkName == null)
                    sdkName = String.valueOf(appInfo.metaData.getInt("sdk_name"));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            if(sdkName == null) sdkName = "";
            _config = new Config(context, "garronex_config", "raw", sdkName);
        }
        return _config;
    }

    public final String LoginSettingUrl = getString("LoginSettingUrl", "");  // 请求登录id服务器参数地址
    public final String BridgeUrl = getString("AuthUrl", "");
    public final String QD_Key = getString("QD_Key", "");
    public final String Game_Key = getString("Game_Key", "");
    public final String QD_Code1 = getString("QD_Code1","0");
    /**
     * A non-numeric QD_Code2 makes parseInt throw during construction, so the instance call fails.
     */
    public final int QD_Code2 = Integer.parseInt(getString("QD_Code2","0"));
    public final String Platform = getString("Platform", "");
    public final String Suffix = getString("Suffix", "");
    public final String QD_Name = getString("QD_Name", "nuknow");  //渠道名称

    public final String CreateOrderUrl = getString("CreateOrderUrl", "");//下单接口
    public final String QD_Property1 = getString("QD_Property1", "");
    public final String QD_Property2 = getString("QD_Property2", "");
    public final String NotifyExchargeUrl = getString("NotifyExchargeUrl", "");
    public final String ZoneKey = getString("ZoneKey","");

    private static Config _config;

    public Config(Context context, String fileName,String defType, String channel)
    {
        super(context, fileName, defType, channel);
    }
    public Config(Context context, String fileName,String defType)
    {
        super(context, fileName, defType);
    }
}
