package com.brabevio.sdk.oversea.core.utils;

import android.app.Activity;
import android.widget.Toast;

import com.brabevio.sdk.oversea.core.core.TSdkCore;

/**
 * Toasts on the SDK's activity, posted to its UI thread so they can be called from any thread.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // The activity must be set in TSdkCore before any toast, or this throws
        // NullPointerException.
        final Activity activity = TSdkCore.getInstance().activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast uses the activity read when show was called.
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }
}
