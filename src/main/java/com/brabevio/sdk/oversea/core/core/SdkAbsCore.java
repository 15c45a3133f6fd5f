package com.brabevio.sdk.oversea.core.core;

import android.app.Activity;
import android.content.Context;

import com.brabevio.sdk.oversea.core.api.PayInfo;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.common.entity.RoleData;

/**
 * The SDK core and each channel's CORE module. Only init is required; the other calls are hooks
 * that a core overrides for what it handles, and the base does nothing for them.
 */
public abstract class SdkAbsCore {

    public abstract void init(Activity activity, int pid, String channelMark, TSdkCallback callback);

    public void dispose() {
    }

    public void onDestory() {
    }

    public void onResume() {
    }

    /**
     * The base does nothing, so on a core that does not override pay, no result ever reaches the
     * game.
     */
    public void pay(PayInfo payInfo) {
    }

    public void enterGame(RoleData data) {
    }

    public void upGradeRole(RoleData role) {
    }

    /**
     * Same for login: without an override, no login result is sent.
     */
    public void userLogin(Activity activity) {
    }

    public void userLogout() {
    }

    public void userSwitch(Activity activity) {
    }

    public void showFloatStore(boolean isShow) {
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Whether Google Play services can be used; false unless the core checks.
     */
    public boolean isGooglePlayServiceAvailable(Context context) {
        // A core that does not override this reports the services as unavailable, not an error.
        return false;
    }
}
