/*
 * Asks PayManager for an order's status. On either outcome it shows a toast with the message,
 * reports the result to the game's callback when one is set, and then tells the view, always in
 * that order. The JSON that comes with a success is not read.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter;

import android.app.Activity;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.WebContract;
import com.brabevio.sdk.oversea.core.manager.PayManager;
import com.brabevio.sdk.oversea.core.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Presenter for the web pay pages: asks the server for the state of the order when the page
 * closes, shows it and reports it to the game (5001 paid, 5002 not).
 */
public class WebPresenterImpl implements WebContract.WebPresenter {
    private Activity activity;
    private WebContract.WebDialogView view;

    public WebPresenterImpl(Activity activity, WebContract.WebDialogView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void queryOrder(String uid, String orderId) {
        PayManager.getInstance().queryOrderStatus(uid, orderId, new PayManager.PayCallback() {
            @Override
            public void onSuccess4(String msg, JSONObject json, String orderId) {
                ToastUtils.showShort(msg);
                if (TSdkCore.getInstance().callback != null) {
                    // The callback's own orderId parameter shadows the method argument, so the id
                    // reported is the one PayManager hands back.
                    TSdkCore.getInstance().callback.onResult(new SDKResult(5001, orderId, msg));
                }
                view.onSuccess(msg);
            }

            @Override
            public void onFailure4(String msg) {
                ToastUtils.showShort(msg);
                if (TSdkCore.getInstance().callback != null) {
                    // A failure carries no order id, only the message.
                    TSdkCore.getInstance().callback.onResult(new SDKResult(5002, null, msg));
                }
                view.onError(msg);
            }
        });
    }
}
