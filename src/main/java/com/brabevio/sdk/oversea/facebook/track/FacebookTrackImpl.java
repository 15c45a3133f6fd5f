/*
 * Sends tracking events to the Facebook App Events logger, with a purchase path for
 * "fb_mobile_purchase" and a generic path for every other event. One lazily created instance holds
 * the logger. init must set that logger from an Activity before eventTracking can report anything;
 * until then events are dropped without a log line. Both paths copy every map entry into a Bundle
 * as a string and build a matching debug string.
 */
package com.brabevio.sdk.oversea.facebook.track;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.appevents.AppEventsLogger;
import com.brabevio.sdk.oversea.core.track.TRAbsTrack;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookTrackImpl extends TRAbsTrack {

    /**
     * Null until init runs, and every send checks it first.
     */
    private AppEventsLogger logger;


    private FacebookTrackImpl() {
    }

    private static FacebookTrackImpl instance;

    public static FacebookTrackImpl getInstance() {
        // Locking on the class makes the check and the creation atomic, so concurrent first calls
        // share one instance.
        synchronized (FacebookTrackImpl.class) {
            if (instance == null) {
                instance = new FacebookTrackImpl();
            }
            return instance;
        }
    }


    @Override
    public void eventTracking(String eventName, @Nullable Map eventMap) {
        if ("fb_mobile_purchase".equals(eventName)) {
            if (eventMap != null) {
                String CURRENCY = "currency";
                String REVENUE = "revenue";
                // Revenue is read through its string form, so 4.99 or "4.99" both become 4.99. A
                // missing key yields "null", and that or any non-numeric value throws
                // NumberFormatException out of this method, because this parse sits before the
                // try.
                BigDecimal revenue = BigDecimal.valueOf(Double.valueOf(String.valueOf(eventMap.get(REVENUE))));
                LogUtils.d("Facebook 上报金额为 -->" + revenue.floatValue());
                try {
                    // Needs an ISO 4217 code such as "USD". An unknown or missing code throws
                    // IllegalArgumentException, which is caught below, and the purchase is not
                    // sent.
                    Currency currency = Currency.getInstance(String.valueOf(eventMap.get(CURRENCY)));
                    Bundle bundle = new Bundle();
                    StringBuilder params = new StringBuilder();
                    for (Object o : eventMap.entrySet()) {
                        Map.Entry item = (Map.Entry) o;
                        // Keys must be Strings or the cast throws. The revenue and currency
                        // entries are copied too, so params reads like "{ revenue : 4.99}{
                        // currency : USD}".
                        bundle.putString((String) item.getKey(), String.valueOf(item.getValue()));
                        params.append("{ ").append(item.getKey()).append(" : ").append(item.getValue()).append("}");
                    }
                    if (logger != null) {
                        logger.logPurchase(revenue, currency, bundle);
                        LogUtils.d("Facebook 上报事件为 -->" + eventName + ".Bundle数据-->" + params.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                LogUtils.d("支付参数为空");
            }

        } else {
            // An empty map is handled like null, and the event is sent without parameters.
            if (eventMap != null && !eventMap.isEmpty()) {
                Bundle bundle = new Bundle();
                StringBuilder params = new StringBuilder();
                for (Object o : eventMap.entrySet()) {
                    Map.Entry item = (Map.Entry) o;
                    bundle.putString((String) item.getKey(), String.valueOf(item.getValue()));
                    params.append("{ ").append(item.getKey()).append(" : ").append(item.getValue()).append("}");
                }
                if (logger != null) {
                    logger.logEvent(eventName, bundle);
                    LogUtils.d("Facebook 上报事件为 -->" + eventName + ".Bundle数据-->" + params.toString());
                }
            } else {
                if (logger != null) {
                    logger.logEvent(eventName);
                    LogUtils.d("Facebook 上报事件为 -->" + eventName);
                }
            }

        }
    }

    @Override
    public void init(Activity activity) {
        logger = AppEventsLogger.newLogger(activity);


    }


}
