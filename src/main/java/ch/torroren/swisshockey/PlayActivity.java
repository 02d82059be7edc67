/*
 * Lists the series of one playoff or playout stage for one year, using the "url", "stage" and
 * "year" intent extras, all of which are required. The stage code is decoded into the title. A
 * background thread downloads the matches from url plus stage, then hands the page source to
 * MatchesPlayoffSaver to get one list of match ids per series. The handler then shows either the
 * matches or an error text. Tapping row i opens MatchesListPlayoffActivity with id list i, so both
 * lists must keep the same order. Back returns to the playoff or playout screen that matches the
 * url.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.parser.MatchesPlayoffDownloader;
import ch.torroren.swisshockey.parser.MatchesPlayoffSaver;
import ch.torroren.swisshockey.utility.MatchAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Source;

public class PlayActivity extends SwissHockeyActivity {

	private GoogleAnalyticsTracker tracker;
	private ListView _matchListView;
	private String _stage;
	private String _url;
	private String _year;
	private Context context;
	private ProgressDialog bar;
	private BaseAdapter matchAdapter;
	private List<Match> _matchesList = new ArrayList<Match>();
	private String _mainTitle;
	/**
	 * Entry i holds the match ids of the series shown in row i. It stays null until the download
	 * thread assigns it.
	 */
	private List<ArrayList<String>> _playoffIdList;
	private AdView adView;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Codice da eseguire al completamento dell'operazione sul thread
			// Inserisce i dati nella listView e nell'ArrayAdapter
			if(_matchesList.size() > 0) {
				matchAdapter = new MatchAdapter(_matchListView.getContext(), _matchesList, _matchesList);
				_matchListView.setAdapter(matchAdapter);
			} else {
				// If the download yields no matches, the list gets no adapter and this error text
				// is made visible instead.
				TextView errorText = (TextView) findViewById(R.id.errorText);
				errorText.setVisibility(View.VISIBLE);
			}
			
			// Dismette la progressbar
			bar.dismiss();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_layout);
		context = this;

        // Pubblicita' AdMob
		adView = new AdView(this);
	    adView.setAdUnitId(getString(R.string.ad_mob_id));
	    adView.setAdSize(AdSize.SMART_BANNER);
	    LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
	    layout.addView(adView);
	    layout.setVisibility(View.GONE);
	    adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
		_url = this.getIntent().getExtras().getString("url");
		
		_stage = this.getIntent().getExtras().getString("stage");
		
		_year = this.getIntent().getExtras().getString("year");
		
		// Unknown codes produce a fixed text, so the title is still built. For example, stage "2"
		// with year y gives the playout label, " - ", the semifinal label and y.
		_mainTitle = decode(_stage);
		
		setUpActionBar(getString(R.string.playout)+" - "+_mainTitle+" "+_year);

		_matchListView = (ListView)findViewById(R.id.matchList);
		
		//ClickListener per aprire la partita
		_matchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(v.getContext(), MatchesListPlayoffActivity.class);
				
				// Imposto l'indirizzo, lo stadio, l'anno e il titolo dell'activity
				intent.putStringArrayListExtra("matches_list", _playoffIdList.get(position));
				intent.putExtra("url", _url);
				intent.putExtra("stage", _stage);
				intent.putExtra("year", _year);
					
				// Titolo della nuova activity
				Match selectedMatch = _matchesList.get(position); 
				// The new screen's title joins the home team name, the total result and the away
				// team name with spaces.
				intent.putExtra("title", selectedMatch.getInternalTeamName() + " " + selectedMatch.getTotalResult() + " " + selectedMatch.getExternalTeamName());

				startActivity(intent);
			}
        });

		bar = ProgressDialog.show(context, "", getString(R.string.loading));

		// Avvio il thread che si occupa di scaricare i dati nell'activity
		new Thread() {
			public void run() {
						
				// Scarica i match in base all'url
				MatchesPlayoffDownloader matchesPlayoffDownloader = new MatchesPlayoffDownloader(context, _url+_stage);
				
				//Prendo la lista di match da mostrare
				_matchesList = matchesPlayoffDownloader.getMatchesList();
				
				//Prelevo il sorgente della pagina
				Source source = matchesPlayoffDownloader.getSource();
				
				//Passo il sorgente della pagina al MatchesPlayoffSaver
				MatchesPlayoffSaver mps = new MatchesPlayoffSaver(source);

				//Prendo gli ID dei match di PlayOff
				_playoffIdList = mps.getPlayoffIdList();
			
				//Stampa a LogCat per controllare
				for(List<String> playoffList : _playoffIdList) {
					// Only logs each series' id count and ids; nothing here changes the data.
					log("Numero di matches: " + playoffList.size());
					log("Ids: " + playoffList);
				}
						
				// Esegue handle dell'handler per rimuovere la progress bar
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	protected void onDestroy() {
		adView.destroy();
		// A download still running leaves no dialog window behind.
		bar.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Maps the stage codes sent by the caller: "4", "2" and "1" are the codes PlayoffActivity's
	 * buttons send. A null stage throws on equals().
	 */
	private String decode(String stage) {
		if(stage.equals("4")) {
			return getString(R.string.quarter);
		} else if(stage.equals("2")) {
			return getString(R.string.semi);
		} else if(stage.equals("1")) {
			return getString(R.string.finals);
		} else if(stage.equals("k")) {
			return getString(R.string.qualificationLeague);
		} else if(stage.equals("p")) {
			return getString(R.string.relegation);
		} else {
			// Fallback text is a literal rather than a string resource, so it is not translated.
			return "Stage not known!";
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("PlayActivity");
	}
	
	protected void onPause() {
		adView.pause();
		super.onPause();
		
		// Analytics
		tracker.dispatch();
		tracker.stopSession();
	}
	
	public void onBackPressed() {
		// super finishes this screen first; the intent below then brings the parent screen
		// forward.
		super.onBackPressed();
		
		Intent intent;
		// The url decides the parent screen. Any url containing "playoffs" goes back to
		// PlayoffActivity, and every other url goes to PlayoutActivity.
		if(_url.contains("playoffs")) 
			intent = new Intent(this, PlayoffActivity.class);
		else 
			intent = new Intent(this, PlayoutActivity.class);
			
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The year is passed back so that a reused PlayoffActivity can reselect it in onNewIntent.
		intent.putExtra("year", _year);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

}
