package com.brabevio.sdk.oversea.core.api;

/**
 * Receives every SDK result: init, login, pay, share and the channel modules' own results.
 */
public interface TSdkCallback {
    /**
     * One method for every result, so an implementation tells them apart by result.code.
     */
    void onResult(SDKResult result);
}
