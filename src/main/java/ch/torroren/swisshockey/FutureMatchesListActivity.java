package ch.torroren.swisshockey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.SwissHockeyDate;
import ch.torroren.swisshockey.parser.MatchesListForFutureCalendareSaver;
import ch.torroren.swisshockey.utility.MatchAdapterWithSection;
import ch.torroren.swisshockey.utility.Utility;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Window;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Lists upcoming matches for the league picked in the action bar. The league and the match list
 * are static, so every instance of this activity shares them.
 */
public class FutureMatchesListActivity extends SwissHockeyActivity implements ActionBar.OnNavigationListener {

	private RefreshableListView futureMatchesListView;
	private static MyDatabase db;
	private static List<Match> _matchesList;
	private static String _league;
	private BaseAdapter matchAdapterWithSection;
	private GoogleAnalyticsTracker tracker;
	private AdView adView;
	private String[] leagueArrays;

	/**
	 * The handler runs on the main thread. It sets _matchesList to the list a background thread
	 * read and rebuilds the adapter from it.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			_matchesList = (List<Match>) msg.obj;
			matchAdapterWithSection = new MatchAdapterWithSection(futureMatchesListView.getContext(), _matchesList,
					_matchesList);
			futureMatchesListView.setAdapter(matchAdapterWithSection);
			setSupportProgressBarIndeterminateVisibility(false);
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		log("onCreate FutureMatchesListActivity");

		setContentView(R.layout.future_matches_layout);

		// Ad
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		// Add the adView to it
		layout.addView(adView);
		// The banner stays hidden until LayoutAdListener shows it on a successful load, and only
		// if "no_ads" is false.
		layout.setVisibility(View.GONE);
		adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("no_ads", false)));
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(getSupportActionBar()
				.getThemedContext(), R.array.leagueValues,
				R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
		// Selecting index 0 here makes the next line start _league at the first entry of
		// leagueValues.
		getSupportActionBar().setSelectedNavigationItem(0);

		leagueArrays = getResources().getStringArray(R.array.leagueValues);

		_league = leagueArrays[getSupportActionBar().getSelectedNavigationIndex()];

		db = new MyDatabase(this);

		futureMatchesListView = (RefreshableListView) findViewById(R.id.futureMatchesList);

		futureMatchesListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Each refresh starts one day after the last listed match, so no day is downloaded
				// twice. For example, a last match on 14 March makes the download start at 15
				// March. An empty list starts from today.
				SwissHockeyDate shd;
				// first we need to know the first and last date of the
				// currently shown matches
				if (_matchesList.size() > 0) {
					// order is actual date over last date
					String date = _matchesList.get(_matchesList.size() - 1).getDate();
					// we create a SwissHockeyDate from the String
					shd = new SwissHockeyDate(date);
					// now we add one day to it cause we don't want to
					// download two times the same
					shd.oneDayForward();
				} else {
					shd = new SwissHockeyDate();
				}

				String startDate = shd.getDateDD_MM_YYYY();

				// The date string is the task's only parameter and becomes its firstDate.
				new FutureMatchesDownloaderTask(futureMatchesListView.getContext()).execute(startDate);
			}
		});
		futureMatchesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		adView.destroy();

		super.onDestroy();
		log("onDestroy FutureMatchesListActivity");
	}

	@Override
	protected void onStart() {
		super.onStart();
		log("onStart FutureMatchesListActivity");

		// A tracker session opens here and is dispatched and closed in onPause.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("FutureMatchesListActivity");
	}

	@Override
	protected void onPause() {
		adView.pause();

		super.onPause();
		log("onPause FutureMatchesListActivity");
		tracker.dispatch();
		tracker.stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();

		adView.resume();

		setUpActionBar(getString(R.string.futureCalendar) + " " + _league);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log("onNewIntent FutureMatchesListActivity");

		if (intent != null) {
			// onNavigationItemSelected sends the LEAGUE extra. Matches from today onward are read
			// off the main thread and published through handler.
			if (intent.getExtras().containsKey("LEAGUE")) {
				_league = intent.getExtras().getString("LEAGUE");
				setSupportProgressBarIndeterminateVisibility(true);

				new Thread() {
					public void run() {

						handler.obtainMessage(0, db.getFutureMatchesList(new SwissHockeyDate().getDateDD_MM_YYYY(), _league)).sendToTarget();
					}
				}.start();

				// This keeps the spinner in step with _league. Any league other than the first
				// maps to index 1.
				if (_league.equals(leagueArrays[0]))
					getSupportActionBar().setSelectedNavigationItem(0);
				else
					getSupportActionBar().setSelectedNavigationItem(1);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		log("onBackPressed FutureMatchesListActivity");
		
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings a running MainActivity forward instead of stacking
		// a new one.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Starting at each given date, this task downloads one day after another until it finds a day
	 * with at least one match. It then reads the future matches back from the database.
	 */
	private class FutureMatchesDownloaderTask extends AsyncTask<String, Match, List<Match>> {

		private final Context _context;
		// The league and list shown when the pull started; a league switch meanwhile does not
		// change them.
		private final String league = _league;
		private final List<Match> matches = _matchesList;

		public FutureMatchesDownloaderTask(Context context) {
			_context = context;
		}

		@Override
		protected List<Match> doInBackground(String... params) {

			String firstDate = "";

			for (int i = 0; i < params.length; i++) {
				// Only the first parameter sets firstDate, which is the start date of the final
				// database query.
				if (i == 0)
					firstDate = params[i];

				log("firstDate: " + firstDate);
				// now we create a SwissHockeyDate object
				SwissHockeyDate shd = new SwissHockeyDate(params[i]);

				// url to the calendar
				String url;
				boolean found = false;

				// a little emergency exit
				while ((!found) && shd.isValid()) {
					log("found: " + found + ", myDate: " + shd.getDateDD_MM_YYYY());
					// we set the url to LNA or LNB calendar and pass the date
					if (league.equals("LNA"))
						url = Utility.NLA_CALENDAR + shd.getDateToStringYYYYMMDD();
					else
						url = Utility.NLB_CALENDAR + shd.getDateToStringYYYYMMDD();

					// we download the HTML and grep the infos, if there was a match
					found = new MatchesListForFutureCalendareSaver(url, _context, league).atLeastOne();

					// now we must increment the day by one
					shd.oneDayForward();
				}
			}

			// The result comes from the database, not from the parser.
			return db.getFutureMatchesList(firstDate, league);
		}

		@Override
		protected void onPostExecute(List<Match> result) {
			// New matches are appended to the list the pull started on. This relies on handler
			// having already set matchAdapterWithSection.
			matches.addAll(result);
			matchAdapterWithSection.notifyDataSetChanged();
			futureMatchesListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 maps to LNA and any other position to LNB. The activity relaunches itself so
		// that onNewIntent does the reload, and the reorder flag reuses the running instance.
		if (itemPosition == 0) {
			Intent intent = new Intent(this, FutureMatchesListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("LEAGUE", "LNA");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, FutureMatchesListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("LEAGUE", "LNB");
			startActivity(intent);
		}
		return true;
	}
}
