/*
 * Holds the key strings used for tracking parameters. Use the constants rather than their names as
 * keys: PAY_TYPE, for instance, stands for "content_type".
 */
package com.brabevio.sdk.oversea.core.collect;

public class TRTrackParamName {
    public static final String SERVICE_ID = "s_id";
    public static final String GOODS_ID = "goods_id";
    public static final String GOODS_NAME = "goods_name";
    public static final String PAY_ORDER_ID = "pay_order_id";
    public static final String PAY_TYPE = "content_type";
    public static final String CURRENCY = "currency";
    public static final String REVENUE = "revenue";
    public static final String ROLE_NAME = "role_name";
    public static final String ACCOUNT = "account";
    /**
     * This key is camelCase, unlike the snake_case keys around it.
     */
    public static final String FIRST_APP = "firstApp";
    public static final String ORDER_ID = "order_id";
}
