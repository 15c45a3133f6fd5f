package com.brabevio.sdk.oversea.core.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size in pixels, read from the window manager on each call so a rotation is seen at once.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Logs the screen the SDK starts on.
     */
    public static void init(Activity activity) {
        // Logs width x height, such as "screen -->1080x2340".
        LogUtils.d("screen -->" + getScreenWidth(activity) + "x" + getScreenHeight(activity));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * Width and height swap when the screen rotates.
     */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * getMetrics gives the size the app can use, which may exclude areas the system reserves.
     */
    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
