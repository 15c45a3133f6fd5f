package com.brabevio.sdk.oversea.kochava.track;

import androidx.annotation.Nullable;

import com.brabevio.sdk.oversea.core.track.TRAbsTrack;

import java.util.Map;

/**
 * Kochava_接入上报
 */
public class TRKochavaTrack extends TRAbsTrack {

    @Override
    public void eventTracking(String eventName, @Nullable Map bundle) {
        KochavaTrack.getInstance().eventTracking(eventName, bundle);
    }

}
