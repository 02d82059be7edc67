package ch.torroren.swisshockey;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import ch.torroren.swisshockey.parser.RankingDownloader;
import ch.torroren.swisshockey.utility.RankingAdapter;
import ch.torroren.swisshockey.utility.Utility;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking Tab Activity class.
 */
public class RankingTabActivity extends SwissHockeyActivity implements TabListener {
	
	//Colonne
	private ListView rankingView = null; 
	private BaseAdapter rankingAdapter = null;
	
	//Tracker
	private GoogleAnalyticsTracker tracker = null;
	
	//Ad
	private AdView adView = null;
	
	//Progress dialog bar
	private ProgressDialog bar;
	
	//Elementi
	private List<List<String>> rankingList = new ArrayList<List<String>>();
	
	//Handler per il thread di download
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		 // The Handler is created on the main thread with the Activity, so this runs on the UI
		 // thread. The download thread only sends message 0, and the adapter is built here from
		 // the list it replaced.
		 @Override
		 public void handleMessage(Message msg) {
			 rankingAdapter = new RankingAdapter(RankingTabActivity.this, rankingList, Color.WHITE);
			 rankingView.setAdapter(rankingAdapter);
			 // Closes the dialog opened at the start of load().
			 bar.dismiss();
		 }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_layout);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Add the tabs
		Tab tab = getSupportActionBar().newTab();
		// Tab texts are the first two entries of leagueValues. Position 0/1 also picks the URL in
		// onTabSelected and the title in load(), so the array order must match the URLs.
		tab.setText(getResources().getStringArray(R.array.leagueValues)[0]);
		tab.setIcon(R.drawable.rank);
		tab.setTabListener(this);
		// The first tab added to an empty bar becomes selected, which calls onTabSelected and
		// starts the first load.
		actionBar.addTab(tab);

		tab = getSupportActionBar().newTab();
		tab.setText(getResources().getStringArray(R.array.leagueValues)[1]);
		tab.setIcon(R.drawable.rank);
		tab.setTabListener(this);
		actionBar.addTab(tab);
	}
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		// Finishes this screen, then brings an existing MainActivity to the front.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onTabSelected(final Tab tab, FragmentTransaction ft) {
		
		// Position 0 loads the NLA ranking; any other position loads NLB.
		if (tab.getPosition() == 0)
			load(Utility.RANKING_NLA);
		else
			load(Utility.RANKING_NLB);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Runs on every tab selection. It shows a new progress dialog, replaces the banner with a new one,
	 * sets the title and starts a new download thread. The title reads getSelectedTab(), so a tab
	 * must already be selected when this is called.
	 */
	private void load(final String url) {
		
		bar = ProgressDialog.show(this, "", getString(R.string.loading));
		// Create Ad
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
		// The ad layout starts hidden. LayoutAdListener receives it together with the stored
		// "no_ads" flag, which defaults to false.
		layout.setVisibility(View.GONE);
		// Set Ad Listener to the layout that contains the AdView
		adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load ads into Banner Views
		adView.loadAd(adRequest);

		// Set Title
		setUpActionBar(getString(R.string.rank) + " " + getResources().getStringArray(R.array.leagueValues)[getSupportActionBar().getSelectedTab().getPosition()]);
		
		// Init Colonne
		rankingView = (ListView) findViewById(R.id.rankingList);
		
		//Creazione ed inizializzazione thread
		Thread thread = new Thread() {

			@Override
			public void run() {

				//Ottiene la lista dei risultati
				rankingList = RankingDownloader.getRanking(url);
				// Sent only after rankingList has been replaced, so the handler reads the
				// downloaded list.
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	
	@Override
	protected void onDestroy() {
		// The banner is destroyed before super.onDestroy(). RankingDownloader.clear() runs
		// afterwards.
		adView.destroy();
		// A download still running leaves no dialog window behind.
		bar.dismiss();
		super.onDestroy();
		RankingDownloader.clear();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Start Analytics tracker
		tracker = GoogleAnalyticsTracker.getInstance(); 
	    // A session opens on each onStart and is dispatched and stopped in onPause.
	    tracker.startNewSession("UA-00000000-0", this);
	    tracker.trackPageView("RankingActivity");
	    
	}
	
	@Override
	protected void onPause() {
		// The banner is paused before super.onPause() and resumed after super.onResume().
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
	

}
