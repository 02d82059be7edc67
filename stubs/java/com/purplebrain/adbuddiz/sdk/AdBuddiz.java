// Stand-in for the AdBuddiz full-screen ad SDK. Nothing is cached or shown: every call is a no-op,
// so the screen that calls showAd stays in front.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {

	private AdBuddiz() {
	}

	public static void setPublisherKey(String publisherKey) {
	}

	public static void cacheAds(Activity activity) {
	}

	public static void showAd(Activity activity) {
	}

	public static void onDestroy() {
	}
}
