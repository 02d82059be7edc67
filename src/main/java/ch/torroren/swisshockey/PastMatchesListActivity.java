/*
 * Lists past matches of one league and lets the user pull older days into the list. Choosing a
 * league in the action bar list starts this activity again with a LEAGUE extra; onNewIntent then
 * reads matches up to yesterday on a thread and posts them to handler, which sets _matchesList and
 * a fresh adapter. A pull to refresh starts PastMatchesDownloaderTask from the day before the
 * oldest shown match, walking back a day at a time until a saved day has matches. It then appends
 * the database's past list from the start date. db, _league and _matchesList are static, so every
 * instance shares them.
 */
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
import android.widget.LinearLayout;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.SwissHockeyDate;
import ch.torroren.swisshockey.parser.MatchDetailsSaver;
import ch.torroren.swisshockey.parser.MatchesListForPastCalendareSaver;
import ch.torroren.swisshockey.utility.MatchAdapterWithSection;
import ch.torroren.swisshockey.utility.Utility;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Window;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class PastMatchesListActivity extends SwissHockeyActivity implements
		ActionBar.OnNavigationListener {

	/**
	 * Static, so the thread and the task reach these through the class as well as through the
	 * instance.
	 */
	private static MyDatabase db;
	private static String _league;
	/**
	 * Replaced whole by the handler; the row click indexes it by position and onRefresh reads its
	 * last element.
	 */
	private static List<Match> _matchesList;
	protected MatchAdapterWithSection matchAdapterWithSection;
	private SwissHockeyDate _date;
	private RefreshableListView pastMatchesListView;
	private GoogleAnalyticsTracker tracker;
	private AdView adView;

	/**
	 * League names from resources; onNewIntent compares against element 0 to pick the navigation
	 * item.
	 */
	private String[] leagueArrays;

	/**
	 * Background reads post their list here, so _matchesList and the adapter are set together on
	 * the main thread. The adapter gets _matchesList itself, so later additions only need
	 * notifyDataSetChanged.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			_matchesList = (List<Match>) msg.obj;
			matchAdapterWithSection = new MatchAdapterWithSection(
					pastMatchesListView.getContext(), _matchesList,
					_matchesList);
			pastMatchesListView.setAdapter(matchAdapterWithSection);
			setSupportProgressBarIndeterminateVisibility(false);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView; the indeterminate spinner it
		// enables is switched on in onNewIntent and off in the handler.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		log("onCreate PastMatchesListActivity");

		setContentView(R.layout.future_matches_layout);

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

		ArrayAdapter<CharSequence> list = ArrayAdapter
				.createFromResource(getSupportActionBar().getThemedContext(),
						R.array.leagueValues,
						R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
		getSupportActionBar().setSelectedNavigationItem(0);

		leagueArrays = getResources().getStringArray(R.array.leagueValues);

		// Starts as the league at the selected index, which the call above sets to 0.
		_league = leagueArrays[getSupportActionBar()
				.getSelectedNavigationIndex()];

		db = new MyDatabase(this);
		_date = new SwissHockeyDate();

		_date.oneDayBack();

		pastMatchesListView = (RefreshableListView) findViewById(R.id.futureMatchesList);
		pastMatchesListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				SwissHockeyDate shd;
				// The last element is the oldest match shown: if it was played on 12 March, the
				// search starts on 11 March; an empty list starts from the no-argument date.
				if (_matchesList.size() > 0) {
					String date = db.getMatchDate(_matchesList.get(
							_matchesList.size() - 1).getId());
					shd = new SwissHockeyDate(date);
					shd.oneDayBack();
				} else {
					shd = new SwissHockeyDate();
				}

				// The task builds the calendar URL from this date itself.
				String startDate = shd.getDateDD_MM_YYYY();

				new PastMatchesDownloaderTask(
						pastMatchesListView.getContext()).execute(startDate);

			}
		});

		pastMatchesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						Intent intent = new Intent(v.getContext(),
								PastMatchInfoTabDbActivity.class);
						// LEAGUE travels along so the detail screen can hand it back on back.
						intent.putExtra("matchNumber",
								_matchesList.get(position).getId());
						intent.putExtra("LEAGUE", _league);
						startActivity(intent);

					}
				});

	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
		log("onDestroy PastMatchesListActivity");
	}

	@Override
	protected void onStart() {
		super.onStart();
		log("onStart PastMatchesListActivity");

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("PastMatchesListActivity");
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		log("onPause PastMatchesListActivity");
		tracker.dispatch();
		tracker.stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpActionBar(getString(R.string.pastCalendar) + " " + _league);
		adView.resume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log("onNewIntent PastMatchesListActivity");
		// Only intents carrying LEAGUE trigger a reload; getExtras must not be null for this check
		// to run.
		if (intent != null && intent.getExtras().containsKey("LEAGUE")) {
			_league = intent.getExtras().getString("LEAGUE");

			setSupportProgressBarIndeterminateVisibility(true);

			// Reads matches up to yesterday off the main thread. The handler then takes the list
			// and builds a new adapter.
			new Thread() {
				public void run() {

					SwissHockeyDate date = new SwissHockeyDate();

					date.oneDayBack();
					handler.obtainMessage(0, db.getPastMatchesList(
							date.getDateDD_MM_YYYY(), PastMatchesListActivity._league)).sendToTarget();

				}
			}.start();

			// Only the first resource league maps to item 0; any other league selects item 1.
			if (_league.equals(leagueArrays[0]))
				getSupportActionBar().setSelectedNavigationItem(0);
			else
				getSupportActionBar().setSelectedNavigationItem(1);

		}

	}

	private class PastMatchesDownloaderTask extends
			AsyncTask<String, Match, List<Match>> {

		private final Context _context;
		// The league and list shown when the pull started; a league switch meanwhile does not
		// change them.
		private final String league = _league;
		private final List<Match> matches = _matchesList;

		public PastMatchesDownloaderTask(Context context) {

			// Handed to every saver the task creates.
			_context = context;

		}

		@Override
		protected List<Match> doInBackground(String... params) {

			String firstDate = "";
			String url;
			// Each param is a start date; firstDate keeps the first one for the final database
			// read.
			for (int i = 0; i < params.length; i++) {

				if (i == 0)
					firstDate = params[i];

				SwissHockeyDate myDate = new SwissHockeyDate(params[i]);

				boolean found = false;

				// Stops at the first day the saver reports at least one match, or once the date is
				// no longer valid. Starting on the 11th with no matches and matches on the 10th
				// costs two calendar saves, then detail saves for the 10th's ids.
				while (!found && myDate.isValid()) {

					// Only "LNA" selects the NLA calendar; any other league uses NLB.
					if (league.equals("LNA"))
						url = Utility.NLA_CALENDAR
								+ myDate.getDateToStringYYYYMMDD();
					else
						url = Utility.NLB_CALENDAR
								+ myDate.getDateToStringYYYYMMDD();

					// Access Network and save matches
					MatchesListForPastCalendareSaver matchesListForCalendar = new MatchesListForPastCalendareSaver(
							url, _context, league);

					found = matchesListForCalendar.atLeastOne();
					if (found) {
						// get ids
						List<String> matchesId = db.getMatchesId(
								myDate.getDateDD_MM_YYYY(), league);

						for (String matchId : matchesId) {
							// save and create each match info
							new MatchDetailsSaver(matchId, _context);
						}
					}

					myDate.oneDayBack();
				}

			}

			// Read after all saves, for the first start date and the league captured when the pull
			// started.
			return db.getPastMatchesList(firstDate, league);

		}

		@Override
		protected void onPostExecute(List<Match> result) {

			// Appends to the list the pull started on. This needs the adapter from the handler,
			// which uses this same list.
			matches.addAll(result);

			matchAdapterWithSection.notifyDataSetChanged();

			// Ends the list's refresh state whether or not any match was added.
			pastMatchesListView.onRefreshComplete();

			super.onPostExecute(result);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		log("onBackPressed PastMatchesListActivity");
		// super finishes this screen; the main screen is then brought forward rather than created
		// again.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		// Position 0 sends LNA and any other position sends LNB, always as a new intent to this
		// same activity. REORDER_TO_FRONT brings the running instance forward, where onNewIntent
		// does the reload.
		if (itemPosition == 0) {
			Intent intent = new Intent(this, PastMatchesListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("LEAGUE", "LNA");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PastMatchesListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("LEAGUE", "LNB");
			startActivity(intent);
		}

		// Returning true marks the navigation selection as handled.
		return true;
	}

}
