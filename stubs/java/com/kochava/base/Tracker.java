/*
 * Stand-in for Kochava's Tracker: it prints each configuration and event it is given and keeps the
 * events.
 */
package com.kochava.base;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {

	/** Every event sent, as text. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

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

	public static void configure(Configuration configuration) {
		System.out.println("Kochava configure " + configuration);
	}

	public static void sendEvent(Event event) {
		record(event.toString());
	}

	public static void sendEvent(String eventName, String eventData) {
		record(eventName + " " + eventData);
	}

	private static void record(String line) {
		events.add(line);
		System.out.println("Kochava sendEvent " + line);
	}
}
