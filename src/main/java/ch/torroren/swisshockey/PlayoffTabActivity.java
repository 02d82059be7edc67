/*
 * Shows the playoff series of one stage and season as a list, with one action bar tab per league.
 * onCreate reads the "stage" and "year" extras and adds the NLA and NLB tabs. Selecting a tab
 * builds that league's URL and calls load, which sets the title and banner, wires row clicks,
 * shows a progress dialog and starts a background download. The download thread replaces
 * _matchesList and _playoffIdList and then messages handler, which fills the list or shows the
 * error text on the UI thread. The click listener reads both lists at the same row position, so
 * they must stay aligned.
 */
package ch.torroren.swisshockey;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.parser.MatchesPlayoffDownloader;
import ch.torroren.swisshockey.parser.MatchesPlayoffSaver;
import ch.torroren.swisshockey.utility.MatchAdapter;
import ch.torroren.swisshockey.utility.Utility;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class PlayoffTabActivity extends SwissHockeyActivity implements ActionBar.TabListener {

	/**
	 * Replaced wholesale by the download thread; row N of the list view is read from here and from
	 * _playoffIdList at the same index N.
	 */
	private List<Match> _matchesList = new ArrayList<Match>();
	private ListView _matchListView;
	private BaseAdapter matchAdapter;
	private ProgressDialog bar;
	private String _url;
	private String _stage;
	private String _year;
	private String _mainTitle;
	/**
	 * One list of match ids per playoff series, parsed from the same page source as the matches.
	 */
	private List<ArrayList<String>> _playoffIdList;
	private GoogleAnalyticsTracker tracker;
	private Context context;
	//AdMob
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_layout);	
		
		// Both the tab URLs and the title depend on these two extras, so the caller must supply
		// them.
		_stage = getIntent().getExtras().getString(
				"stage"
				);
		_year = getIntent().getExtras().getString(
				"year"
				);
		context = this;
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setText("NLA");
		tab.setTabListener(this);
		actionBar.addTab(tab);
		tab = getSupportActionBar().newTab();
		tab.setText("NLB");
		tab.setTabListener(this);
		actionBar.addTab(tab);
	}


	/**
	 * Tab 0 loads the NLA URL and tab 1 the NLB URL, each built as start + year + end; the stage
	 * is appended later by the download thread. Any other position only shows an error toast.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if(tab.getPosition() == 0){
			load(
					Utility.URL_START_PLAYOFF_NLA + _year + Utility.URL_END_PLAYOFF_NLA,
					_stage,
					_year);
		}else if(tab.getPosition() == 1){
			load(
					Utility.URL_START_PLAYOFF_NLB + _year + Utility.URL_END_PLAYOFF_NLB,
					_stage,
					_year);
		}else{
			Toast.makeText(this, "ERROR!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		log("onTabUnselected");
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		log("onTabReselected");
	}
	
	/**
	 * Runs again on every tab selection, so the title, banner, click listener, dialog and download
	 * are all rebuilt for the chosen league.
	 */
	private void load(String url, String stage, String year) {
		this._url = url;
		this._stage = stage;
		this._year = year;
		this._mainTitle = decode(_stage);
		
		loadHeader();

		_matchListView = (ListView) findViewById(R.id.matchList);
		
		_matchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The opened screen receives the series' match ids together with the same
						// url, stage and year that produced this list.
						Intent intent = new Intent(
								v.getContext(),
								MatchesListPlayoffActivity.class
								);
						intent.putStringArrayListExtra(
								"matches_list", 
								_playoffIdList.get(position)
						);
						intent.putExtra(
								"url", _url
						);
						intent.putExtra(
								"stage", _stage
						);
						intent.putExtra(
								"year", _year
						);
						Match match = _matchesList.get(position);					
						// For example, internal team "A", total result "3:1" and external team "B"
						// give the title "A 3:1 B".
						intent.putExtra(
								"title", match.getInternalTeamName()+" "+match.getTotalResult()+" "+match.getExternalTeamName()
						);						
						startActivity(intent);
					}
				});
		
		// This dialog is dismissed by handler, after the download thread posts its message, or by
		// onDestroy if the screen ends first.
		bar = ProgressDialog.show(this, "", this.getString(R.string.loading));
		// This use a Thread for parsing data, for use the HTTP connection
		new Thread() {
			public void run() {
				// The stage code is appended to the league URL, so each stage is a separate page
				// of the same season.
				MatchesPlayoffDownloader matchesPlayoffDownloader = new MatchesPlayoffDownloader(context,_url+_stage);
				_matchesList = matchesPlayoffDownloader.getMatchesList();

				// Parses the source already held by the downloader, so the ids come from the same
				// download as the matches.
				MatchesPlayoffSaver save = new MatchesPlayoffSaver(matchesPlayoffDownloader.getSource());
				_playoffIdList = save.getPlayoffIdList();	
				for(List<String>playoffList : _playoffIdList){
					log("Numero di matches: "+playoffList.size());
					log("Ids: "+playoffList);
				}
				// handler was created on the UI thread, so its handleMessage runs there and may
				// touch views.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void loadHeader() {
		setUpActionBar(getString(R.string.playoff)+" - "+this._mainTitle+" "+this._year);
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
	    // Hide the layout for later.
	    layout.setVisibility(View.GONE);
	    adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));

	    // Initiate a generic request to load it with an ad.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
	}
	
	@Override
	protected void onDestroy() {
		adView.destroy();
		// A download still running leaves no dialog window behind.
		bar.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Maps the stage code to a title string; for example "2" gives the semi string and any
	 * unlisted code gives the literal fallback.
	 */
	private String decode(String stage) {
		return stage.equals("4")?getString(R.string.quarter):
			stage.equals("2")?getString(R.string.semi):
				stage.equals("1")?getString(R.string.finals):
				stage.equals("k")?getString(R.string.qualificationLeague):
					"Stage not known!";
		
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			TextView error = (TextView) findViewById(R.id.errorText);
			// An empty result leaves the list invisible but still taking its space and shows the
			// error text instead.
			if(_matchesList.size()>0){
				matchAdapter = new MatchAdapter(
						_matchListView.getContext(), 
						_matchesList, 
						_matchesList);

				_matchListView.setVisibility(View.VISIBLE);
				_matchListView.setAdapter(matchAdapter);
				error.setVisibility(View.GONE);
			}else{
				_matchListView.setVisibility(View.INVISIBLE);
				error.setVisibility(View.VISIBLE);
			}

			bar.dismiss();
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);     
		tracker.trackPageView("PlayoffTabActivity");
	}
	
	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		// Sends the queued page views, then ends the session opened in onStart.
		tracker.dispatch();
		tracker.stopSession();
	}
	
	@Override
	public void onBackPressed() {
		// The parent finishes this screen, and PlayoffActivity is then brought forward with the
		// same year so it shows the season just viewed.
		super.onBackPressed();
		Intent intent = new Intent(this, PlayoffActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("year", this._year);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
}
