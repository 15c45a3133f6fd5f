package com.brabevio.sdk.oversea.core.track;

import android.app.Activity;

import java.util.Map;

/**
 * A channel's TRACK module: reports named events with their parameters.
 */
public abstract class TRAbsTrack {

    /**
     * TRSdkTrack passes a Map<String, Object>; the raw type accepts any map.
     */
    public abstract void eventTracking(String eventName, Map eventMap);

    /**
     * Starts the tracker; a module that needs no start keeps this empty default.
     */
    public void init(Activity activity) {
    }
}
