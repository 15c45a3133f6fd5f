/*
 * Stand-in for Kochava's Tracker: it prints each configuration and event it is given.
 */
package com.kochava.base;

import android.content.Context;
import android.os.Bundle;

public class Tracker {

	/** Kochava's standard event type of a purchase, and its log level that logs nothing. */
	public static final int EVENT_TYPE_PURCHASE = 6;
	public static final int LOG_LEVEL_NONE = 0;

	public static class Configuration {
		private String appGuid;
		private int logLevel;

		public Configuration(Context context) {
		}

		public Configuration setAppGuid(String appGuid) {
			this.appGuid = appGuid;
			return this;
		}

		public Configuration setLogLevel(int logLevel) {
			this.logLevel = logLevel;
			return this;
		}

		@Override
		public String toString() {
			return "appGuid=" + appGuid + " logLevel=" + logLevel;
		}
	}

	public static class Event {
		private final String name;
		private Bundle payload;
		private double price;
		private String currency;
		private String orderId;

		/** A standard event, by its type number. */
		public Event(int eventType) {
			this.name = "type " + eventType;
		}

		public Event(String eventName) {
			this.name = eventName;
		}

		public Event setPayload(Bundle payload) {
			this.payload = payload;
			return this;
		}

		public Event setPrice(double price) {
			this.price = price;
			return this;
		}

		public Event setCurrency(String currency) {
			this.currency = currency;
			return this;
		}

		public Event setOrderId(String orderId) {
			this.orderId = orderId;
			return this;
		}

		@Override
		public String toString() {
			return name + " price=" + price + " currency=" + currency + " orderId=" + orderId + " payload=" + payload;
		}
	}

	/**
	 * Only prints the settings, whereas Kochava's tracker starts itself with them.
	 */
	public static void configure(Configuration configuration) {
		System.out.println("Kochava configure " + configuration);
	}

	public static void sendEvent(Event event) {
		record(event.toString());
	}

	public static void sendEvent(String eventName, String eventData) {
		record(eventName + " " + eventData);
	}

	/**
	 * Prints and sends nothing, whereas Kochava's tracker queues each event for upload.
	 */
	private static void record(String line) {
		System.out.println("Kochava sendEvent " + line);
	}
}
