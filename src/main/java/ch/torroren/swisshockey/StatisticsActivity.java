/*
 * Shows the statistics menu, whose four buttons each open a tab activity for scorers, penalties,
 * goalies or spectators. Two ad paths are set up in onCreate. AdBuddiz interstitials are cached
 * there. An AdMob smart banner goes into a layout that starts hidden and is handed to a listener
 * along with the user's no_ads preference. onStart opens an analytics session and sometimes shows
 * an interstitial, and onPause dispatches and closes it, so each start and pause pair makes one
 * session.
 */
package ch.torroren.swisshockey;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.Random;

public class StatisticsActivity extends SwissHockeyActivity {

	private AdView adView;
	private GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_layout);
		setUpActionBar(getString(R.string.statistic));

		// initialise ad service adBuddiz
		AdBuddiz.setPublisherKey(getString(R.string.adbuddiz_publisher_key));
		// Caching happens once per creation, ahead of any showAd call made later in onStart.
		AdBuddiz.cacheAds(this);

		// Create the adView
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		layout.addView(adView);
		// The container stays hidden for now; the listener gets the layout and the no_ads flag,
		// which reads as false when the preference was never set.
		layout.setVisibility(View.GONE);
		adView.setAdListener(new LayoutAdListener(layout, 
				PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));

		// Create an ad request. Check logcat output for the hashed device ID
		// to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// Each button starts its tab activity with a plain intent, so the new screen is pushed on
		// top of this one.
		findViewById(R.id.scorers).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ScorerTabActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.penalties).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PenaltiesTabActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.goalies).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), GoaliesTabActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.spectators).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), SpectatorsTabActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void onDestroy() {
		// The banner is destroyed before the base class drops this activity from the shared
		// registry; AdBuddiz is told last.
		adView.destroy();
		super.onDestroy();
		AdBuddiz.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Start the tracker in manual dispatch mode...
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("StatisticsActivity");
		
		Random rand = new Random();
		// nextInt(10) gives 0 to 9, so only 8 and 9 pass: a 2 in 10 chance on every start, and
		// only while no_ads is off.
		int value = rand.nextInt(10);
		if (value > 7
				&& !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)) {
			AdBuddiz.showAd(this);
		}
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		// Queued page views are sent before the session stops; onStart opens a fresh session each
		// time the screen comes back.
		tracker.dispatch();
		tracker.stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onBackPressed() {
		// REORDER_TO_FRONT brings an existing main screen forward instead of creating another one;
		// the default back handling then finishes this screen.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		super.onBackPressed();
	}
}
