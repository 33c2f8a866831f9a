/*
 * Stand-in for the analytics SDK's static entry point (the registry's versions lack these calls).
 * It sends nothing; it counts the open sessions and keeps the events with their parameters, in
 * order, so that a run can read what the app tracked.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	/**
	 * One logged event: its name and a copy of the parameters it was given.
	 */
	public static class Event {
		private final String name;
		private final Map<String, String> params;

		Event(String name, Map<String, String> params) {
			this.name = name;
			this.params = params == null ? Collections.<String, String>emptyMap()
					: Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
		}

		public String getName() {
			return name;
		}

		public Map<String, String> getParams() {
			return params;
		}
	}

	private static int openSessions;
	private static final List<Event> events = new ArrayList<Event>();

	/**
	 * Empty here, unlike the Flurry SDK, where it sets how long the app may stay in the background
	 * before a resume starts a new session.
	 */
	public static void setContinueSessionMillis(long millis) {
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void setUserId(String userId) {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	/** Starts a session; sessions nest, one per started screen. */
	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
	}

	/** Logs an event with its parameters; it is kept, not sent. */
	public static synchronized void logEvent(String event, Map<String, String> params) {
		events.add(new Event(event, params));
	}

	/** How many sessions are open now. */
	public static synchronized int getOpenSessions() {
		return openSessions;
	}

	/** The events logged so far, oldest first. */
	public static synchronized List<Event> getEvents() {
		return Collections.unmodifiableList(new ArrayList<Event>(events));
	}
}
