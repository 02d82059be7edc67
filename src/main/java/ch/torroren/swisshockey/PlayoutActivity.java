/*
 * Lets the user pick a season from an action bar dropdown and open one of three playout screens
 * for it. The dropdown entries come from R.array.yearValues. Choosing one restarts this same
 * activity with REORDER_TO_FRONT and a "year" extra. That intent arrives in onNewIntent, which
 * stores the year and selects the matching entry, and onResume then retitles the screen. Each
 * button builds the playout URL as start + year + end and passes a stage code to the screen it
 * opens.
 */
package ch.torroren.swisshockey;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import ch.torroren.swisshockey.utility.Utility;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PlayoutActivity extends SwissHockeyActivity implements ActionBar.OnNavigationListener {

	private String _year;
	private String[] yearArrays;
	private GoogleAnalyticsTracker tracker;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playout_layout);
		
		//AD Mob
		// Create the adView.
	    adView = new AdView(this);
	    adView.setAdUnitId(getString(R.string.ad_mob_id));
	    adView.setAdSize(AdSize.SMART_BANNER);
	    // Add the AdView to the view hierarchy. The view will have no size
	    // until the ad is loaded.
	    LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
	    layout.addView(adView);
	    // Hide the layout for later.
	    layout.setVisibility(View.GONE);
	    adView.setAdListener(new LayoutAdListener(layout, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false)));

	    // Initiate a generic request to load it with an ad.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    // Themed context and the sherlock spinner layouts make the dropdown match the action bar
	    // style.
	    ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
	            getSupportActionBar().getThemedContext(),
	            R.array.yearValues,
	            R.layout.sherlock_spinner_item);

	    list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	    // Set up the dropdown list navigation in the action bar.
	    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	    getSupportActionBar().setListNavigationCallbacks(list, this);
	    getSupportActionBar().setSelectedNavigationItem(0);
	    yearArrays = getResources().getStringArray(R.array.yearValues);
	    // Index 0 was just selected, so the first entry of the array is the starting year.
	    this._year = yearArrays[getSupportActionBar().getSelectedNavigationIndex()];
		final ImageButton semiPlayoutButton = (ImageButton) findViewById(R.id.semiPlayoutButton);
		semiPlayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on click
				if(_year.equals("2014")){
					Intent intent = new Intent(v.getContext(), PlayoutRelegationActivity.class);
					intent.putExtra(
							"url", Utility.URL_START_PLAYOUT+_year+Utility.URL_END_PLAYOUT
							);
					intent.putExtra(
							"stage", "p"
							);
					intent.putExtra(
							"year", _year
							);
					startActivity(intent);
				}else{
					Intent intent = new Intent(v.getContext(), PlayActivity.class);
					intent.putExtra(
							"url", Utility.URL_START_PLAYOUT+_year+Utility.URL_END_PLAYOUT
							);
					intent.putExtra(
							"stage", "2"
							);
					intent.putExtra(
							"year", _year
							);
					startActivity(intent);
				}
			}
		});
		final ImageButton finalPlayoutButton = (ImageButton) findViewById(R.id.finalPlayoutButton);
		finalPlayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on click
				Intent intent = new Intent(v.getContext(), PlayActivity.class);
				// Same URL as the other buttons; only the stage code "1" differs.
				intent.putExtra(
						"url", Utility.URL_START_PLAYOUT+_year+Utility.URL_END_PLAYOUT
						);
				intent.putExtra(
						"stage", "1"
						);
				intent.putExtra(
						"year", _year
						);
				startActivity(intent);
			}
		});
		final ImageButton qualificationLeaguePlayoutButton = (ImageButton) findViewById(R.id.qualificationLeaguePlayoutButton);
		qualificationLeaguePlayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on click
				Intent intent = new Intent(v.getContext(), PlayActivity.class);
				// Stage "k" selects the qualification league page of the same playout URL.
				intent.putExtra(
						"url", Utility.URL_START_PLAYOUT+_year+Utility.URL_END_PLAYOUT
						);
				intent.putExtra(
						"stage", "k"
						);
				intent.putExtra(
						"year", _year
						);
				startActivity(intent);
			}
		});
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
		tracker.trackPageView("PlayoutActivity");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	
		log("onNewIntent PlayoutActivity");	
		// Only the first seven entries are matched; any other year falls back to entry 0. For
		// example, a "year" equal to yearArrays[3] selects item 3 and keeps that year.
		if(intent!=null && intent.getExtras().containsKey("year")){
			this._year = intent.getExtras().getString("year");
			//Carica l'anno nello spinner	
			if(_year.equals( yearArrays[0])){
				getSupportActionBar().setSelectedNavigationItem(0);
			}else if(_year.equals( yearArrays[1])){
				getSupportActionBar().setSelectedNavigationItem(1);
			}else if(_year.equals( yearArrays[2])){
				getSupportActionBar().setSelectedNavigationItem(2);
			}else if(_year.equals( yearArrays[3])){
				getSupportActionBar().setSelectedNavigationItem(3);
			}else if(_year.equals( yearArrays[4])){
				getSupportActionBar().setSelectedNavigationItem(4);
			}else if(_year.equals( yearArrays[5])){
				getSupportActionBar().setSelectedNavigationItem(5);
			}else if(_year.equals( yearArrays[6])){
				getSupportActionBar().setSelectedNavigationItem(6);
			}else{
				this._year = yearArrays[0];
				getSupportActionBar().setSelectedNavigationItem(0);
			}
			log("setto l'anno: "+this._year);
		}else{
			// Without a "year" extra the dropdown goes back to the first entry, but _year keeps
			// its earlier value.
			getSupportActionBar().setSelectedNavigationItem(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is set here rather than in onCreate, because onNewIntent runs before onResume
		// and may have changed _year.
		setUpActionBar(getString(R.string.playout)+" "+_year);
		adView.resume();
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
		// Back brings the main screen to the front and finishes this one instead of returning to
		// the screen below.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The year is not applied here; it comes back through the new intent to onNewIntent, which
		// updates _year and the dropdown.
		Intent intent = new Intent(this, PlayoutActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("year", yearArrays[itemPosition]);
		startActivity(intent);		
		return false;
	}
}
