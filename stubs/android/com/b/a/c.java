/*
 * Stand-in for the analytics SDK's static entry point (no registry serves it here). It sends
 * nothing; it keeps what it was given (session timeout, the boolean setting, user id, API key,
 * open sessions, log switch, and the events with their parameters in order) so that a run can
 * read what the app tracked through the static getters.
 */
package com.b.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c {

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

	private static long sessionTimeout;
	private static boolean setting;
	private static String userId;
	private static String apiKey;
	private static int openSessions;
	private static boolean logEnabled;
	private static final List<Event> events = new ArrayList<Event>();

	/** Session timeout in milliseconds. */
	public static synchronized void a(long timeoutMillis) {
		sessionTimeout = timeoutMillis;
	}

	public static synchronized void a(boolean value) {
		setting = value;
	}

	/** User id. */
	public static synchronized void a(String id) {
		userId = id;
	}

	/** Starts a session; sessions nest, one per started screen. */
	public static synchronized void a(Context context, String key) {
		apiKey = key;
		openSessions++;
	}

	/** Ends a session. */
	public static synchronized void a(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
	}

	/** Log switch. */
	public static synchronized void b(boolean enabled) {
		logEnabled = enabled;
	}

	/** Logs an event with its parameters; it is kept, not sent. */
	public static synchronized void a(String event, Map<String, String> params) {
		events.add(new Event(event, params));
	}

	public static synchronized long getSessionTimeout() {
		return sessionTimeout;
	}

	public static synchronized boolean getSetting() {
		return setting;
	}

	public static synchronized String getUserId() {
		return userId;
	}

	public static synchronized String getApiKey() {
		return apiKey;
	}

	public static synchronized boolean isSessionOpen() {
		return openSessions > 0;
	}

	/** How many sessions are open now. */
	public static synchronized int getOpenSessions() {
		return openSessions;
	}

	public static synchronized boolean isLogEnabled() {
		return logEnabled;
	}

	/** The events logged so far, oldest first. */
	public static synchronized List<Event> getEvents() {
		return Collections.unmodifiableList(new ArrayList<Event>(events));
	}
}
