package ch.torroren.swisshockey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.MatchComposition;
import ch.torroren.swisshockey.java.TeamComposition;
import ch.torroren.swisshockey.parser.MatchInfo;
import ch.torroren.swisshockey.utility.MatchCompositionAdapter;
import ch.torroren.swisshockey.utility.MatchInfoAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Shows goals, penalties and line-ups of one match in three action-bar tabs. The match is chosen
 * by the "matchNumber" extra and read from the local database.
 */
public class MatchInfoTabDbActivity extends SwissHockeyActivity implements TabListener {

	private ListView _infoListView;
	private List<MatchInfo> matchInfoList;
	private MyDatabase db;
	private String _id;
	private String _league;
	private GoogleAnalyticsTracker tracker;
	private AdView adView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_detail_list_layout);

		// Both extras are read without a check, so this activity must be started with an extras
		// bundle holding "matchNumber" and "LEAGUE".
		_id = getIntent().getExtras().getString("matchNumber");
		// Kept only to hand back to the match list on back, so that list shows the same league
		// again.
		_league = getIntent().getExtras().getString("LEAGUE");

		ActionBar actionBar = getSupportActionBar();
		// Specify that tabs should be displayed in the action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Add the tabs, specifying the tab's text and this activity as
		// TabListener
		Tab tab = getSupportActionBar().newTab();
		tab.setText(getString(R.string.goal));
		tab.setTabListener(this);
		actionBar.addTab(tab);

		Tab tab1 = getSupportActionBar().newTab();
		tab1.setText(getString(R.string.penalty));
		tab1.setTabListener(this);
		actionBar.addTab(tab1);

		Tab tab2 = getSupportActionBar().newTab();
		tab2.setText(getString(R.string.composition));
		tab2.setTabListener(this);
		actionBar.addTab(tab2);

	}

	/**
	 * Back pressed method.
	 */
	@Override
	public void onBackPressed() {
		// super ends this screen first. The list is then brought forward with the league, and an
		// existing instance receives it in onNewIntent.
		super.onBackPressed();
		Intent intent = new Intent(this, MatchesListDbActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("LEAGUE", _league);
		startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.actionbarsherlock.app.ActionBar.TabListener#onTabSelected(com.actionbarsherlock
	 * .app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// Positions follow the order the tabs are added in onCreate: 0 goals, 1 penalties,
		// anything else the line-up. Reordering the tabs means changing this mapping too.
		if (tab.getPosition() == 0) {
			load("MATCH_GOAL");
		} else if (tab.getPosition() == 1) {
			load("MATCH_PENALTY");
		} else {
			loadComposition();
		}
	}

	private void loadComposition() {
		// Must run first: loadHeader assigns db and _infoListView, which are used just below.
		loadHeader();

		MatchComposition matchComposition = db.getMatchComposition(_id);

		TeamComposition internalTeamComposition = matchComposition
				.getInternalTeamComposition();

		TeamComposition externalTeamComposition = matchComposition
				.getExternalTeamComposition();

		BaseAdapter adapter = new MatchCompositionAdapter(this,
				internalTeamComposition.getComposition(),
				externalTeamComposition.getComposition());
		_infoListView.setAdapter(adapter);

	}

	/**
	 * Loads the info match.
	 * 
	 * @param type
	 *            the kind of match info to load
	 */
	private void load(String type) {
		// Must run first: loadHeader assigns db and _infoListView, which are used just below.
		loadHeader();

		matchInfoList = db.getMatchInfo(type, _id);
		BaseAdapter adapter = new MatchInfoAdapter(this, matchInfoList);
		_infoListView.setAdapter(adapter);

	}

	/**
	 * Loads the header part of the page, with score and image of the two
	 * opposing teams
	 */
	private void loadHeader() {

		// The list view, the ad view and db are only assigned in this method, so every tab load
		// goes through it before touching them.
		_infoListView = (ListView) findViewById(R.id.infoList);
		// Create an ad.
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
		// The container starts hidden. Whether it is shown later is left to LayoutAdListener,
		// which receives the "no_ads" setting.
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

		db = new MyDatabase(this);

		Match match = db.getMatch(_id);

		TextView internalName = (TextView) findViewById(R.id.internalName);
		TextView externalName = (TextView) findViewById(R.id.externalName);
		TextView totalResult = (TextView) findViewById(R.id.totalResult);
		TextView partialResult = (TextView) findViewById(R.id.partialResult);

		ImageView internalImage = (ImageView) findViewById(R.id.internalImage);
		ImageView externalImage = (ImageView) findViewById(R.id.externalImage);

		internalName.setText(match.getInternalTeamName());
		externalName.setText(match.getExternalTeamName());
		totalResult.setText(match.getTotalResult());
		partialResult.setText(match.getPartialResult());

		// The title joins home team, total result and away team with single spaces.
		setUpActionBar(match.getInternalTeamName() + " "
				+ match.getTotalResult() + " " + match.getExternalTeamName());

		internalImage.setImageDrawable(match.getImageTeamInternal());
		externalImage.setImageDrawable(match.getImageTeamExternal());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		log("onTabUnselected");

	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		log("onTabReselected");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		log("onStart");
		tracker = GoogleAnalyticsTracker.getInstance();

		// Start the tracker in manual dispatch mode...
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		tracker.trackPageView("MatchInfoTabDbActivity");

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Counts screen views. A missing key counts as 1, so the first visit stores 2.
		// MatchesListDbActivity shows an interstitial when this count is a multiple of 10.
		sharedPreferences.edit()
				.putInt("viewNumber", sharedPreferences.getInt("viewNumber", 1) + 1)
				.commit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// adView is only assigned in loadHeader, which runs from onTabSelected.
		adView.pause();
		super.onPause();
		tracker.dispatch();
		tracker.stopSession();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
}
