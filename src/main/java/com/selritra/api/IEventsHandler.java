/*
 * Event callback: EventArgs itself is empty, and subclasses add fields.
 */
package com.selritra.api;

public interface IEventsHandler {

	class EventArgs {
	}

	void onEvent(EventArgs args);
}
