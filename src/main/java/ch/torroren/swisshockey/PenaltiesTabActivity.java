package ch.torroren.swisshockey;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import ch.torroren.swisshockey.parser.PenaltiesDownloader;
import ch.torroren.swisshockey.utility.PenaltiesAdapter;
import ch.torroren.swisshockey.utility.Utility;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs, one per league. Selecting a tab downloads that league's penalties into the same list
 * view.
 */
public class PenaltiesTabActivity extends SwissHockeyActivity implements ActionBar.TabListener {

	private GoogleAnalyticsTracker tracker;
	private ListView penaltiesView;
	private Context context;
	private ProgressDialog bar;
	private BaseAdapter penaltiesAdapter;
	private List<List<String>> penaltiesList = new ArrayList<List<String>>();
	private AdView adView;

	/**
	 * Runs on the main thread, so it may update the ListView. The worker thread only sets
	 * penaltiesList before posting.
	 */
	@SuppressLint("HandlerLeak")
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

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.penalties_layout);

		// Adding the first tab selects it, which calls onTabSelected and so load(). adView is only
		// created in load, so onPause, onResume and onDestroy depend on a tab having been
		// selected.
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

	    // Creazione del primo tab
	    ActionBar.Tab tabA = getSupportActionBar().newTab();
	    // Tab position matches the leagueValues index: 0 is the first league, 1 the second.
	    // onTabSelected and the title in load rely on this order.
	    tabA.setText(getResources().getStringArray(R.array.leagueValues)[0]);
	    tabA.setIcon(R.drawable.penalty);
	    tabA.setTabListener(this);
	    actionBar.addTab(tabA);

	    // Creazione dell'altro tab
	    ActionBar.Tab tabB = getSupportActionBar().newTab();
	    tabB.setText(getResources().getStringArray(R.array.leagueValues)[1]);
	    tabB.setIcon(R.drawable.penalty);
	    tabB.setTabListener(this);
	    actionBar.addTab(tabB);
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

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
	
	/**
	 * super.onBackPressed finishes this screen first; StatisticsActivity is then brought forward
	 * rather than created again.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, StatisticsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}

	/**
	 * Position 0 loads the first league's page; any other position loads the second.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// L'utente clicca un'altra scheda cambio l'url della pagina sottostante
		if(tab.getPosition() == 0) {
			// Carica la NLA
			load(Utility.PENALTIES_NLA);
		} else {
			// Carica la NLB
			load(Utility.PENALTIES_NLB);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}
	
	/**
	 * Runs on every tab selection. Each call shows a dialog, puts a new AdView in the ad container,
	 * sets the title and starts a download.
	 */
	private void load(final String url) {
		context = this;
		
		// Progressbar che ferma l'activity
		bar = ProgressDialog.show(context, "", getString(R.string.loading));

		// Pubblicita' AdMob
		// A tab switch replaces the banner of the tab before.
		if (adView != null) {
			adView.destroy();
			((LinearLayout) findViewById(R.id.adMobMediationLayout)).removeView(adView);
		}
		adView = new AdView(this);
	    adView.setAdUnitId(getString(R.string.ad_mob_id));
	    adView.setAdSize(AdSize.SMART_BANNER);
	    LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
	    layout.addView(adView);
	    layout.setVisibility(View.GONE);
	    adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
    	// Titolo della activity
		setUpActionBar(getString(R.string.penalty)+" "+getResources().getStringArray(R.array.leagueValues)[getSupportActionBar().getSelectedTab().getPosition()]);
	    
		penaltiesView = (ListView) findViewById(R.id.penaltiesList);
		
		new Thread() {

			public void run() {

				// Scarica i dati in base all'url
				PenaltiesDownloader penaltiesDownloader = new PenaltiesDownloader(context, url);
				// Reassigns the field instead of filling the old list. The handler adapts
				// whichever list was assigned last.
				penaltiesList = penaltiesDownloader.getPenalties();

				// Esegue handle dell'handler per rimuovere la progress bar
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

}
