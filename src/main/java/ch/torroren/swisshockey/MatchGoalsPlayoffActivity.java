/*
 * Shows one match's header and its list of match info, both read from MyDatabase using the
 * "matchNumber" and "MATCH_INFO" intent extras. The header (names, scores and team images) is
 * filled once in onCreate. The list is reloaded and given a new MatchInfoAdapter in every onStart.
 * A banner ad starts hidden, and Back returns to MatchesListPlayoffActivity with the same extras.
 */
package ch.torroren.swisshockey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.parser.MatchInfo;
import ch.torroren.swisshockey.utility.MatchInfoAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class MatchGoalsPlayoffActivity extends Activity {

	private ListView _infoListView;
	private List<MatchInfo> matchInfoList;
	private String _id;
	private String _type;
	/**
	 * Kept so that onBackPressed can hand the same extras back to the list screen.
	 */
	private Bundle bundle;
	private GoogleAnalyticsTracker tracker;
	private MyDatabase db;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_detail_list_layout);

		// Create an ad.
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		layout.addView(adView);
		// Starts hidden, and LayoutAdListener receives this layout and the stored no_ads flag.
		layout.setVisibility(View.GONE);
		// Set AdListener.
		adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// The intent must carry extras, or these lines throw a NullPointerException.
		bundle = getIntent().getExtras();
		_id = getIntent().getExtras().getString("matchNumber");
		_type = getIntent().getExtras().getString("MATCH_INFO");
		_infoListView = (ListView) findViewById(R.id.infoList);
		// The listener has an empty body, so tapping a row does nothing.
		_infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			}
		});

		db = new MyDatabase(this);
		// match is used below without a null check, so _id must name a stored match.
		Match match = db.getMatch(_id);

		TextView teamNameInternal = (TextView) findViewById(R.id.internalName);
		TextView teamNameExternal = (TextView) findViewById(R.id.externalName);
		TextView teamTotalScore = (TextView) findViewById(R.id.totalResult);
		TextView teamPartialScore = (TextView) findViewById(R.id.partialResult);
		ImageView teamImageInternal = (ImageView) findViewById(R.id.internalImage);
		ImageView teamImageExternal = (ImageView) findViewById(R.id.externalImage);

		teamNameInternal.setText(match.getInternalTeamName());
		teamNameExternal.setText(match.getExternalTeamName());
		teamTotalScore.setText(match.getTotalResult());
		teamPartialScore.setText(match.getPartialResult());
		teamImageInternal.setImageDrawable(match.getImageTeamInternal());
		teamImageExternal.setImageDrawable(match.getImageTeamExternal());

	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();

	}

	@Override
	protected void onStart() {
		super.onStart();

		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("MatchGoalsPlayoffActivity");

		// Reloaded on every start, so coming back to this screen shows the current database rows.
		matchInfoList = db.getMatchInfo(_type, _id);

		BaseAdapter matchInfoAdapter = new MatchInfoAdapter(_infoListView.getContext(), matchInfoList);
		_infoListView.setAdapter(matchInfoAdapter);
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		tracker.dispatch();
		tracker.stopSession();
	}

	@Override
	public void onBackPressed() {
		// REORDER_TO_FRONT brings an existing list screen forward and passes it the original
		// extras; this activity is then finished.
		Intent intent = new Intent(this, MatchesListPlayoffActivity.class);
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
