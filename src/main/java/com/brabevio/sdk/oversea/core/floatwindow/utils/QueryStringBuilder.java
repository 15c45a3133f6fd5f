package com.brabevio.sdk.oversea.core.floatwindow.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds key=value pairs joined by '&', in key order, with the values as given (not URL-encoded).
 */
public class QueryStringBuilder {

    public String build(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so {b=2, a=1} gives "a=1&b=2". A null key throws, a null value is
        // written as "null", and an empty map gives "".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
