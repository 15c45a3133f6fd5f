/*
 * A string-to-string map of event data passed between SDK callbacks and the activity; setEventData
 * replaces the map with the caller's own instead of copying it, so later adds write into that map.
 */
package com.selritra.api;

import java.util.HashMap;
import java.util.Map;

public class EventArgs {

// ------------------------------ FIELDS ------------------------------

	public static final EventArgs Empty = new EventArgs();

	private Map<String, String> args;

// -------------------------- OTHER METHODS --------------------------

	public EventArgs() {
		args = new HashMap<String, String>();
	}

	public void setEventData(Map<String, String> args) {
		this.args = args;
	}

	public String getEventData(String key) {
		return args.get(key);
	}

	public void addEventData(String key, String value) {
		args.put(key, value);
	}
}
