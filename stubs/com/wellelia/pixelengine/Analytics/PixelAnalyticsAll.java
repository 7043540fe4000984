// Stand-in for the studio's analytics service (Google Analytics and Flurry behind one class):
// the service can't be reached here.
package com.wellelia.pixelengine.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Analytics for one platform label. It keeps what it is told: the events in order, and whether
 * the session is open (from onCreate until onFinish).
 */
public class PixelAnalyticsAll {
	private final ArrayList<String> events = new ArrayList<String>();
	private boolean sessionOpen;

	public PixelAnalyticsAll(String trackingId, String apiKey, String platformLabel) {
	}

	public void onCreate() {
		sessionOpen = true;
	}

	public synchronized void trackEvent(String event) {
		events.add(event);
	}

	public void onFinish() {
		sessionOpen = false;
	}

	/**
	 * Test hook: the events tracked so far, oldest first.
	 */
	public synchronized List<String> getEvents() {
		return Collections.unmodifiableList(new ArrayList<String>(events));
	}

	/**
	 * Test hook: true between onCreate and onFinish.
	 */
	public boolean isSessionOpen() {
		return sessionOpen;
	}
}
