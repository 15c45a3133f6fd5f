/*
 * A singleton that turns SDK tracking calls into Kochava events and picks one of three shapes by
 * event name and map contents. The purchase event fb_mobile_purchase becomes a typed purchase
 * event with price, currency and order id read from the map. Any other event with a non-empty map
 * is sent as a name plus a string form of its values. An event with no data is sent by name only,
 * and each path logs what it sent.
 */
package com.brabevio.sdk.oversea.kochava.track;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.kochava.base.Tracker;
import com.brabevio.sdk.oversea.core.track.TRAbsTrack;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Kochava 上报相关
 */
public class KochavaTrack extends TRAbsTrack {

    private KochavaTrack() {

    }

    private static KochavaTrack instance;

    public static KochavaTrack getInstance() {
        synchronized (KochavaTrack.class) {
            if (instance == null) {
                instance = new KochavaTrack();
            }
            return instance;
        }
    }

    @Override
    public void eventTracking(String eventName, @Nullable Map eventMap) {
        /*
         * 付费购买成功
         * */
        if ("fb_mobile_purchase".equals(eventName)) {
            if (eventMap != null) {
                Bundle bundleData = new Bundle();
                try {
                    // Parses the string form of revenue, so both numeric and text values work; for
                    // example, 4.99 gives a price of 4.99f. A missing revenue becomes the text
                    // "null", which throws here, and the catch then drops the whole event.
                    Double revenue = Double.valueOf(String.valueOf(eventMap.get("revenue")));
                    LogUtils.d("Kochava 上报金额为 -->" + revenue.floatValue());
                    // A missing currency or order_id key is sent as the text "null" instead of
                    // failing.
                    String currency = String.valueOf(eventMap.get("currency"));
                    LogUtils.d("Kochava 上报货币为 -->" + currency);
                    String orderId = String.valueOf(eventMap.get("order_id"));
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Map.Entry entry : (Set<Map.Entry>) eventMap.entrySet()) {
                        // Every map entry is also copied into the payload as a string, including
                        // revenue and currency.
                        bundleData.putString((String) entry.getKey(), String.valueOf(entry.getValue()));
                        stringBuilder.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
                    }
                    Tracker.sendEvent(
                            new Tracker.Event(Tracker.EVENT_TYPE_PURCHASE)
                                    .setPayload(bundleData).setPrice(revenue.floatValue()).setCurrency(currency).setOrderId(orderId));
                    LogUtils.d("Kochava 上报事件为 -->" + eventName + ".Bundle数据-->" + stringBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.d("支付参数为空");
            }
        } else if (eventMap != null && !eventMap.isEmpty()) {
            // For example, a map {level=5} is sent as the single string "{level=5}", and key order
            // follows this HashMap rather than the caller's map.
            HashMap hashMap = new HashMap();
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry entry : (Set<Map.Entry>) eventMap.entrySet()) {
                hashMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                stringBuilder.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
            }
            Tracker.sendEvent(eventName, String.valueOf(hashMap));
            LogUtils.d("Kochava 上报事件为 -->" + eventName + ".Bundle数据-->" + stringBuilder.toString());
        } else {
            // Used for a null or empty map on any name other than the purchase one; a purchase
            // name with a null map only logs and sends nothing.
            Tracker.sendEvent(
                    new Tracker.Event(eventName));
            LogUtils.d("Kochava 上报事件为 -->" + eventName);
        }
    }
}
