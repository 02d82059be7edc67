/*
 * Shows or hides the layout holding a banner ad as ad events arrive: a loaded ad makes it visible
 * unless the hide flag is set, and a failed load hides it.
 */
package ch.torroren.swisshockey;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

public class LayoutAdListener extends AdListener {

	/**
	 * When true, the container stays hidden even after an ad loads.
	 */
	private boolean hide = false;
	private final LinearLayout layout;

	public LayoutAdListener(LinearLayout layout) {
		this.layout = layout;
		// Read from the no_ads entry in the default preferences of the layout's context, false if
		// the entry is absent.
		this.hide = PreferenceManager.getDefaultSharedPreferences(layout.getContext()).getBoolean("no_ads", false);
	}

	public LayoutAdListener(LinearLayout layout, boolean hide) {
		this.layout = layout;
		this.hide = hide;
	}

	@Override
	public void onAdLoaded() {
		setVisibility();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Hides the container for this failure only; a later successful load shows it again.
		layout.setVisibility(View.GONE);
	}

	private void setVisibility() {
		layout.setVisibility(hide ? View.GONE : View.VISIBLE);
	}
}
