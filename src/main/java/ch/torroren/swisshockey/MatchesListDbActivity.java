/*
 * Shows the matches of one league, read from the local database, and opens a match's goals,
 * penalties and line-ups on tap. The league comes from the action bar dropdown: picking an item
 * starts this activity again with a LEAGUE extra, and onNewIntent copies it into the static
 * _league. onResume rebuilds the list for _league. MatchesUpdateReceiver, registered in onStart
 * and unregistered in onStop, rebuilds it again whenever the update broadcast arrives. A banner ad
 * is set up once in onCreate, and an interstitial is shown when the stored view count is a
 * multiple of 10.
 */
package ch.torroren.swisshockey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.MyService;
import ch.torroren.swisshockey.utility.MatchAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.OnNavigationListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class MatchesListDbActivity extends SwissHockeyActivity implements
		OnNavigationListener {

	/**
	 * Read from the item click listener and the receiver. The static fields are shared by every
	 * instance of this activity.
	 */
	private ListView _matchListView;
	private MyDatabase db;
	private ProgressBar bar;
	private ImageView refresh;
	/**
	 * The item click listener uses the clicked position as an index into this list. Every adapter
	 * here is built from this same list, so the positions stay in step after each reload.
	 */
	private static List<Match> _matchesList;
	private AdView adView;
	private InterstitialAd interstitial;
	private GoogleAnalyticsTracker tracker;
	private BroadcastReceiver matchesUpdateReceiver;
	/**
	 * Set in onCreate from the selected dropdown index and in onNewIntent from the LEAGUE extra.
	 * It is then used by every later list query and title.
	 */
	private static String _league;
	private String[] leagueArrays;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate MatchesListDbActivity");

		setContentView(R.layout.matches_list_layout);

		bar = (ProgressBar) findViewById(R.id.progressBar);
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress bar stays visible until MatchesUpdateReceiver hides it again on the
				// next update broadcast.
				refresh.setVisibility(View.GONE);
				bar.setVisibility(View.VISIBLE);
				log("stopService: "
						+ stopService(new Intent(v.getContext(), MyService.class)));
				// Waits one second between stopping and starting the service. The finally block
				// still starts it if the sleep is interrupted.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					log("startService: "
							+ startService(new Intent(v.getContext(),
									MyService.class)));
				}
			}
		});

		// Create the adView.
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		layout.addView(adView);
		layout.setVisibility(View.GONE);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		adView.setAdListener(new LayoutAdListener(layout, sharedPreferences
				.getBoolean("no_ads", false)));

		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// Preloads an interstitial without showing it, so displayInterstitial can show it at once
		// later.
		loadInterstitial(false);

		// Set up the dropdown list navigation in the action bar.
		ArrayAdapter<CharSequence> dropAdapter = ArrayAdapter
				.createFromResource(getSupportActionBar().getThemedContext(),
						R.array.leagueValues, R.layout.sherlock_spinner_item);
		dropAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(dropAdapter, this);
		getSupportActionBar().setSelectedNavigationItem(0);

		db = new MyDatabase(this);

		leagueArrays = getResources().getStringArray(R.array.leagueValues);

		// setSelectedNavigationItem(0) has just run, so this reads entry 0 of leagueArrays.
		_league = leagueArrays[getSupportActionBar()
				.getSelectedNavigationIndex()];

		_matchListView = (ListView) findViewById(R.id.matchList);

		_matchListView.setOnItemClickListener(new OnItemClickListener() {

			/**
			 * Il click su un oggetto lista porta alla pagina dei dettagli
			 * della partita (goal, penalità e formazioni).
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(v.getContext(),
						MatchInfoTabDbActivity.class);
				// The position indexes the static _matchesList, which is the list behind the
				// current adapter.
				intent.putExtra("matchNumber", _matchesList.get(position)
						.getId());
				intent.putExtra("LEAGUE", _league);
				startActivity(intent);
			}

		});

		matchesUpdateReceiver = new MatchesUpdateReceiver();

	}

	/**
	 * Called when the activity is destroyed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
		log("onDestroy MatchesListDbActivity");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		log("onStart MatchesListDbActivity");
		tracker = GoogleAnalyticsTracker.getInstance();

		// Start the tracker in manual dispatch mode...
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		tracker.trackPageView("MatchesListDbActivity");

		registerReceiver(matchesUpdateReceiver, new IntentFilter(
				"ch.torroren.swisshockey.update"));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database each time the activity comes to the front. An empty list shows
		// the progress bar and hides refresh, so the user sees a wait until the receiver delivers
		// data.
		_matchesList = db.getMatchesList(_league);
		MatchAdapter adapter = new MatchAdapter(_matchListView.getContext(),
				_matchesList, _matchesList);
		_matchListView.setAdapter(adapter);
		if (_matchesList.size() > 0) {
			bar.setVisibility(View.GONE);
			refresh.setVisibility(View.VISIBLE);

			// The title adds the date of the first match in the list, looked up by its id.
			setUpActionBar(_league + " ("
					+ db.getMatchDate(_matchesList.get(0).getId()) + ")");
		} else {
			bar.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);

			setUpActionBar(_league);
		}

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		log("viewNumber: " + sharedPreferences.getInt("viewNumber", 1));
		// viewNumber starts at 1 when unset, and MatchInfoTabDbActivity.onStart raises it by one
		// per detail view. For example, a count of 9 becomes 10 after one detail view, and coming
		// back here then shows an interstitial.
		if (sharedPreferences.getInt("viewNumber", 1) % 10 == 0) {
			displayInterstitial();
			log("displayInterstitial");
		}

		// Resume the AdView.
		adView.resume();
	}

	private void displayInterstitial() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (!sharedPreferences.getBoolean("no_ads", false)) {
			// Raising the count for the ad shown now, or forced below, moves it off the multiple
			// of 10, so returning here does not show another one at once. For example, 10 becomes
			// 11.
			sharedPreferences
					.edit()
					.putInt("viewNumber",
							sharedPreferences.getInt("viewNumber", 1) + 1)
					.commit();

			// A ready ad is shown and a fresh one preloaded. Otherwise a new ad is requested with
			// force set, so it shows as soon as it loads.
			if (interstitial.isLoaded()) {
				log("load ad mob ad");
				interstitial.show();

				loadInterstitial(false);
			} else {
				loadInterstitial(true);
			}
		}
	}

	private void loadInterstitial(final boolean force) {
		// Each call replaces the held interstitial with a new instance. The listener captures
		// force and only shows the ad on load when force is true.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_mob_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {

			public void onAdLoaded() {
				super.onAdLoaded();
				log("onAdLoaded");
				if (force) {
					interstitial.show();
				}
			}

			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				log("onAdFailedToLoad, errorCode:  " + errorCode);
			}

			public void onAdClosed() {
				super.onAdClosed();
				log("onAdClosed");
			}

			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				log("onAdLeftApplication");
			}

			public void onAdOpened() {
				super.onAdOpened();
				log("onAdOpened");
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log("onNewIntent MatchesListDbActivity");
		// The first league name selects dropdown item 0; any other value selects item 1. _league
		// is assigned before the selection changes, so the next onResume queries the new league.
		if (intent != null && intent.getExtras().containsKey("LEAGUE")) {
			_league = intent.getExtras().getString("LEAGUE");

			if (_league.equals(leagueArrays[0])) {
				getSupportActionBar().setSelectedNavigationItem(0);
			} else {
				getSupportActionBar().setSelectedNavigationItem(1);
			}
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt on every prepare, so items are never added twice.
		// Settings uses id 0 and About uses id 2.
		menu.clear();
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.settings).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.about).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		log("onPause MatchesListDbActivity");
		tracker.dispatch();
		tracker.stopSession();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		log("onStop MatchesListDbActivity");
		// Pairs with the registration in onStart, so updates only reach the list between onStart
		// and onStop.
		unregisterReceiver(matchesUpdateReceiver);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		log("onBackPressed MatchesListDbActivity");
		// Goes back to MainActivity, bringing an existing instance to the front if there is one.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.actionbarsherlock.app.ActionBar.OnNavigationListener#onNavigationItemSelected
	 * (int, long)
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 maps to LNA and any other position to LNB. FLAG_ACTIVITY_REORDER_TO_FRONT
		// brings the running instance forward, so it receives the extra through onNewIntent
		// instead of a new onCreate.
		if (itemPosition == 0) {
			Intent intent = new Intent(this, MatchesListDbActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("LEAGUE", "LNA");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MatchesListDbActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("LEAGUE", "LNB");
			startActivity(intent);
		}

		return true;
	}

	/**
	 * Broadcast for the update of the main list.
	 * 
	 */
	private class MatchesUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action must match the filter string registered in onStart.
			if (intent != null
					&& intent.getAction().equals(
							"ch.torroren.swisshockey.update")) {
				_matchesList = db.getMatchesList(_league);
				MatchAdapter adapter = new MatchAdapter(_matchListView
						.getContext(), _matchesList, _matchesList);
				_matchListView.setAdapter(adapter);

				if (_matchesList.size() > 0) {

					setUpActionBar(_league
							+ " ("
							+ db.getMatchDate(_matchesList.get(0).getId()) + ")");
				} else {
					setUpActionBar(_league);
				}

				// Unlike onResume, the bar is hidden even when the list is empty, because the
				// broadcast ends the refresh started by the refresh button.
				bar.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			}
			log("\nonReceive\n");
		}
	}

}
