/*
 * Shows the penalty list for the league address that the launching intent passes under "LEAGUE".
 * onCreate shows a blocking progress dialog, builds a banner ad whose container starts hidden, and
 * starts a background thread that fills penaltiesList through PenaltiesDownloader and then posts
 * an empty message. The handler, which runs on the main thread, wraps that list in a
 * PenaltiesAdapter and dismisses the dialog. The other lifecycle callbacks forward pause, resume
 * and destroy to the ad and open or close an analytics session. Back returns to
 * PenaltiesTabActivity.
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

import ch.torroren.swisshockey.parser.PenaltiesDownloader;
import ch.torroren.swisshockey.utility.PenaltiesAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class PenaltiesActivity extends Activity {

	private GoogleAnalyticsTracker tracker;
	private String url = null;
	private ListView penaltiesView;
	private Context context;
	private ProgressDialog bar;
	private BaseAdapter penaltiesAdapter;
	/**
	 * Starts empty; the download thread replaces the whole list rather than adding to it, and each
	 * inner list holds one row's strings.
	 */
	private List<List<String>> penaltiesList = new ArrayList<List<String>>();
	private AdView adView;

	/**
	 * Created with the activity, so it is bound to the main looper and may touch views; the
	 * message content is ignored and only its arrival counts.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Codice da eseguire al completamento dell'operazione sul thread
			// Inserisce i dati nella listView e nell'ArrayAdapter
			penaltiesAdapter = new PenaltiesAdapter(context, penaltiesList);
			penaltiesView.setAdapter(penaltiesAdapter);
			
			// Dismette la progressbar
			bar.dismiss();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.penalties_layout);
		context = this;
		
		// Progressbar che ferma l'activity
		bar = ProgressDialog.show(context, "", getString(R.string.loading));

		// Pubblicita' AdMob
		adView = new AdView(this);
	    adView.setAdUnitId(getString(R.string.ad_mob_id));
	    adView.setAdSize(AdSize.SMART_BANNER);
	    LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
	    layout.addView(adView);
	    // The container stays hidden until the listener reacts, and the listener also receives the
	    // "no_ads" preference, which is false when unset.
	    layout.setVisibility(View.GONE);
	    adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
		// The intent must carry extras, because getExtras() returns null without them and this
		// call would then throw.
		url = this.getIntent().getExtras().getString("LEAGUE");

		penaltiesView = (ListView) findViewById(R.id.penaltiesList);

		new Thread() {

			public void run() {

				// Scarica i dati in base all'url
				PenaltiesDownloader penaltiesDownloader = new PenaltiesDownloader(context, url);
				// The field is assigned before the message is sent, so the handler reads the
				// downloaded list and not the initial empty one.
				penaltiesList = penaltiesDownloader.getPenalties();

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
	
	@Override
	protected void onStart() {
		super.onStart();

		// Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("PenaltiesActivity");
	}
	
	protected void onPause() {
		adView.pause();
		super.onPause();
		
		// Analytics
		tracker.dispatch();
		tracker.stopSession();
	}
	
	/**
	 * super is not called. REORDER_TO_FRONT reuses a PenaltiesTabActivity already in the task, and
	 * finish() removes this screen so it is not reached again by back.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, PenaltiesTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
}
