package com.brabevio.sdk.oversea.core.share;

import android.app.Activity;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.share.model.TRShareContent;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

/**
 * Sharing. This build has no SHARE module (no channel config file registers one), so every share
 * is answered with 3002.
 */
public class TRSdkShare {
    private static TRSdkShare instance;

    private TRSdkShare() {
    }

    public static TRSdkShare getInstance() {
        synchronized (TRSdkShare.class) {
            if (instance == null) {
                instance = new TRSdkShare();
            }
            return instance;
        }
    }

    public void share(Activity activity, String cmType, TRShareContent content, TSdkCallback callback) {
        LogUtils.d("share -->" + cmType + ", " + content);
        if (callback != null) {
            callback.onResult(new SDKResult(3002, null, String.format("Unsupported share channel: %s", cmType)));
        }
    }
}
