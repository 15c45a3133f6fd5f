package com.brabevio.sdk.oversea.core.callback;

import android.content.Intent;

/**
 * Hands an activity result to whatever registered for its request code; true means handled.
 */
public interface TLCallbackInterface {
    /**
     * A false return tells the caller no registered callback consumed the result.
     */
    boolean onAcyivityResult(int requestCode, int resultCode, Intent intent);
}
