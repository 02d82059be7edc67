package ch.torroren.swisshockey;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.parser.MatchDetailsSaver;
import ch.torroren.swisshockey.parser.MatchesPlayoffDownloader;
import ch.torroren.swisshockey.parser.MatchesPlayoffSaver;
import ch.torroren.swisshockey.parser.RankingDownloader;
import ch.torroren.swisshockey.utility.MatchAdapter;
import ch.torroren.swisshockey.utility.RankingAdapter;
import ch.torroren.swisshockey.utility.Utility;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the playout relegation round, with the first-round matches from the database and the NLA
 * playout ranking. It needs the "url", "stage" and "year" extras.
 */
public class PlayoutRelegationActivity extends SwissHockeyActivity {

	private List<Match> _matchesList = new ArrayList<Match>();
	private ListView _matchListView;
	private ProgressDialog bar;
	private String _url;
	private String _stage;
	private String _year;
	private String _mainTitle;
	private List<ArrayList<String>> _playoffIdList;
	private List<List<String>> rankingList = new ArrayList<List<String>>(); 
	private ListView rankingView;
	private GoogleAnalyticsTracker tracker;
	private Context context;
	//AdMob
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playout_relegation_layout);
		context = this;
		//AdMob
		// Create the adView.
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

		// The stage is appended to this URL. PlayoutActivity passes a URL ending in "qual=" and
		// stage "p".
		this._url = getIntent().getExtras().getString(
				"url"
				);
		this._stage = getIntent().getExtras().getString(
				"stage"
				);
		this._year = getIntent().getExtras().getString(
				"year"
				);
		this._mainTitle = decode(_stage);
		setUpActionBar(getString(R.string.playout)+" - "+this._mainTitle+" "+this._year);

		rankingView = (ListView) findViewById(R.id.rankingList); 
		_matchListView = (ListView) findViewById(R.id.matchList);

		_matchListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(
						v.getContext(),
						MatchInfoTabPlayoffActivity.class
						);

				// Match info is opened by match id, with "playout" set so that screen knows where
				// it came from.
				intent.putExtra("matchNumber", _matchesList.get(position).getId());
				intent.putExtra("playout", true);
				startActivity(intent);
			}
		});

		// Handler dismisses this dialog, or onDestroy if the screen ends first. The ranking loads on
		// a separate thread and can finish before or after the matches.
		bar = ProgressDialog.show(context, "", this.getString(R.string.loading));
		// This use a Thread for parsing data, for use the HTTP connection
		new Thread() {
			public void run() {

				MatchesPlayoffDownloader matchesPlayoffDownloader = new MatchesPlayoffDownloader(context,_url+_stage);
				_matchesList = matchesPlayoffDownloader.getMatchesList();

				MatchesPlayoffSaver save = new MatchesPlayoffSaver(matchesPlayoffDownloader.getSource());
				_playoffIdList = save.getPlayoffIdList();	
				//Controlla se ho già salvato i matches
				_matchesList = (new MyDatabase(PlayoutRelegationActivity.this)).getMatchesList(_playoffIdList.get(0));
				// Equal counts mean every first-round match is already stored. Otherwise each id
				// is saved and the list is read again.
				if(_matchesList.size()!=_playoffIdList.get(0).size()){
					//Salva i matches del playout per il primo turno
					for(String matchId : _playoffIdList.get(0)){
						// The constructor call alone does the saving; the object is not kept.
						new MatchDetailsSaver(matchId,context);
					}
					//Salva la list dei matches
					_matchesList = (new MyDatabase(PlayoutRelegationActivity.this)).getMatchesList(_playoffIdList.get(0));
					
					//Imposta l'adapter
					handler.sendEmptyMessage(0);
				}else{
					//Imposta l'adapter
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
		//-----------------DOWNLOAD RANKING LIST-------------
		// This use a Thread for parsing data, for use the HTTP connection
		new Thread() {
			public void run() {
				// Always uses the NLA playout ranking, whatever url or stage was passed.
				rankingList = RankingDownloader.getRanking(Utility.RANKING_PLAYOUT_NLA);
				rankHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		adView.destroy();
		// A download still running leaves no dialog window behind.
		bar.dismiss();
		super.onDestroy();
		RankingDownloader.clear();
	}

	private String decode(String stage) {
		// Same mapping as the playoff screen, plus "p" for relegation.
		return stage.equals("4")?getString(R.string.quarter):
			stage.equals("2")?getString(R.string.semi):
				stage.equals("1")?getString(R.string.finals):
					stage.equals("k")?getString(R.string.qualificationLeague):
						stage.equals("p")?getString(R.string.relegation):
							"Stage not known!";

	}

	@SuppressLint("HandlerLeak")
	final Handler rankHandler = new Handler() {
		public void handleMessage(Message msg) {
			log("rankingList: "+rankingList);
			// rankHandler is created on the main thread, so the adapter is set there. It uses
			// black as the RankingAdapter color.
			rankingView.setAdapter(
					new RankingAdapter(
							PlayoutRelegationActivity.this, 
							rankingList, 
							Color.BLACK
							));
		}
	};

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The same list is passed for both MatchAdapter arguments.
			_matchListView.setAdapter(new MatchAdapter(PlayoutRelegationActivity.this, _matchesList, _matchesList));
			bar.dismiss();
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		tracker.startNewSession("UA-00000000-0", this);     
		tracker.trackPageView("PlayoutRelegationActivity");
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
	public void onBackPressed() {
		// After this screen finishes, PlayoutActivity is brought forward with the year, and its
		// onNewIntent selects the matching dropdown entry.
		super.onBackPressed();
		Intent intent = new Intent(this, PlayoutActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("year", this._year);
		startActivity(intent);
	}
}
