package com.brabevio.sdk.oversea.core.share;

import android.app.Activity;

import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.share.model.TRShareContent;

/**
 * A channel's SHARE module: share answers 3001 when shared, 3002 otherwise.
 */
public abstract class TRAbsShare {

    /**
     * callback may be null, because TRSdkShare passes it through without a check.
     */
    public abstract void share(Activity activity, TRShareContent content, TSdkCallback callback);
}
