/*
 * Each lookup resolves a resource name with Resources.getIdentifier in the host app's package; for
 * strings, drawables and colours it then loads the value. getIdentifier returns 0 for an unknown
 * name. The ID getters therefore return 0, while the value getters pass 0 on to Resources, which
 * throws Resources.NotFoundException.
 */
package com.brabevio.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the app's own package, so the SDK needs no generated R class.
 */
public class ResourcesUtils {

    private static int getIdentifier(String name, String type, Context context) {
        // Uses the context's package name, so the named resources must be in the app's own merged
        // resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(String name, Context context) {
        return getIdentifier(name, "layout", context);
    }

    public static int getID(String name, Context context) {
        return getIdentifier(name, "id", context);
    }

    public static int getDrawableID(String name, Context context) {
        return getIdentifier(name, "drawable", context);
    }

    public static int getStyleID(String name, Context context) {
        return getIdentifier(name, "style", context);
    }

    public static String getString(String name, Context context) {
        // An unknown name gives identifier 0 here, which makes getString throw.
        return context.getResources().getString(getIdentifier(name, "string", context));
    }

    public static Drawable getDrawable(String name, Context context) {
        return context.getResources().getDrawable(getDrawableID(name, context));
    }

    public static int getColor(String name, Context context) {
        return context.getResources().getColor(getIdentifier(name, "color", context));
    }
}
