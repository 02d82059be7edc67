/*
 * Checks how LayoutAdListener sets the visibility of the layout it wraps. A stored no_ads flag
 * wins over a loaded ad, and a failed load hides the layout only until the next load succeeds.
 */
package ch.torroren.swisshockey;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutAdListenerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void storedNoAdsHidesALoadedAd() {
		// commit() writes synchronously, so the flag is stored before the listener is used.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("no_ads", true).commit();
		LinearLayout layout = new LinearLayout(app);
		new LayoutAdListener(layout).onAdLoaded();
		assertEquals(View.GONE, layout.getVisibility());
	}

	@Test
	public void failedLoadHidesUntilTheNextAdLoads() {
		LinearLayout layout = new LinearLayout(app);
		// Starting from GONE shows that onAdLoaded sets VISIBLE by itself.
		layout.setVisibility(View.GONE);
		LayoutAdListener listener = new LayoutAdListener(layout);
		listener.onAdLoaded();
		assertEquals(View.VISIBLE, layout.getVisibility());
		listener.onAdFailedToLoad(0);
		assertEquals(View.GONE, layout.getVisibility());
		listener.onAdLoaded();
		assertEquals(View.VISIBLE, layout.getVisibility());
	}
}
