package com.brabevio.sdk.oversea.core.common.entity;

/**
 * An order the server created (addApiOrder), read by Gson from its data object; pid, sid, name,
 * product_id and branch are filled in from the pay info before a store pays it.
 */
public class OrderData {
    /**
     * Gson fills fields by name, so these names must match the server's JSON keys as spelled.
     */
    private int type;// 2 Google, 4 OneStore, 其他 网页支付
    private String order_id;// 订单号
    /**
     * amount and currency stay text exactly as the server sent them.
     */
    private String amount;// 金额
    private String currency;// 货币类型
    private String url;// 网页支付地址
    private String uid;// 用户id
    private String product_id;// 商品id
    private String product_name;// 商品名称
    /**
     * The ints read 0 and branch reads false until set, because Gson leaves a field it finds no
     * key for at its default.
     */
    private int pid;// 游戏id
    private int sid;// 服务器id
    private String name;// 角色名称
    private boolean branch;// 货币为 USD_Cent 时为 true

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getPid() {
        return pid;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getSid() {
        return sid;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBranch() {
        return branch;
    }

    /**
     * Setters exist only for the fields the client fills in after Gson has read the order.
     */
    public void setBranch(boolean branch) {
        this.branch = branch;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
