package com.ixbetro.components.yeePay;

/**
 * Where and for which game YeePay sends card payments.
 */
public class YeeConfig {

	/**
	 * Each field stays null until assigned.
	 */
	public String gameKey;
	public String exchangeUrl;
	public String yeePayUrl;
}
