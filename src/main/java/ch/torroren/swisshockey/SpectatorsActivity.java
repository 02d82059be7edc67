/*
 * Shows a list of rows downloaded for the league passed in the "LEAGUE" intent extra. onCreate
 * opens a progress dialog and adds a banner that starts hidden. It then starts a thread that
 * fetches rows with PenaltiesDownloader and sends an empty message. The handler, on the main
 * thread, binds a SpectatorsAdapter to the list and closes the dialog. The message orders the
 * thread's write of spectatorsList before the handler's read.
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
import ch.torroren.swisshockey.utility.SpectatorsAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spectators Activity class.
 */
public class SpectatorsActivity extends Activity {
	
	//Colonne
	private ListView spectatorsView = null; 
	private BaseAdapter spectatorsAdapter = null;
	
	//Progress dialog bar
	private ProgressDialog bar;
	
	//Tracker
	private GoogleAnalyticsTracker tracker = null;
	
	//Context
	private Context context;
	
	//Elementi
	private String url = null;
	/**
	 * Starts empty and is replaced whole by the download result, never changed in place.
	 */
	private List<List<String>> spectatorsList = new ArrayList<List<String>>();
	
	//Ad
	private AdView adView = null;
	
	//Handler per il thread di download
	final Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 // The handler was created on the main thread, so building and binding the adapter
			 // here happens on the UI thread even though the data came from the worker.
			 spectatorsAdapter = new SpectatorsAdapter(context, spectatorsList);
			 spectatorsView.setAdapter(spectatorsAdapter);
			 bar.dismiss();
		 }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.spectators_layout);
		
		//Set Context
		context = this;
		
		// Creazione progress dialog
		bar = ProgressDialog.show(context, "", getString(R.string.loading));
		
		// Create Ad
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		layout.addView(adView);
		// The banner container stays hidden here. LayoutAdListener then gets the layout and the
		// no_ads flag, which is false when unset.
		layout.setVisibility(View.GONE);
		// Set Ad Listener to the layout that contains the AdView
		adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load ads into Banner Views
		adView.loadAd(adRequest);
		
		// Bundle per la league
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a "LEAGUE" string, as this is the URL handed
		// to the downloader.
		this.url = bundle.getString("LEAGUE");

		// Init Colonne
		spectatorsView = (ListView) findViewById(R.id.spectatorsList);

		// Creazione ed inizializzazione thread
		Thread thread = new Thread() {

			@Override
			public void run() {
			
				//Ottiene la lista dei risultati
				PenaltiesDownloader spectatorsDownloader = new PenaltiesDownloader(context, url);
				spectatorsList = spectatorsDownloader.getPenalties();
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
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
		// Start Analytics tracker
		tracker = GoogleAnalyticsTracker.getInstance(); 
	    tracker.startNewSession("UA-00000000-0", this);
	    tracker.trackPageView("SpectatorsActivity");
	    
	}
	
	@Override
	protected void onPause() {
		// The banner is paused before the superclass call.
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
		// REORDER_TO_FRONT brings an existing SpectatorsTabActivity forward, and finish removes
		// this screen instead of relying on the default back handling.
		Intent intent = new Intent(this, SpectatorsTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
}
