package com.garronex.IAP;

/**
 * Status codes passed to payment callbacks; values 1 to 5 are distinct, and the fields are not
 * final, so any code can reassign them at runtime.
 */
public class IAPCode{
	//支付状态码
	public static int PAYRESULT_SUCCESS = 1; //支付成功
	public static int PAYRESULT_FAIL = 2; //支付失败
	public static int PAYRESULT_CANCEL = 3; //用户取消支付
	public static int PAYRESULT_NETWORK_ERROR = 4; //网络错误
	public static int PAYRESULT_PRODUCTIONINFOR_INCOMPLETE =5; //产品信息不完整
}
