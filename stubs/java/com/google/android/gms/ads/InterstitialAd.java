// Stand-in for the Google Mobile Ads full-screen ad (InterstitialAd). No ad network is reached and
// nothing is drawn: a load succeeds at once, and show() tells the listener onAdOpened and then
// onAdClosed, as if the user closed the ad straight away.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener;
	private boolean loaded = false;
	// A load finished before any listener was set; the listener set next hears onAdLoaded.
	private boolean loadNotReported = false;

	public InterstitialAd(Context context) {
	}

	/** Accepted and ignored: there is no ad unit to serve. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
		if (loadNotReported && listener != null) {
			loadNotReported = false;
			listener.onAdLoaded();
		}
	}

	/** The load succeeds right away, on the calling thread. */
	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) {
			listener.onAdLoaded();
		} else {
			loadNotReported = true;
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows a loaded ad once: it opens and closes at once. Without a loaded ad it does nothing. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (listener != null) {
			listener.onAdOpened();
			listener.onAdClosed();
		}
	}
}
