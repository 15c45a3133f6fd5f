package com.brabevio.sdk.oversea.core.api;

/**
 * The page the float window activity opens on.
 */
public enum TRFunctionViewType {
    /**
     * The single constant, so any choice of page by this type can only land on the welcome page.
     */
    TRFunctionTypeWelcome
}
