/*
 * Singleton the game calls; every method forwards to TSdkCore.getInstance(), except
 * onActivityResult, which goes to TLCallbackManager. Only login, userLogout, updateRole, pay and
 * share wrap their work in a Runnable for postOnMain. The remaining calls run on the caller's
 * thread: init, isLogin, enterGame, upGradeRole, eventTracking, the lifecycle hooks and the key
 * and permission hooks.
 */
package com.brabevio.sdk.oversea.core.api;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.brabevio.sdk.oversea.core.callback.TLCallbackManager;
import com.brabevio.sdk.oversea.core.channel.TRChannelType;
import com.brabevio.sdk.oversea.core.common.entity.RoleData;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.manager.FloatWindowManager;
import com.brabevio.sdk.oversea.core.share.model.TRShareContent;

import java.util.Map;

/**
 * The SDK's public face for the game: each call goes to TSdkCore. Calls that show or change UI are
 * posted to the main thread, as TSdkCore.init posts its own work, so the game may call from any
 * thread.
 */
public class TSdkAPI {
    /**
     * Created lazily by getInstance; holds no state of its own, since all state lives in TSdkCore.
     */
    private static TSdkAPI instance;

    private TSdkAPI() {
    }

    public static TSdkAPI getInstance() {
        // The lock is taken on every call, not only the first, so concurrent first calls from
        // different threads still end up sharing one instance.
        synchronized (TSdkAPI.class) {
            if (instance == null) {
                instance = new TSdkAPI();
            }
            return instance;
        }
    }

    /**
     * Looked up on each call rather than cached, so every call sees whatever TSdkCore.getInstance
     * currently returns.
     */
    private TSdkCore core() {
        return TSdkCore.getInstance();
    }

    public void init(Activity activity, int pid, String channelMark, TSdkCallback callback) {
        core().init(activity, pid, channelMark, callback);
    }

    /**
     * The activity is final so the Runnable can still use it when it runs on the main thread,
     * which may be after this method has returned.
     */
    public void login(final Activity activity) {
        core().postOnMain(new Runnable() {
            @Override
            public void run() {
                core().userLogin(activity);
            }
        });
    }

    /**
     * Reads the core's field directly on the calling thread with no posting, so it reflects the
     * state at the moment of the call.
     */
    public boolean isLogin() {
        return core().isLogin;
    }

    public void userLogout() {
        core().postOnMain(new Runnable() {
            @Override
            public void run() {
                core().userLogout();
            }
        });
    }

    /**
     * enterGame and upGradeRole go straight to the core on the caller's thread, unlike login and
     * pay.
     */
    public void enterGame(RoleData data) {
        core().enterGame(data);
    }

    public void upGradeRole(RoleData role) {
        core().upGradeRole(role);
    }

    /**
     * Refreshes the float window against the current role and server switches.
     */
    public void updateRole() {
        core().postOnMain(new Runnable() {
            @Override
            public void run() {
                // Only recycles the float window through FloatWindowManager; the core itself is
                // not called.
                FloatWindowManager.getInstance().recycleFloatWindow();
            }
        });
    }

    public void pay(final PayInfo payInfo) {
        core().postOnMain(new Runnable() {
            @Override
            public void run() {
                core().pay(payInfo);
            }
        });
    }

    public void share(final Activity activity, final String cmType, final TRShareContent content) {
        core().postOnMain(new Runnable() {
            @Override
            public void run() {
                core().shareContent(activity, cmType, content);
            }
        });
    }

    public void eventTracking(TRChannelType channel, String event, Map<String, Object> params) {
        // Forwarded on the caller's thread, with the params map passed as given.
        core().trackEvent(channel, event, params);
    }

    public void onResume() {
        core().onResume();
    }

    public void onDestory() {
        core().onDestory();
    }

    /**
     * Sign-in and store results come back only this way, to the callback registered for the
     * request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned flag tells the game whether a callback registered for this request code
        // took the result.
        return TLCallbackManager.getInstance().onAcyivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // The core's answer is returned as is; by Android's key-event convention, true means the
        // event was consumed.
        return core().handleBackKey(activity, keyCode, event);
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        core().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
