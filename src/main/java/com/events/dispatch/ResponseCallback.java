package com.events.dispatch;

/**
 * Hears the events posted on a channel of the {@link CallbackRegistry}.
 */
public interface ResponseCallback {

	/**
	 * Called on the posting thread with the event's code and its data; the value returned does not
	 * stop the delivery to the other listeners.
	 */
	int handleEvent(int event, Object data);
}
