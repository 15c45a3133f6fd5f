/*
 * Stand-in for Facebook's AppEventsLogger: it prints each event and purchase it is given.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		record(eventName);
	}

	public void logEvent(String eventName, Bundle parameters) {
		record(eventName + " " + parameters);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
		record("purchase " + purchaseAmount + " " + currency + " " + parameters);
	}

	/**
	 * Only prints, whereas Facebook's logger queues events for upload.
	 */
	private static void record(String line) {
		System.out.println("AppEventsLogger " + line);
	}
}
