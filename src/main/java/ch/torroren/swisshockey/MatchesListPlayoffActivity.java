/*
 * Shows a list of matches whose ids arrive in the "matches_list" extra, reading them from the
 * local database. If the database holds fewer matches than ids, it first runs MatchDetailsSaver
 * for every id on a worker thread. onCreate sets up the ad banner, the progress dialog and the row
 * click listener. onStart reads the ids and either fills the list at once or starts the thread,
 * which signals handler so the list is rebuilt on the main thread. The dialog opened in onCreate
 * is shared by onStart, the handler and onDestroy, and back navigation picks a parent screen from
 * the url and title extras.
 */
package ch.torroren.swisshockey;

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
import android.widget.ProgressBar;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.parser.MatchDetailsSaver;
import ch.torroren.swisshockey.utility.MatchAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MatchesListPlayoffActivity extends SwissHockeyActivity {

	/**
	 * Each instance of this activity keeps its own list; the click listener and the handler both
	 * read it.
	 */
	private List<Match> _matchesList;
	private ListView _matchListView;
	/**
	 * Opened once in onCreate; onStart and the handler both query it with the same id list.
	 */
	private MyDatabase db;
	private BaseAdapter _matchAdapter;
	private ProgressDialog bar;
	/**
	 * Reset from the intent on each onStart; the worker thread iterates it and the handler reuses
	 * it for the second read.
	 */
	private ArrayList<String> _matchesIdsList;
	private GoogleAnalyticsTracker tracker;
	private Context _context;
	/**
	 * The launching extras, forwarded whole to the match screen and to the back target, so both
	 * keep url, title and ids.
	 */
	private Bundle bundle;
	private String _title;
	private String _url;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matches_list_layout);
		_context = this;

		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		layout.addView(adView);
		// The layout starts hidden; LayoutAdListener receives it together with the "no_ads"
		// preference, which defaults to false.
		layout.setVisibility(View.GONE);
		adView.setAdListener(new LayoutAdListener(layout, PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The intent must carry extras or this line fails; _url and _title are kept for
		// onBackPressed.
		_url = getIntent().getExtras().getString("url");
		_title = getIntent().getExtras().getString("title");
		setUpActionBar(_title);

		bundle = getIntent().getExtras();

		db = new MyDatabase(this);

		// This dialog is dismissed in onStart when every match is already stored, or otherwise by
		// the handler, or by onDestroy if the screen ends first.
		bar = ProgressDialog.show(_context, "", getString(R.string.loading));

		_matchListView = (ListView) findViewById(R.id.matchList);
		_matchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				Intent intent = new Intent(v.getContext(),
						MatchInfoTabPlayoffActivity.class);
				// The position indexes _matchesList directly, which lines up because the adapter
				// was built on that same list.
				intent.putExtra("matchNumber", _matchesList.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void onDestroy() {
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
		tracker.trackPageView("MatchesListPlayoffActivity");

		((ProgressBar) findViewById(R.id.progressBar))
				.setVisibility(View.GONE);
		// Ids are read again on every start, so returning to this screen repeats the database
		// check.
		_matchesIdsList = getIntent().getExtras().getStringArrayList(
				"matches_list");
		
		_matchesList = db.getMatchesList(_matchesIdsList);

		// With 8 ids and 8 stored matches the list fills directly; with 8 ids and 5 stored, the
		// thread runs the saver for all 8 ids, not only the 3 missing.
		if (_matchesList.size() == _matchesIdsList.size()) {
			_matchAdapter = new MatchAdapter(_matchListView.getContext(),
					_matchesList, _matchesList);
			_matchListView.setAdapter(_matchAdapter);
			bar.dismiss();
		} else {
			new Thread() {
				public void run() {
					for (String matchId : _matchesIdsList) {
						// save and create each match info
						new MatchDetailsSaver(matchId, _context);
					}
					// Message 0 carries no data; the handler reads the database again for the same
					// ids.
					handler.sendEmptyMessage(0);
				}
			}.start();

		}

	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs there and may touch
	 * the ListView; it repeats the direct-fill branch of onStart once the saves are done.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			_matchesList = db.getMatchesList(_matchesIdsList);
			_matchAdapter = new MatchAdapter(_matchListView.getContext(),
					_matchesList, _matchesList);
			_matchListView.setAdapter(_matchAdapter);
			bar.dismiss();
		}

	};

	@Override
	public void onBackPressed() {
		Intent intent;
		// The url test runs first, so a url containing "playoffs" wins over a relegation title;
		// anything else returns to PlayActivity.
		if (_url.contains("playoffs")) {
			intent = new Intent(this, PlayoffTabActivity.class);
		} else if (_title.contains(getString(R.string.relegation))) {
			intent = new Intent(this, PlayoutRelegationActivity.class);
		} else {
			intent = new Intent(this, PlayActivity.class);
		}

		// REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a
		// second one, and finish then removes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

}
