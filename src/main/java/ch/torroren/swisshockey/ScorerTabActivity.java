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

import ch.torroren.swisshockey.parser.ScorerDownloader;
import ch.torroren.swisshockey.utility.ScorerAdapter;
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
 * Scorer Tab Activity class.
 */
public class ScorerTabActivity extends SwissHockeyActivity implements TabListener {
	
	//Colonne
	private ListView scorerView = null; 
	private BaseAdapter scorerAdapter = null;
	
	//Progress bar
	private ProgressDialog bar;
	
	//Tracker
	private GoogleAnalyticsTracker tracker = null;
	
	//Context
	private Context context;
	
	//Elementi
	private List<List<String>> scorerList = new ArrayList<List<String>>();
	
	//Ad
	private AdView adView = null;
	
	//Handler per il thread di download
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		 // The Handler is created on the main thread, so this runs on the UI thread after the
		 // download thread sends message 0. It reads scorerList as replaced by that thread.
		 @Override
		 public void handleMessage(Message msg) {
			 scorerAdapter = new ScorerAdapter(context, scorerList);
			 scorerView.setAdapter(scorerAdapter);
			 // Closes the dialog shown at the start of load().
			 bar.dismiss();
		 }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scorer_layout);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Add the tabs
		Tab tab = getSupportActionBar().newTab();
		// Tab texts come from the first two leagueValues entries. Tab position picks both the URL
		// in onTabSelected and the title in load(), so the array order must match.
		tab.setText(getResources().getStringArray(R.array.leagueValues)[0]);
		tab.setIcon(R.drawable.goal);
		tab.setTabListener(this);
		// Adding the first tab to an empty bar selects it, which triggers onTabSelected and the
		// first load.
		actionBar.addTab(tab);

		tab = getSupportActionBar().newTab();
		tab.setText(getResources().getStringArray(R.array.leagueValues)[1]);
		tab.setIcon(R.drawable.goal);
		tab.setTabListener(this);
		actionBar.addTab(tab);
	}
	
	@Override
    public void onBackPressed() {
		// Finishes this screen, then brings an existing StatisticsActivity to the front.
		super.onBackPressed();
		Intent intent = new Intent(this, StatisticsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onTabSelected(final Tab tab, FragmentTransaction ft) {
		
		// Position 0 loads the NLA statistics; any other position loads NLB.
		if (tab.getPosition() == 0)
			load(Utility.SCORER_NLA);
		else
			load(Utility.SCORER_NLB);
	}


	/**
	 * Called on every tab selection. Each call opens a new dialog, replaces the banner in the ad
	 * layout, sets the title from the selected tab and starts a new download thread. A tab must
	 * already be selected when this runs.
	 */
	private void load(final String url) {
		
		//Set Context
		context = this;
		// Creazione progress dialog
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
		// The layout starts hidden. LayoutAdListener receives it and the stored "no_ads" flag,
		// which defaults to false.
		layout.setVisibility(View.GONE);
		// Set Ad Listener to the layout that contains the AdView
		adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load ads into Banner Views
		adView.loadAd(adRequest);

		// Set Title
		setUpActionBar(getString(R.string.scorer) + " " + getResources().getStringArray(R.array.leagueValues)[getSupportActionBar().getSelectedTab().getPosition()]);
		
		// Init Colonne
		scorerView = (ListView) findViewById(R.id.scorerList);
		
		//Creazione ed inizializzazione thread
		Thread thread = new Thread() {

			@Override
			public void run() {
			
				//Ottiene la lista dei risultati
				ScorerDownloader scorerDownloader = new ScorerDownloader(context, url);
				// The downloader runs on the background thread with the Activity as context.
				scorerList = scorerDownloader.getScorer();
				
				// Sent only after scorerList holds the new result.
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();

	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}
	
	@Override
	protected void onDestroy() {
		// The banner is destroyed before super.onDestroy().
		adView.destroy();
		// A download still running leaves no dialog window behind.
		bar.dismiss();
		super.onDestroy();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Start Analytics tracker
		tracker = GoogleAnalyticsTracker.getInstance(); 
	    tracker.startNewSession("UA-00000000-0", this);
	    // Reported under the same page name as ScorerActivity, so both screens count together.
	    tracker.trackPageView("ScorerActivity");
	    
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
