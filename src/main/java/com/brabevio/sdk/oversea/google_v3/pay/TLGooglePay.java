/*
 * Stateless payment adapter: each method, including the non-override initialize that
 * GoogleCoreImpl uses, forwards its arguments unchanged to GooglePayManager.getInstance(). Because
 * it keeps no fields, GoogleCoreImpl creating a new one per call changes nothing here.
 */
package com.brabevio.sdk.oversea.google_v3.pay;

import android.app.Activity;

import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.common.entity.OrderData;
import com.brabevio.sdk.oversea.core.pay.TLSdkAbsPay;

public class TLGooglePay extends TLSdkAbsPay {

    @Override
    public void dispose() {
        GooglePayManager.getInstance().dispose();
    }

    public void initialize(Activity activity,final TSdkCallback callback) {
        GooglePayManager.getInstance().init(activity,callback);
    }
    @Override
    public void notifySupplementDelivery() {
        GooglePayManager.getInstance().notifySupplementDelivery();
    }

    @Override
    public void pay(Activity activity,  OrderData orderData, TSdkCallback tSdkCallback) {
        GooglePayManager.getInstance().pay(activity,orderData,tSdkCallback);
    }


}
