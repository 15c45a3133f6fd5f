/*
 * Singleton front for sharing. share asks ChannelManager for the SHARE module of the given channel
 * type and passes it the activity, content and callback. When the lookup returns null, the
 * callback, if one is given, gets 3002 with the channel's name. A module that is found answers
 * through the callback itself.
 */
package com.brabevio.sdk.oversea.core.share;

import android.app.Activity;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.channel.ChannelManager;
import com.brabevio.sdk.oversea.core.share.model.TRShareContent;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

/**
 * Sharing through the SHARE module registered for the channel; an unregistered channel is
 * answered with 3002.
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
        // Content is logged through its toString; for a link it shows the URI.
        LogUtils.d("share -->" + cmType + ", " + content);
        // The cast requires that whatever is returned for SHARE extends TRAbsShare; any other type
        // throws ClassCastException here.
        TRAbsShare module = (TRAbsShare) ChannelManager.getChannelInstance(cmType, "SHARE");
        if (module != null) {
            module.share(activity, content, callback);
        } else if (callback != null) {
            callback.onResult(new SDKResult(3002, null, String.format("Unsupported share channel: %s", cmType)));
        }
    }
}
