package com.brabevio.sdk.oversea.google_v3.util;

import com.android.billingclient.api.BillingClient;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * The billing client has no call that takes a developer payload, so the payload is written into
 * the client's developerPayload field, and the next purchase flow carries it.
 */
public class HookUtil {

    public static void doSetPayloadToBillingClient(BillingClient billingClient, String payload) {
        try {
            // Only a field declared on the runtime class itself is found. When it is missing the
            // error is logged and the purchase goes ahead without a payload. Call this before
            // starting the purchase flow.
            Field field = billingClient.getClass().getDeclaredField("developerPayload");
            field.setAccessible(true);
            field.set(billingClient, payload);
        } catch (Exception e) {
            LogUtils.e("set payload to billing client failed: " + e);
        }
    }
}
