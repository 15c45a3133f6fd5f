/*
 * Sends each tracked event to two channels through TRSdkTrack with the same event map. A purchase
 * uses one event name on both channels, while a registration uses a different name per channel.
 */
package com.brabevio.sdk.oversea.core.manager;

import com.brabevio.sdk.oversea.core.channel.TRChannelType;
import com.brabevio.sdk.oversea.core.track.TRSdkTrack;

import java.util.Map;

/**
 * 事件追踪
 */

public class TrackManager {
    private static TrackManager mInstance;

    private TrackManager() {

    }

    public static TrackManager getInstance() {
        synchronized (TrackManager.class) {
            if (mInstance == null) {
                mInstance = new TrackManager();
            }
            return mInstance;
        }
    }

    /**
     * The same purchase event name and map go to both channel types, one call each.
     */
    public void trackPayEvent(Map<String, Object> eventMap) {
        // fb
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_purchase", eventMap);
        // kochava
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Kochava, "fb_mobile_purchase", eventMap);
    }

    /**
     * AccountManager calls this after a successful account update, with only the account value in
     * the map.
     */
    public void trackRegisterEvent(Map<String, Object> eventMap) {
        // fb
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_complete_registration", eventMap);
        // kochava,注册埋点取名 NewUsers
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Kochava, "NewUsers", eventMap);
    }
}
