// Stand-in for the Google Analytics tracker. Nothing is recorded or sent: every call is a no-op.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
	}

	public void trackPageView(String pageUrl) {
	}

	public void dispatch() {
	}

	public void stopSession() {
	}
}
