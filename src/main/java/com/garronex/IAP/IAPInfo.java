/*
 * Mutable holder for one purchase request: product, price and exchange ratio, server, order and
 * callback URL, user and charge identifiers. Every field starts as an empty string or zero, so a
 * getter returns null only after its setter was given null. No setter checks or converts its
 * input, so whatever the caller passes is what later reads return.
 */
package com.garronex.IAP;

/**
 * 支付参数类
 */
public class IAPInfo {

	/**
	 * ChargeId and PayType are read and written only through SetChargeId/GetChargeId and
	 * SetPayType/GetPayType, spelled with capitals unlike the getX/setX pairs here, so callers
	 * must use that spelling.
	 */
	private String ChargeId="";

	private String ProductId = ""; // 产品价格ID

	private String ProductName = ""; // 产品名称

	/**
	 * Price is a float while Multiple and yuanbao are ints; nothing in this class derives one from
	 * another, so each must be set on its own.
	 */
	private float Price = 0; // 产品的价格

	private int Multiple = 0; // 产品当前价格本服的兑换比例

	private String GameMoneyName = ""; // 货币名称

	private int ServerId = 0; // 当前服务器ID
	private int yuanbao=0;
	private String OrderId = "";//游戏订单号
	private String NotifyExchargeUrl = "";//游戏回调url
	private String userId="";//用户ID
	private String PayType="";//计费方式
	public String getProductId() {
		return ProductId;
	}

	/**
	 * Stores the reference as given; passing null replaces the empty-string default.
	 */
	public void setProductId(String productId) {
		this.ProductId = productId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public int getMultiple() {
		return Multiple;
	}

	public void setMultiple(int multiple) {
		Multiple = multiple;
	}

	public String getGameMoneyName() {
		return GameMoneyName;
	}

	public void setGameMoneyName(String gameMoneyName) {
		GameMoneyName = gameMoneyName;
	}

	public int getServerId() {
		return ServerId;
	}

	public void setServerId(int serverId) {
		ServerId = serverId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getNotifyExchargeUrl() {
		return NotifyExchargeUrl;
	}

	public void setNotifyExchargeUrl(String notifyExchargeUrl) {
		NotifyExchargeUrl = notifyExchargeUrl;
	}
	/**
	 * 获取元宝数量
	 * @return
	 */
	public int getYuanbao() {
		return yuanbao;
	}
	/**
	 * 设置元宝数量
	 * @param yuanbao
	 */
	public void setYuanbao(int yuanbao) {
		this.yuanbao = yuanbao;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * 设置计费方
	 * @param value
	 */
	public void SetPayType(String value)
	{
		this.PayType=value;
	}
	/**
	 * 获取计费方
	 * @return
	 */
	public String GetPayType()
	{
		return this.PayType;
	}
	/**
	 * 设置支付id
	 * @param value
	 */
	public void SetChargeId(String value)
	{
		this.ChargeId=value;
	}
	/**
	 * 获取支付id
	 * @return
	 */
	public String GetChargeId()
	{
		return this.ChargeId;
	}


}
