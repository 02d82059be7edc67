// Stand-in for the Google Mobile Ads banner sizes. Only SMART_BANNER is used; the placeholder
// banner ignores it.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
