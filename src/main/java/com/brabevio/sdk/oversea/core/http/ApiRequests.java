/*
 * Turns request params into the maps that are sent, logs them, and adapts parser callbacks to
 * ApiCallback. signedParams copies the params, adds a timestamp and a sign computed over the
 * trimmed values; trimmedParams only copies and trims. The two wrappers differ only in which
 * ApiCallback filter receives the body string: the object filter or the array filter. Transport
 * and parse failures from either go to onFailureFilter.
 */
package com.brabevio.sdk.oversea.core.http;

import android.text.TextUtils;

import com.brabevio.sdk.oversea.core.floatwindow.utils.QueryStringBuilder;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.async.ParseCallback;
import com.brabevio.sdk.oversea.core.http.client.parser.StringParser;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiRequests {
    public static ParseCallback wrapCallback(ApiCallback apiCallback) {
        return new ParseCallback<String>(new StringParser()) {

            @Override
            public void onSuccess(int statusCode, String date) {
                apiCallback.onSuccessFilter(statusCode, date);
            }

            @Override
            public void onError(Throwable error) {
                apiCallback.onFailureFilter(error);
            }
        };
    }

    /**
     * Returns a new map, but addSign first writes a timestamp into the caller's map, so the
     * timestamp is both signed and copied across. Null values are sent as the text "null".
     */
    public static HashMap<String, String> signedParams(HashMap<String, String> parms) {
        HashMap<String, String> hashMap = new HashMap<>();
        addSign(hashMap, parms);
        if (parms != null) {
            for (Map.Entry<String, String> entry : parms.entrySet()) {
                if (entry.getValue() == null) {
                    hashMap.put(entry.getKey(), "null");
                } else {
                    hashMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Values are sent trimmed, as addSign signs them.
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            entry.setValue(entry.getValue().trim());
        }
        return hashMap;
    }

    /**
     * Writes two debug lines. One is a key=value listing that includes headers and extra lines.
     * The other is a single query-like line of only the url and params: for url "u" and params
     * {a=1} it is "u&a=1&", keeping the trailing "&".
     */
    public static void logRequest(String url, HashMap<String, String> header, HashMap<String, String> params, String... extra) {
        StringBuilder sb = new StringBuilder();
        StringBuilder query = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            sb.append("url -> " + url + "\n");
            query.append(url + "&");
        }
        if (header != null && header.size() > 0) {
            sb.append("header ==>> \n");
            for (Map.Entry<String, String> entry : header.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        }
        if (params != null && params.size() > 0) {
            sb.append("param ==>> \n");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
                query.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }
        if (extra != null && extra.length > 0) {
            // Extra lines are joined with newlines, with none after the last.
            for (int i = 0; i < extra.length - 1; i++) {
                sb.append(extra[i] + "\n");
            }
            sb.append(extra[extra.length - 1]);
        }
        LogUtils.d("api_request : " + sb.toString());
        LogUtils.d("api_request : " + query.toString());
    }

    // Adds a timestamp to the original params and puts the signature over them, trimmed as they are
    // sent, into the signed map.
    private static void addSign(HashMap<String, String> signedParams, HashMap<String, String> originParams) {
        // The timestamp is milliseconds since the epoch, as decimal text.
        originParams.put("timestamp", System.currentTimeMillis() + "");
        // Signs a trimmed copy so the sign matches the values that are sent. Spaces in the built
        // query become "+" before digesting, and the digest is upper-cased.
        signedParams.put("sign", SignUtils.digest(new QueryStringBuilder().build(trimmedParams(originParams)).replaceAll(" ", "+")).toUpperCase());
    }

    public static ParseCallback wrapArrayCallback(ApiCallback apiCallback) {
        return new ParseCallback<String>(new StringParser()) {

            @Override
            public void onSuccess(int statusCode, String date) {
                apiCallback.onSuccessArrayFilter(statusCode, date);
            }

            @Override
            public void onError(Throwable error) {
                apiCallback.onFailureFilter(error);
            }
        };
    }

    /**
     * Returns a new map and leaves the input unchanged; a null map gives an empty one. Calling
     * setValue while iterating is allowed because it does not change the map's structure.
     */
    public static HashMap<String, String> trimmedParams(HashMap<String, String> params) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    hashMap.put(entry.getKey(), "null");
                } else {
                    hashMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            entry.setValue(entry.getValue().trim());
        }
        return hashMap;
    }
}
