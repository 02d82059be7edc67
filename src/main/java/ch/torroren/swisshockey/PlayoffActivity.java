/*
 * Lets the user pick a playoff year and open a stage. The action bar's list navigation holds
 * R.array.yearValues. Picking an entry starts this same activity with REORDER_TO_FRONT and the
 * chosen year, so the running instance receives it in onNewIntent, stores it in _year and selects
 * the matching item. onResume then writes the title from _year. Each of the three buttons opens
 * PlayoffTabActivity with a stage code ("4", "2" or "1") and the _year current at click time.
 */
package ch.torroren.swisshockey;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PlayoffActivity extends SwissHockeyActivity implements ActionBar.OnNavigationListener {

	private GoogleAnalyticsTracker tracker;
	/**
	 * Shared by the button listeners and the title. It is read at click time, so a year change
	 * made later is still picked up by the buttons.
	 */
	private String _year;
	private String[] yearArrays;
	private AdView adView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playoff_layout);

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
	    
	    // Imposto la navigazione a lista per anno
		final ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(getSupportActionBar().getThemedContext(), R.array.yearValues, R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
		// Index 0 is selected first, so _year below starts as the first entry of yearValues.
		getSupportActionBar().setSelectedNavigationItem(0);

		// This is the same resource as the navigation adapter, so positions in yearArrays match
		// navigation item positions.
		yearArrays = getResources().getStringArray(R.array.yearValues);
		_year = yearArrays[getSupportActionBar().getSelectedNavigationIndex()];
		
		ImageButton quarterPlayoffButton = (ImageButton) findViewById(R.id.quarterPlayoffButton);
		quarterPlayoffButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PlayoffTabActivity.class);
					
				// Stage codes "4", "2" and "1" are the values PlayActivity.decode turns into the
				// quarterfinal, semifinal and final labels.
				intent.putExtra("stage", "4");
				intent.putExtra("year", _year);

				startActivity(intent);
			}
		});

		ImageButton semiPlayoffButton = (ImageButton) findViewById(R.id.semiPlayoffButton);
		semiPlayoffButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PlayoffTabActivity.class);
				
				intent.putExtra("stage", "2");
				intent.putExtra("year", _year);
					
				startActivity(intent);
			}
		}); 
		
		ImageButton finalPlayoffButton = (ImageButton) findViewById(R.id.finalPlayoffButton);
		finalPlayoffButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PlayoffTabActivity.class);
				
				intent.putExtra("stage", "1");
				intent.putExtra("year", _year);

				startActivity(intent);
			}
		});
	}

	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("PlayoffActivity");
	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		log("onNewIntent PlayoffActivity");
		
		// Only an intent that carries "year" changes _year. Otherwise the bar is reset to index 0
		// and _year keeps its previous value.
		if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("year")) {
			_year = intent.getExtras().getString("year");

			// Imposto l'anno
			if(_year.equals(yearArrays[0])) {
				getSupportActionBar().setSelectedNavigationItem(0);
			} else if(_year.equals(yearArrays[1])) {
				getSupportActionBar().setSelectedNavigationItem(1);
			} else if(_year.equals(yearArrays[2])) {
				getSupportActionBar().setSelectedNavigationItem(2);
			} else if(_year.equals(yearArrays[3])) {
				getSupportActionBar().setSelectedNavigationItem(3);
			} else if(_year.equals(yearArrays[4])) {
				getSupportActionBar().setSelectedNavigationItem(4);
			} else if(_year.equals(yearArrays[5])) {
				getSupportActionBar().setSelectedNavigationItem(5);
			} else if(_year.equals(yearArrays[6])) {
				getSupportActionBar().setSelectedNavigationItem(6);
			} else {
				// Anno non riconosciuto: uso il primo
				_year = yearArrays[0];
				getSupportActionBar().setSelectedNavigationItem(0);
			}
			
			log("setto l'anno: "+_year);
		} else {
			getSupportActionBar().setSelectedNavigationItem(0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onNewIntent before onResume when this activity is brought forward, so the
		// title already shows the year just delivered.
		setUpActionBar(getString(R.string.playoff)+" "+_year);
		adView.resume();
	}

	protected void onPause() {
		adView.pause();
		super.onPause();
		
		// Analytics
		tracker.dispatch();
		tracker.stopSession();
	}

	public void onBackPressed() {
		// super finishes this screen, and MainActivity is then reordered to the front instead of
		// being created again when it is already in the task.
		super.onBackPressed();
		
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// A year is not applied here directly. It goes out as an intent to this same activity and
		// is handled in onNewIntent.
		Intent intent = new Intent(this, PlayoffActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("year", yearArrays[itemPosition]);
		startActivity(intent);
		return true;
	}

}
