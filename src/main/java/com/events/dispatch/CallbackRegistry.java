/*
 * One shared registry hands out a channel per integer id and creates it on first request, so
 * posting on an id nobody has listened to yet simply finds no listeners. A channel keeps two lists
 * in step, the listeners and their priorities, both sorted by falling priority. Registering,
 * unregistering and copying the listeners lock the channel. Delivery itself runs without the lock,
 * so a listener may register or unregister others while it is being called.
 */
package com.events.dispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus: numbered channels, each delivering what is posted on it to every listener
 * registered there, highest priority first, on the posting thread.
 */
public class CallbackRegistry {

	private static final CallbackRegistry instance = new CallbackRegistry();

	private final Map<Integer, Channel> channels = new HashMap<>();

	public static CallbackRegistry getInstance() {
		return instance;
	}

	/**
	 * Locking the whole registry means two threads asking for the same new id share one channel
	 * instead of each getting its own.
	 */
	public synchronized Channel getCallback(int channelId) {
		Channel channel = channels.get(channelId);
		if (channel == null) {
			channel = new Channel();
			channels.put(channelId, channel);
		}
		return channel;
	}

	public static class Channel {

		private final List<ResponseCallback> listeners = new ArrayList<>();
		private final List<Integer> priorities = new ArrayList<>();

		public synchronized void register(ResponseCallback listener, int priority) {
			// A listener already present (by equals) is ignored and keeps its first priority.
			if (listeners.contains(listener)) {
				return;
			}
			int index = 0;
			// The new listener goes after every entry of equal or higher priority, so equal
			// priorities run in registration order; for example priorities [5, 3] plus a new 3
			// gives [5, 3, 3].
			while (index < priorities.size() && priorities.get(index) >= priority) {
				index++;
			}
			listeners.add(index, listener);
			priorities.add(index, priority);
		}

		public synchronized void unregister(ResponseCallback listener) {
			// The same index is removed from both lists, which keeps each priority paired with its
			// listener.
			int index = listeners.indexOf(listener);
			if (index >= 0) {
				listeners.remove(index);
				priorities.remove(index);
			}
		}

		/** Delivers the event to a copy of the listeners, so that one may unregister meanwhile. */
		public void onResult(int event, Object data) {
			List<ResponseCallback> snapshot;
			synchronized (this) {
				snapshot = new ArrayList<>(listeners);
			}
			for (ResponseCallback listener : snapshot) {
				listener.handleEvent(event, data);
			}
		}
	}
}
