/*
 * Payment callback held by SelritraAPI's setPayHandler and getPayHandler.
 */
package com.selritra.api;

public interface IPayHandler {

	void onPay(EventArgs args);
}
