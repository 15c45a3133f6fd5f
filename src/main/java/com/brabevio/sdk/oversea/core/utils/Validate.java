/*
 * Fail-fast argument checks: notNull throws NullPointerException naming the argument, for example
 * "Argument 'activity' cannot be null".
 */
package com.brabevio.sdk.oversea.core.utils;

/**
 * Argument checks.
 */
public final class Validate {

    private Validate() {
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
