package com.brabevio.sdk.oversea.core.utils;

import android.content.res.Resources;

/**
 * Unit conversion with the system display density.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * The 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
