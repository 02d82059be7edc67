/*
 * Shows the goalie list for the one league tab in the action bar. Selecting the tab calls
 * onTabSelected, which calls load. load sets up the loading dialog, the banner ad and the title,
 * then starts a worker thread that fetches rows through GoaliesDownloader and posts an empty
 * message. The main-thread handler then binds the rows to the list and closes the dialog. bar,
 * adView, goaliesView and context are first set in load, so onDestroy, onPause and the handler
 * rely on a tab having been selected before they run.
 */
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

import ch.torroren.swisshockey.parser.GoaliesDownloader;
import ch.torroren.swisshockey.utility.GoaliesAdapter;
import ch.torroren.swisshockey.utility.Utility;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class GoaliesTabActivity extends SwissHockeyActivity implements ActionBar.TabListener {

	private ListView goaliesView;
	private BaseAdapter goaliesAdapter;
	/**
	 * Starts empty; each worker replaces the whole list with what it downloaded instead of adding
	 * to it.
	 */
	private List<List<String>> goaliesList = new ArrayList<List<String>>();
	private GoogleAnalyticsTracker tracker;
	private AdView adView;
	private Context context;
	private ProgressDialog bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goalies_layout);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tabOne = getSupportActionBar().newTab();
		// The label is the first entry of leagueValues, and since only this tab is added, the
		// selected tab read in load is at position 0.
		tabOne.setText(getResources().getStringArray(R.array.leagueValues)[0]);
		tabOne.setIcon(R.drawable.goalie);
		tabOne.setTabListener(this);
		actionBar.addTab(tabOne);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and only then is StatisticsActivity reordered to
		// the front.
		super.onBackPressed();

		Intent intent = new Intent(this, StatisticsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Runs on the main thread, where it was created, so it can touch the list view and dialog; it
	 * reads goaliesList only after the worker has assigned it.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			goaliesAdapter = new GoaliesAdapter(context, goaliesList);
			goaliesView.setAdapter(goaliesAdapter);
			bar.dismiss();
		}
	};

	@Override
	protected void onDestroy() {
		// adView and bar come from load, so both exist here only if a tab was selected.
		adView.destroy();
		// A download still running leaves no dialog window behind.
		bar.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("GoaliesActivity");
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

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		String url;

		if (tab.getPosition() == 0)
			url = Utility.GOALIES_NLA;
		else {
			url = Utility.GOALIES_NLA;
		}
		load(url);
	}

	/**
	 * Each call builds a new dialog, ad view and worker thread. context is set here rather than in
	 * onCreate, so the worker and handler see it only after a load.
	 */
	private void load(final String url) {
		context = this;

		bar = ProgressDialog.show(context, "", getString(R.string.loading));

		// Ad
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		// Add the adView to it
		layout.addView(adView);
		layout.setVisibility(View.GONE);
		adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("no_ads", false)));
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The title joins the goalies label with the leagueValues entry at the selected tab's
		// position; position 0 gives the first league name.
		setUpActionBar(getString(R.string.goalies) + " "
				+ getResources().getStringArray(R.array.leagueValues)[getSupportActionBar().getSelectedTab()
						.getPosition()]);

		goaliesView = (ListView) findViewById(R.id.goaliesList);

		// The download runs off the main thread. The list is assigned before the message is sent,
		// so the handler reads the new rows.
		new Thread() {
			public void run() {
				GoaliesDownloader goaliesDownloader = new GoaliesDownloader(context, url);
				goaliesList = goaliesDownloader.getGoalies();

				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
