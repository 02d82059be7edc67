/*
 * Shows the preference screen from R.xml.preferences and keeps its two list preferences, update
 * frequency and language, in step with the default shared preferences. onCreate finds both lists
 * by their string-resource keys, onStart reads the stored values (or defaults) into them, and
 * onDestroy writes the lists' current values back. The activity registers with SwissHockeyActivity
 * on create and removes itself on destroy. An analytics session is opened in onStart and closed in
 * onPause.
 */
package ch.torroren.swisshockey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Preferences Activity class.
 */
public class PreferencesActivity extends SherlockPreferenceActivity {
	
	//Preferences
	private SharedPreferences preferences = null;
	private String updateFrequency = null;
	private ListPreference updateFrequencyPref = null;
	private String language = null;
	private ListPreference languagePref = null;
	
	//Tracker
	private GoogleAnalyticsTracker tracker = null;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        addPreferencesFromResource(R.xml.preferences);
        SwissHockeyActivity.addActivity(this);
        // The cast requires the preference stored under this key in the XML to be a
        // ListPreference, and onStart and onDestroy use the same key.
        updateFrequencyPref = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.updateFrequency));
        languagePref = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.language));
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Start tracker
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("PreferencesActivity");
		
		//Get preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(this);  
		// The default applies only when nothing has been stored under the key yet.
		updateFrequency = preferences.getString(getString(R.string.updateFrequency), "180000");
		language = preferences.getString(getString(R.string.language), "de");
		updateFrequencyPref.setValue(updateFrequency);
		languagePref.setValue(language);
		
		getSupportActionBar().setTitle(getString(R.string.settings));
		
	}
	
	@Override
	protected void onPause() {

		super.onPause();
		tracker.dispatch();
		tracker.stopSession();
	}

	@Override
    protected void onDestroy() {  
        super.onDestroy();  
        SwissHockeyActivity.removeActivity(this);
        
        // preferences is assigned in onStart, so this write depends on onStart having run first.
        SharedPreferences.Editor editor = preferences.edit();  
        editor.putString(getString(R.string.updateFrequency), updateFrequencyPref.getValue());  
        editor.putString(getString(R.string.language), languagePref.getValue());  
        editor.commit();
        SwissHockeyActivity.log("onDestroy, committato i cambiamenti");
        
    }
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, MainActivity.class);
		// With REORDER_TO_FRONT, a MainActivity already in the task is brought forward rather than
		// a second one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
}
