package com.brabevio.sdk.oversea.core.api;

import android.app.Activity;
import android.content.Context;

import com.brabevio.sdk.oversea.core.common.entity.PurchaseData;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;

import java.util.HashMap;

/**
 * Calls the channel pay modules make into the core: the OneStore key from init, delivery requests
 * for store purchases, and the order payloads kept per product until delivery.
 */
public class InternalAPI {
    /**
     * One preference file for all payloads, keyed by goods id. Each product holds at most one
     * pending payload, and saving again for the same product replaces it.
     */
    private static final String PAYLOAD_PREFS = "tr_sdk_payload";

    private InternalAPI() {
    }

    /**
     * Read on each call rather than cached here, so it always gives what SdkConfig holds at that
     * moment.
     */
    public static String getOneStoreKey() {
        return SdkConfig.oneStoreKey;
    }

    /**
     * Asks the server to deliver a Google purchase; ret 1 means delivered.
     */
    public static void postGoogleRequest(PurchaseData data, ApiCallback callback) {
        ApiClient.getInstance().post(ApiUrls.googleAppUrl, purchaseParams(data), callback);
    }

    /**
     * Asks the server to deliver a OneStore purchase; ret 1 means delivered.
     */
    public static void postOneStoreRequest(PurchaseData data, ApiCallback callback) {
        ApiClient.getInstance().post(ApiUrls.onestoreAppUrl, purchaseParams(data), callback);
    }

    /**
     * apply() writes to disk in the background, but getPayload in the same process already sees
     * the new value.
     */
    public static void savePayload(Activity activity, String goodsId, String payload) {
        activity.getSharedPreferences(PAYLOAD_PREFS, Context.MODE_PRIVATE).edit().putString(goodsId, payload).apply();
    }

    /**
     * The payload saved for the product, or null when none is.
     */
    public static String getPayload(Activity activity, String goodsId) {
        return activity.getSharedPreferences(PAYLOAD_PREFS, Context.MODE_PRIVATE).getString(goodsId, null);
    }

    public static void removePayload(Activity activity, String goodsId) {
        activity.getSharedPreferences(PAYLOAD_PREFS, Context.MODE_PRIVATE).edit().remove(goodsId).apply();
    }

    /**
     * Both stores send these same eight fields. A HashMap accepts null, so a field the purchase
     * lacks is still put, with a null value.
     */
    private static HashMap<String, String> purchaseParams(PurchaseData data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", data.getOrderId());
        params.put("cost", data.getCost());
        params.put("currency", data.getCurrency());
        params.put("goodsId", data.getGoodsId());
        params.put("gg_orderId", data.getGg_orderId());
        params.put("originalJson", data.getOriginalJson());
        params.put("signature", data.getSignature());
        params.put("pid", data.getPid());
        return ApiClient.getInstance().addCommonParams(params);
    }
}
