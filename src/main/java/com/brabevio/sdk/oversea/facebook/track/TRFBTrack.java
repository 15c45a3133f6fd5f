/*
 * Thin TRAbsTrack adapter that forwards init and eventTracking unchanged to the shared
 * FacebookTrackImpl instance, so an init through any adapter readies the logger for all of them.
 */
package com.brabevio.sdk.oversea.facebook.track;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.brabevio.sdk.oversea.core.track.TRAbsTrack;

import java.util.Map;

public class TRFBTrack extends TRAbsTrack {
    @Override
    public void eventTracking(String eventName, @Nullable Map eventMap) {
        FacebookTrackImpl.getInstance().eventTracking(eventName, eventMap);
    }

    @Override
    public void init(Activity activity) {
        FacebookTrackImpl.getInstance().init(activity);
    }


}
