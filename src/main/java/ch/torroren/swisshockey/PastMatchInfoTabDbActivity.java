/*
 * Shows one stored match in three action bar tabs: goals, penalties and team compositions, all
 * read from the local database by the "matchNumber" extra. Selecting a tab calls load or
 * loadComposition. Each of these first runs loadHeader, which opens the database, fills the header
 * with team names, scores and logos, and rebuilds the ad banner. db, _infoListView and adView are
 * assigned only in loadHeader, and the lifecycle methods use the adView that loadHeader made last.
 * Back returns to the past matches list with the league extra.
 */
package ch.torroren.swisshockey;

import android.content.Intent;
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
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class PastMatchInfoTabDbActivity extends SwissHockeyActivity implements
		ActionBar.TabListener {

	private MyDatabase db;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Holds the rows of the goal or penalty tab shown last.
	 */
	private List<MatchInfo> matchInfoList;
	private ListView _infoListView;
	/**
	 * The match id from the launching intent; it keys every database read in this screen.
	 */
	private String _id;
	/**
	 * Used here only to hand the league back to PastMatchesListActivity on back.
	 */
	private String _league;
	private AdView adView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_detail_list_layout);
		_id = getIntent().getExtras().getString("matchNumber");
		_league = getIntent().getExtras().getString("LEAGUE");

		ActionBar actionBar = getSupportActionBar();

		/** Setup tabs **/
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// The order tabs are added in fixes the positions onTabSelected dispatches on: 0 goals, 1
		// penalties, 2 composition.
		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setText(getString(R.string.goal));
		tab.setTabListener(this);
		actionBar.addTab(tab);

		tab = getSupportActionBar().newTab();
		tab.setText(getString(R.string.penalty));
		tab.setTabListener(this);
		actionBar.addTab(tab);

		tab = getSupportActionBar().newTab();
		tab.setText(getString(R.string.composition));
		tab.setTabListener(this);
		actionBar.addTab(tab);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super finishes this screen; the list screen is then brought forward with LEAGUE, which
		// its onNewIntent reads to reload that league.
		Intent intent = new Intent(this, PastMatchesListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("LEAGUE", _league);
		startActivity(intent);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		// Any position other than 0 or 1 falls through to the composition view.
		if (tab.getPosition() == 0)
			load("MATCH_GOAL");
		else if (tab.getPosition() == 1)
			load("MATCH_PENALTY");
		else
			loadComposition();

	}

	private void loadComposition() {
		loadHeader();

		// The composition is read apart from the header; each team's composition becomes one side
		// of the adapter.
		MatchComposition matchComposition = db.getMatchComposition(_id);
		TeamComposition internalTeamComposition = matchComposition
				.getInternalTeamComposition();
		TeamComposition externalTeamComposition = matchComposition
				.getExternalTeamComposition();

		BaseAdapter adapter = new MatchCompositionAdapter(
				this, internalTeamComposition.getComposition(),
				externalTeamComposition.getComposition());
		_infoListView.setAdapter(adapter);
	}

	/**
	 * table names the database table, "MATCH_GOAL" or "MATCH_PENALTY", and goes straight to
	 * getMatchInfo with the match id.
	 */
	private void load(String table) {

		loadHeader();

		matchInfoList = db.getMatchInfo(table, _id);
		BaseAdapter matchInfoAdapter = new MatchInfoAdapter(this, matchInfoList);
		_infoListView.setAdapter(matchInfoAdapter);
	}

	/**
	 * Runs on every tab selection. Each run replaces the AdView of the tab before with a new one,
	 * so the lifecycle methods reach the one shown.
	 */
	private void loadHeader() {
		// Looked up on each call; load and loadComposition set their adapter on this view after
		// the header is filled.
		_infoListView = (ListView) findViewById(R.id.infoList);

		// A tab switch replaces the banner of the tab before.
		if (adView != null) {
			adView.destroy();
			((LinearLayout) findViewById(R.id.adMobMediationLayout)).removeView(adView);
		}
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		layout.addView(adView);
		layout.setVisibility(View.GONE);
		adView.setAdListener(new LayoutAdListener(layout, PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// A new MyDatabase is made on every tab selection and kept in db for the read the caller
		// does next.
		db = new MyDatabase(this);
		Match match = db.getMatch(_id);

		TextView internalName = (TextView) this.findViewById(R.id.internalName);
		TextView externalName = (TextView) this.findViewById(R.id.externalName);
		TextView totalResult = (TextView) this.findViewById(R.id.totalResult);
		TextView partialResult = (TextView) this
				.findViewById(R.id.partialResult);
		ImageView internalImage = (ImageView) this
				.findViewById(R.id.internalImage);
		ImageView externalImage = (ImageView) this
				.findViewById(R.id.externalImage);

		internalName.setText(match.getInternalTeamName());
		externalName.setText(match.getExternalTeamName());
		totalResult.setText(match.getTotalResult());
		partialResult.setText(match.getPartialResult());
		// The title joins the three parts with spaces, so teams A and B with a total of 3:2 give
		// "A 3:2 B".
		setUpActionBar(match.getInternalTeamName() + " " + match.getTotalResult()
				+ " " + match.getExternalTeamName());
		
		// Logos come as drawables straight from the stored match.
		internalImage.setImageDrawable(match.getImageTeamInternal());
		externalImage.setImageDrawable(match.getImageTeamExternal());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		log("onTabUnselected");

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		log("onTabReselected");
	}

	@Override
	protected void onStart() {
		super.onStart();
		log("onStart");

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("PastMatchInfoTabDbActivity");
	}

	@Override
	protected void onPause() {
		// Pauses the banner from the latest loadHeader, not one from an earlier tab.
		adView.pause();
		super.onPause();
		tracker.dispatch();
		tracker.stopSession();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

}
