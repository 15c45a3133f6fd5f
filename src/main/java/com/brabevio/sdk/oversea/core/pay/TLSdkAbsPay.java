package com.brabevio.sdk.oversea.core.pay;

import android.app.Activity;
import android.content.Context;

import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.common.entity.OrderData;

/**
 * A channel's PAY module: pays a server order through the store and has it delivered.
 */
public abstract class TLSdkAbsPay {

    /**
     * Each channel's module implements the store flow; the base defines no payment behaviour.
     */
    public abstract void pay(Activity activity, OrderData orderData, TSdkCallback callback);

    /**
     * Delivers purchases that were paid but not yet delivered.
     */
    public abstract void notifySupplementDelivery();

    /**
     * Releases the store connection; the base holds none.
     */
    public void dispose() {
    }

    /**
     * Whether the store's service can be used on this device; false unless the module checks.
     */
    public boolean isBillingServiceAvailable(Context context) {
        return false;
    }
}
