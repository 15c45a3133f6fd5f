/*
 * Adapter that hands init and dispose to the GoogleCoreImpl instance and reports whether Google
 * Play services are usable on the device.
 */
package com.brabevio.sdk.oversea.google_v3.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.core.SdkAbsCore;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

public class TRGoogleCore extends SdkAbsCore {

    @Override
    public void dispose() {
        GoogleCoreImpl.getInstance().dispose();
    }

    @Override
    public void init(Activity activity, int pid, String channelMark, TSdkCallback tSdkCallback) {
        LogUtils.d("google 初始化");
        GoogleCoreImpl.getInstance().init(activity,pid,channelMark,tSdkCallback);
    }

    @Override
    public boolean isGooglePlayServiceAvailable(Context context){
            if(context != null){
                // Only ConnectionResult.SUCCESS counts as available. Other statuses, such as
                // missing, disabled or update-required services, return false, and so does a null
                // context.
                return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
            }else {
                return  false;
            }
    }
}
