/*
 * Plugs Kochava into the SDK's TRAbsTrack interface by passing tracking and initialization to the
 * KochavaTrack and KochavaInitializer singletons.
 */
package com.brabevio.sdk.oversea.kochava.track;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.brabevio.sdk.oversea.core.track.TRAbsTrack;
import com.brabevio.sdk.oversea.kochava.core.KochavaInitializer;

import java.util.Map;

/**
 * Kochava_接入上报
 */
public class TRKochavaTrack extends TRAbsTrack {

    @Override
    public void eventTracking(String eventName, @Nullable Map eventMap) {
        KochavaTrack.getInstance().eventTracking(eventName, eventMap);
    }

    @Override
    public void init(Activity activity) {
        // Passes 0 and nulls for the other arguments; the configuration comes from the Activity's
        // resources.
        KochavaInitializer.getInstance().init(activity, 0, null, null);
    }

}
