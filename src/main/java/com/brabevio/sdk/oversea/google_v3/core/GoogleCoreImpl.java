/*
 * Lazily created core that sets up Google services. init builds and connects the sign-in client
 * and then initializes Google Play payments; dispose tears payments down. Both payment calls go
 * through a new TLGooglePay, which only forwards to GooglePayManager.getInstance().
 */
package com.brabevio.sdk.oversea.google_v3.core;

import android.app.Activity;

import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.core.SdkAbsCore;
import com.brabevio.sdk.oversea.google_v3.login.GoogleLoginImpl;
import com.brabevio.sdk.oversea.google_v3.pay.TLGooglePay;

public class GoogleCoreImpl extends SdkAbsCore {


    private GoogleCoreImpl(){}

    public static GoogleCoreImpl getInstance(){
        synchronized (GoogleCoreImpl.class){
            if(instance==null){
                instance = new GoogleCoreImpl();
            }
            return instance;
        }
    }


    private static GoogleCoreImpl instance = null;


    @Override
    public void dispose() {
        new TLGooglePay().dispose();
    }

    @Override
    public void init(Activity activity, int pid, String channelMark,  TSdkCallback tSdkCallback) {
        // Builds the client and starts connecting it; login depends on this client existing.
        GoogleLoginImpl.getInstance().initClient(activity,tSdkCallback);
        new TLGooglePay().initialize(activity,tSdkCallback);
    }
}
