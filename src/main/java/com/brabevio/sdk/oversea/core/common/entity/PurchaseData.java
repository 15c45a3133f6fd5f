/*
 * Holds one purchase record: order id, price, currency, goods ids, and the Google-related order
 * token, JSON, signature and pid. Every field is a String that stays null until set and is stored
 * and returned unchanged.
 */
package com.brabevio.sdk.oversea.core.common.entity;

/**
 * No toString override is declared, so printing an instance shows Object's class-name-and-hash
 * form.
 */
public class PurchaseData {
     private String orderId ;//tlOrde  来自用户back的对应唯一订单的orderID。
    /**
     * The price is text, so arithmetic or ordering of amounts needs parsing first. As strings, for
     * example, "9.99" sorts after "10.00".
     */
    private String cost ;//支付的价格
    private String currency ;//USD,CNY,EUR   货币类型
    private String goodsId ;// 商品ID
    private String channelMark ;// 渠道的商品ID
    private String gg_orderId ;// google购买时候出具的token唯一标识
    private String originalJson ;
    private String signature;// google购买时候证书校验
    private String pid;// google购买时候支付标识

    public String getChannelMark() {
        return channelMark;
    }

    public String getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGg_orderId() {
        return gg_orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPid() {
        return pid;
    }

    public String getSignature() {
        return signature;
    }

    public void setChannelMark(String channelMark) {
        this.channelMark = channelMark;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGg_orderId(String gg_orderId) {
        this.gg_orderId = gg_orderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
