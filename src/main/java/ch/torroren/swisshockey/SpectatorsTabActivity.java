package ch.torroren.swisshockey;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import ch.torroren.swisshockey.parser.PenaltiesDownloader;
import ch.torroren.swisshockey.utility.SpectatorsAdapter;
import ch.torroren.swisshockey.utility.Utility;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with two league tabs that each download and list spectator figures. Selecting a tab
 * starts a fresh load.
 */
public class SpectatorsTabActivity extends SwissHockeyActivity implements
		ActionBar.TabListener {

	private List<List<String>> spectatorsList = new ArrayList<List<String>>();
	private ListView spectatorsView;
	private AdView adView;
	private Context context;
	private ProgressDialog bar;
	private BaseAdapter spectatorsAdapter;
	private GoogleAnalyticsTracker tracker;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		// Allow creation of views on ui thread.
		@Override
		public void handleMessage(Message msg) {
			// Created in a field initializer, so it runs on the thread that built the activity,
			// the UI thread. The message content is ignored; it only signals that spectatorsList
			// has been replaced.
			spectatorsAdapter = new SpectatorsAdapter(context, spectatorsList);
			spectatorsView.setAdapter(spectatorsAdapter);
			bar.dismiss();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spectators_layout);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Add the first Tab
		Tab tab = getSupportActionBar().newTab();
		// Entries 0 and 1 of leagueValues label the tabs. onTabSelected and load rely on the same
		// index order.
		String text = getResources().getStringArray(R.array.leagueValues)[0];
		tab.setText(text);
		tab.setIcon(R.drawable.spectators);
		tab.setTabListener(this);
		actionBar.addTab(tab);

		// Add second Tab
		tab = getSupportActionBar().newTab();
		text = getResources().getStringArray(R.array.leagueValues)[1];
		tab.setText(text);
		tab.setIcon(R.drawable.spectators);
		tab.setTabListener(this);
		actionBar.addTab(tab);
	}

	/**
	 * adView is the instance created by the most recent load call.
	 */
	protected void onDestroy() {
		adView.destroy();
		// A download still running leaves no dialog window behind.
		bar.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Start the tracker in manual dispatch mode...
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("SpectatorsActivity");
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		tracker.dispatch();
		tracker.stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	/**
	 * After finishing this screen, an existing StatisticsActivity is brought to the front rather
	 * than stacked again.
	 */
	public void onBackPressed() {
		super.onBackPressed();

		Intent intent = new Intent(this, StatisticsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// Position 0 loads the first league's page; any other position loads the second.
		if (tab.getPosition() == 0) {
			load(Utility.SPECTATORS_NLA);
		} else {
			load(Utility.SPECTATORS_NLB);
		}
	}

	/**
	 * Shows a progress dialog, sets up a banner, then downloads on a worker thread. The handler
	 * dismisses the dialog when the download ends.
	 */
	private void load(final String url) {
		context = this;
		bar = ProgressDialog.show(context, "", getString(R.string.loading));

		// Create the adView
		// A tab switch replaces the banner of the tab before.
		if (adView != null) {
			adView.destroy();
			((LinearLayout) findViewById(R.id.adMobMediationLayout)).removeView(adView);
		}
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		layout.addView(adView);
		layout.setVisibility(View.GONE);
		adView.setAdListener(new LayoutAdListener(layout, 
				PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));

		// Create an ad request. Check logcat output for the hashed device ID
		// to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		// The title follows the selected tab. For example, position 1 gives the spectators string,
		// a space, then leagueValues[1].
		setUpActionBar(getString(R.string.spectators)
				+ " "
				+ getResources().getStringArray(R.array.leagueValues)[getSupportActionBar()
						.getSelectedTab().getPosition()]);
		spectatorsView = (ListView) findViewById(R.id.spectatorsList);

		// Show spectators
		new Thread() {

			// Runs off the UI thread because the download does network I/O. Views are only touched
			// back in the handler.
			public void run() {
				PenaltiesDownloader penaltiesDownloader = new PenaltiesDownloader(context, url);
				spectatorsList = penaltiesDownloader.getPenalties();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
}
