/*
 * Thin pay entry point that forwards init, pay, supplement delivery and dispose to the shared
 * OneStorePayImpl instance, so every TROneStorePay object drives the same state. init must run
 * first: until it does, or after dispose, pay reports 5002 because that instance has no helper.
 */
package com.brabevio.sdk.oversea.onestore.pay;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.common.entity.OrderData;
import com.brabevio.sdk.oversea.core.pay.TLSdkAbsPay;

public class TROneStorePay extends TLSdkAbsPay {

    @Override
    public void dispose() {
        OneStorePayImpl.getInstance().dispose();
    }

    @Override
    public void pay(@NonNull Activity activity, @NonNull OrderData data, TSdkCallback callback) {
        OneStorePayImpl.getInstance().pay(activity, data, callback);
    }

    @Override
    public void notifySupplementDelivery() {
        OneStorePayImpl.getInstance().notifySupplementDelivery();
    }

    public void init(Activity activity, TSdkCallback callback) {
        OneStorePayImpl.getInstance().init(activity, callback);
    }
}
