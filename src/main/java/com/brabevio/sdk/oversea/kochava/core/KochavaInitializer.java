/*
 * A lazily created singleton that configures the Kochava tracker once an Activity is available.
 * init keeps the Activity, builds the tracker configuration from the application context, reads
 * the app GUID from the string resource named kochava_app_guid, and turns tracker logging off.
 */
package com.brabevio.sdk.oversea.kochava.core;

import android.app.Activity;

import com.kochava.base.Tracker;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

public class KochavaInitializer {
    private static KochavaInitializer instance;
    private KochavaInitializer(){
    }
    public static KochavaInitializer getInstance() {
        // Takes the lock on every call, so concurrent first calls share one instance.
        synchronized (KochavaInitializer.class) {
            if (instance == null) {
                instance = new KochavaInitializer();
            }
            return instance;
        }
    }
    private Activity activity;
    public void init(Activity mActivity,  int versionCode, String apiKey, TSdkCallback mCallback){
        activity = mActivity;
        Tracker.configure(new Tracker.Configuration(mActivity.getApplicationContext()).setAppGuid(ResourcesUtils.getString("kochava_app_guid",mActivity)).setLogLevel(Tracker.LOG_LEVEL_NONE));
        LogUtils.d("Kochava 初始化");
    }
}
