/*
 * Web payment MVP pair: the presenter queries an order by uid and order id.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.contract;

public interface WebContract {

    interface WebPresenter {
        void queryOrder(String uid, String orderId);
    }

    interface WebDialogView {
        void onSuccess(String msg);

        void onError(String errMsg);
    }
}
