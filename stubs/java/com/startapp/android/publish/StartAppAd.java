// Stand-in for the StartApp ad SDK's ads (slider and return ads). Nothing is shown: every call is
// a no-op.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void showSlider(Activity activity) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
