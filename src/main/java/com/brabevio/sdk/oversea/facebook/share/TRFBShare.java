/*
 * Facebook SHARE module. share registers a result handler under the FBShare request code, then
 * launches the Facebook app's share intent for the content's link. When TLCallbackManager routes
 * that code's activity result back, RESULT_OK becomes 3001 and any other result code becomes 3002.
 */
package com.brabevio.sdk.oversea.facebook.share;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookApp;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.callback.Callback;
import com.brabevio.sdk.oversea.core.callback.RequestCodeOffset;
import com.brabevio.sdk.oversea.core.callback.TLCallbackManager;
import com.brabevio.sdk.oversea.core.share.TRAbsShare;
import com.brabevio.sdk.oversea.core.share.model.TRShareContent;
import com.brabevio.sdk.oversea.core.share.model.TRShareLinkContent;

/**
 * Facebook's SHARE module: the Facebook app's share screen, its answer back through
 * TLCallbackManager.
 */
public class TRFBShare extends TRAbsShare {

    @Override
    public void share(Activity activity, TRShareContent content, final TSdkCallback callback) {
        int requestCode = RequestCodeOffset.FBShare.toRequestCode();
        // The handler is registered before the launch so it is in place when the activity result
        // for this code is routed back.
        TLCallbackManager.getInstance().registerCallbackImpl(requestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (callback != null) {
                    // Any code other than RESULT_OK, including a failure, is reported as a cancel;
                    // a null callback means the result is dropped.
                    callback.onResult(resultCode == Activity.RESULT_OK ? new SDKResult(3001, null, "Share success")
                            : new SDKResult(3002, null, "Share canceled"));
                }
                return true;
            }
        });
        // Content must be a TRShareLinkContent; any other subclass fails this cast after the
        // handler is already registered.
        activity.startActivityForResult(FacebookApp.shareIntent(((TRShareLinkContent) content).getLinkUri()), requestCode);
    }
}
