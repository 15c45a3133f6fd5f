package com.garronex.IAP;

/**
 * Called once per payment attempt with either a platform order id or an error code.
 */
public interface SophiaSdkPayListener {
	/**
	 * 用户支付成功
	 * @param payOrderId 平台订单ID
	 */
	void onSuccess(String payOrderId);
	/**
	 * 用户支付失败
	 * @param errorCode 错误码
	 */
	void onFailed(int errorCode,String desc);

}
