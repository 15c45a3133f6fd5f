/*
 * Carries what the SDK holds for one Google order as plain mutable fields, covering both the
 * server order and the store's purchase. toString serialises every field with Gson, so the JSON
 * keys are the Java field names. Renaming a field changes the keys of every payload written
 * afterwards.
 */
package com.brabevio.sdk.oversea.google_v3.pay.entity;

import com.google.gson.Gson;

/**
 * The developer payload of one Google order; toString is its JSON, which is what travels as the
 * payload and what is cached under the purchase token.
 */
public class GGPayloadData {
    private String goodsId;
    private String orderId;
    private String cost;
    private String currency;
    /**
     * Primitive ints are always written, as 0 when never set, while a default Gson leaves out null
     * strings.
     */
    private int pid;
    /**
     * Has a setter but no getter, yet it still reaches the JSON because Gson reads fields
     * directly.
     */
    private String name;
    private int timePlus;
    private String token;
    private String payOrderId;
    /**
     * A JSON string stored here is written as an escaped string value inside the payload, not as a
     * nested object.
     */
    private String originalJson;
    private String signature;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTimePlus() {
        return timePlus;
    }

    public void setTimePlus(int timePlus) {
        this.timePlus = timePlus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; it reads fields by reflection, so the getters play no
        // part in the output.
        return new Gson().toJson(this);
    }
}
