/*
 * Keeps one Callback per request code in a HashMap and dispatches each activity result by looking
 * up its request code.
 */
package com.brabevio.sdk.oversea.core.callback;

import android.content.Intent;

import com.brabevio.sdk.oversea.core.utils.Validate;

import java.util.HashMap;
import java.util.Map;

public class TLCallbackManagerImpl implements TLCallbackInterface {
    private Map<Integer, Callback> callbackMap = new HashMap();

    @Override
    public boolean onAcyivityResult(int requestCode, int resultCode, Intent data) {
        // A request code with no registered callback returns false; otherwise the callback's own
        // result is returned as it is.
        Callback callback = this.callbackMap.get(requestCode);
        if (callback != null) {
            return callback.onActivityResult(resultCode, data);
        } else {
            return false;
        }
    }

    /**
     * Registering the same request code again replaces the earlier callback, since put overwrites
     * the existing key.
     */
    public void registerCallback(int requestCode, Callback callback) {
        Validate.notNull(callback, "callback");
        this.callbackMap.put(requestCode, callback);
    }
}
