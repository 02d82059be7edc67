// Stand-in for the Google Mobile Ads banner (AdView). No ad network is reached: the view shows
// the plain word "Ad" and a load succeeds at once, telling its listener onAdLoaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	/** Accepted and ignored: there is no ad unit to serve. */
	public void setAdUnitId(String adUnitId) {
	}

	/** Accepted and ignored: the placeholder keeps its own size. */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** The load succeeds right away, on the calling thread. */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
