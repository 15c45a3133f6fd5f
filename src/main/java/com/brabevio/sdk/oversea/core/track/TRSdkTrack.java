package com.brabevio.sdk.oversea.core.track;

import com.brabevio.sdk.oversea.core.channel.ChannelManager;
import com.brabevio.sdk.oversea.core.channel.TRChannelType;

import java.util.Map;

/**
 * Sends an event to the TRACK module registered for a channel; an unregistered channel is only
 * logged (by ChannelManager).
 */
public class TRSdkTrack {
    private static TRSdkTrack instance;

    private TRSdkTrack() {
    }

    public static TRSdkTrack getInstance() {
        // The lock wraps every call, not only the first, so the instance is created once.
        synchronized (TRSdkTrack.class) {
            if (instance == null) {
                instance = new TRSdkTrack();
            }
            return instance;
        }
    }

    public void eventTracking(TRChannelType channel, String event, Map<String, Object> params) {
        // ChannelManager returns null for an unregistered channel; a registered TRACK module must
        // extend TRAbsTrack or this cast throws.
        TRAbsTrack track = (TRAbsTrack) ChannelManager.getChannelInstance(channel.getChannle(), "TRACK");
        if (track != null) {
            track.eventTracking(event, params);
        }
    }
}
