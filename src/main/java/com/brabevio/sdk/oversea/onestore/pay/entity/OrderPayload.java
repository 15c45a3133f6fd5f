/*
 * Plain mutable bean for one ONE store order, with a getter and setter for every field and no
 * logic of its own. Strings stay null and ints stay 0 until their setters are called.
 */
package com.brabevio.sdk.oversea.onestore.pay.entity;

/**
 * One ONE store order as saved (as JSON) under its product id, so a purchase can be matched to its
 * order later.
 */
public class OrderPayload {
    /**
     * Null until set, like every string field here; no setter checks its argument.
     */
    private String goodsId;
    private String orderId;
    private String amount;
    private String currency;
    /**
     * As a primitive, an unset value reads as 0, which cannot be told apart from a real 0.
     */
    private int pid;
    private String productName;
    /**
     * Same as pid: 0 both when unset and when set to 0.
     */
    private int sid;
    private String name;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
