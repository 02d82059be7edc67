/*
 * Shows a list of goalies under a banner ad. onCreate opens a loading dialog and starts a worker
 * thread that fetches rows through GoaliesDownloader for the value passed in the launching intent;
 * the main-thread handler then binds those rows to the list and closes the dialog. The worker
 * writes goaliesList before it posts its empty message, so the handler reads the new rows.
 * Analytics sessions are opened in onStart and sent and closed in onPause, and the ad view follows
 * pause, resume and destroy.
 */
package ch.torroren.swisshockey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import ch.torroren.swisshockey.parser.GoaliesDownloader;
import ch.torroren.swisshockey.utility.GoaliesAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class GoaliesActivity extends Activity {

	private ListView goaliesView;
	private BaseAdapter goaliesAdapter;
	private String url = null;
	/**
	 * Starts empty so the field is never null; the worker replaces it with the downloaded list
	 * rather than filling this one.
	 */
	private List<List<String>> goaliesList = new ArrayList<List<String>>();
	private GoogleAnalyticsTracker tracker;
	private AdView adView;
	private Context context;
	private ProgressDialog bar;

	/**
	 * Created during construction on the main thread, so handleMessage runs there; it ignores the
	 * message and reads only goaliesList.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goalies_layout);

		context = this;

		// The dialog stays up until handler dismisses it after the download, or onDestroy before.
		bar = ProgressDialog.show(context, "", getString(R.string.loading));

		// Ad
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		// Add the adView to it
		layout.addView(adView);
		// The container stays hidden until LayoutAdListener shows it after an ad loads and the
		// no_ads preference is false.
		layout.setVisibility(View.GONE);
		adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("no_ads", false)));
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The launching intent must carry extras holding a LEAGUE string, and that value is handed
		// to the downloader as its url.
		url = getIntent().getExtras().getString("LEAGUE");

		goaliesView = (ListView) findViewById(R.id.goaliesList);

		new Thread() {
			public void run() {
				GoaliesDownloader goaliesDownloader = new GoaliesDownloader(context, url);
				goaliesList = goaliesDownloader.getGoalies();

				handler.sendEmptyMessage(0);
			}
		}.start();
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
	public void onBackPressed() {
		// Back skips the default handling: GoaliesTabActivity is brought to the front and this
		// screen is finished so it does not stay on the stack.
		Intent intent = new Intent(this, GoaliesTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
}
