package com.brabevio.sdk.oversea.core.pay;

/**
 * How an order is paid.
 */
public enum TRPayType {
    /**
     * Code that stores or compares ordinals depends on this declaration order.
     */
    Google,
    OneStore,
    Oppo,
    Web
}
