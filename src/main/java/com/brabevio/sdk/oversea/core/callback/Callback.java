/*
 * Handler for one request code's activity result; its boolean is passed back by
 * TLCallbackManagerImpl.
 */
package com.brabevio.sdk.oversea.core.callback;

import android.content.Intent;

public interface Callback {
    boolean onActivityResult(int resultCode, Intent intent);
}
