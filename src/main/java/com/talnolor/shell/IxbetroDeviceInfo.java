/*
 * Static device lookups for the game: screen density, build model and version, a device UUID and
 * the SIM carrier name. init must store the activity before getDensity, getDensityDpi or
 * getCarrier, which reach the window or telephony service through it. The Build-based getters and
 * getUUid do not need it.
 */
package com.talnolor.shell;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixbetro.util.DeviceUUID;

/**
 * 设备; 渠道信息; 广告信息
 */
public class IxbetroDeviceInfo
{

    private static BaseActivity mAcitivity;

    public static void init(BaseActivity activity)
    {
        mAcitivity = activity;
    }

    public static float getDensity()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mAcitivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.density;
    }
    public static int getDensityDpi()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mAcitivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    public static String getManuFactuer(){
    	return Build.MANUFACTURER;
    }
    public static String getModel(){
    	return Build.MODEL;
    }
    
    public static String getSystemVer(){
    	return Build.VERSION.RELEASE;
    }
    
    public static String getUUid(){
    	return DeviceUUID.obtain(GameApplication.getContext()).getDeviceUUID();
    }
    
    public static String getCarrier(){
        TelephonyManager manager = (TelephonyManager) mAcitivity.getSystemService(Context.TELEPHONY_SERVICE);
        String optName = manager.getSimOperatorName();
		// A null operator name is replaced by a fixed fallback label.
		if(optName == null) optName = "未知运营商";
		return optName;
    }
}
