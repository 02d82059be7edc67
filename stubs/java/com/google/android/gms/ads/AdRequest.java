// Stand-in for the Google Mobile Ads request. It carries nothing: the stand-in ads load at once.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
