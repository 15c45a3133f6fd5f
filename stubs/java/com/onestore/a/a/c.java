/*
 * Stand-in for ONE store IAP's product types (obfuscated c.a as the SDK imports it): IN_APP and
 * AUTO, each with its type text a().
 */
package com.onestore.a.a;

public class c {

	public enum a {
		IN_APP("inapp"),
		AUTO("auto");

		private final String type;

		a(String type) {
			this.type = type;
		}

		public String a() {
			return type;
		}
	}
}
