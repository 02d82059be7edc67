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
 * The same three-tab match view as MatchInfoTabDbActivity, for playoff matches. Back returns to
 * the playout screen or to the playoff list, whichever fits the extras.
 */
public class MatchInfoTabPlayoffActivity extends SwissHockeyActivity implements
		TabListener {

	private ListView _infoListView;
	private List<MatchInfo> matchInfoList;
	private MyDatabase db;
	private String _id;
	private GoogleAnalyticsTracker tracker;
	private AdView adView;
	private Bundle bundle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_detail_list_layout);

		// The whole extras bundle is kept so the screen reached by back gets the same extras this
		// one was opened with.
		bundle = getIntent().getExtras();
		_id = getIntent().getExtras().getString("matchNumber");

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
		// anything else the line-up.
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

		// db is assigned here on every tab selection, so it stays unset until the first tab is
		// selected.
		db = new MyDatabase(this);

		Match match = db.getMatch(_id);

		log("_id: " + _id);
		log("match: " + match);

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
		// Unlike MatchInfoTabDbActivity, this screen does not raise the "viewNumber" counter that
		// drives interstitials.
		tracker.trackPageView("MatchInfoTabPlayoffActivity");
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
	@SuppressWarnings("deprecation")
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

	/**
	 * Chiamata alla pressione del pulsante back: ritorna alla pagina playout
	 * oppure alla lista delle partite dei playoff.
	 */
	@Override
	public void onBackPressed() {
		// Only the presence of the "playout" key decides the target, not its value.
		if (getIntent().hasExtra("playout")) {
			Intent intent = new Intent(this,
					PlayoutRelegationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {

			Intent intent = new Intent(this,
					MatchesListPlayoffActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// super.onBackPressed() is not called here, so finish() is what removes this screen from
		// the stack.
		finish();
	}
}
