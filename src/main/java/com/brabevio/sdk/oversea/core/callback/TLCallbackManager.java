/*
 * Single entry point for activity-result routing. getInstance creates the one instance lazily
 * under the class lock. Both methods forward to that instance's single TLCallbackManagerImpl, so a
 * callback registered through registerCallbackImpl is found by a later onAcyivityResult call with
 * the same request code.
 */
package com.brabevio.sdk.oversea.core.callback;

import android.content.Intent;

public class TLCallbackManager implements TLCallbackInterface {
    private static TLCallbackManager mInstance;

    private TLCallbackManagerImpl mTLCallbackManagerImpl = new TLCallbackManagerImpl();

    public static TLCallbackManager getInstance(){
        synchronized (TLCallbackManager.class) {
            if (mInstance == null) {
                mInstance = new TLCallbackManager();
            }
            return mInstance;
        }
    }

    private TLCallbackManager() {}

    @Override
    public boolean onAcyivityResult(int requestCode, int resultCode, Intent intent) {
        return mTLCallbackManagerImpl.onAcyivityResult(requestCode, resultCode, intent);
    }

    public void registerCallbackImpl(int requestCode, Callback callback) {
        mTLCallbackManagerImpl.registerCallback(requestCode, callback);
    }
}
