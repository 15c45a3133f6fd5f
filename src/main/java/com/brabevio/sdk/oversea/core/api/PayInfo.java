/*
 * Plain holder of what the game passes to pay: game, server and role ids, channel mark, price with
 * its currency, product and a pass-through remark. TSdkAPI.pay hands the object to TSdkCore.pay on
 * the main thread. Nothing here checks or converts a value, so a field never set stays null, or 0
 * for the int fields.
 */
package com.brabevio.sdk.oversea.core.api;

/**
 * What the game passes for a payment, and the role data kept for later payments: product, price,
 * currency, role and server.
 */
public class PayInfo {
    /**
     * pid, sid and level are ints, so a game that never sets them sends 0 rather than a missing
     * value.
     */
    private int pid;// 游戏id
    private int sid;// 服务器id
    private String roleId;// 角色id
    private String roleName;// 角色名称
    private String channel_mark;// 渠道标识
    private String currency;// 货币类型
    /**
     * The price is kept as the text given, with no parsing or rounding here, so its format is
     * whatever the caller supplies.
     */
    private String cost;// 价格
    private String productName;// 商品名称
    private String productId;// 商品id
    private int level;// 角色等级
    /**
     * Carried as given; nothing in this class reads or alters its contents.
     */
    private String remark;// 透传信息

    public String getChannel_mark() {
        return channel_mark;
    }

    public String getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public int getLevel() {
        return level;
    }

    public int getPid() {
        return pid;
    }

    public String getProductId() {
        return productId;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getSid() {
        return sid;
    }

    public void setChannel_mark(String channel_mark) {
        this.channel_mark = channel_mark;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        // Lists all eleven fields, including productName, which has no getter in this class;
        // useful when logging a payment.
        return "PayInfo{" +
                "pid=" + pid +
                ", sid=" + sid +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", channel_mark='" + channel_mark + '\'' +
                ", currency='" + currency + '\'' +
                ", cost='" + cost + '\'' +
                ", productName='" + productName + '\'' +
                ", productId='" + productId + '\'' +
                ", level=" + level +
                ", remark='" + remark + '\'' +
                '}';
    }
}
