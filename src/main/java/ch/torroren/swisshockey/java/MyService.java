/*
 * Runs as a background service that fetches results on a timer. onCreate reads the update interval
 * and the language from the default shared preferences into Utility, then schedules a WorkerTask.
 * The service listens for preference changes: a new interval restarts the timer, and the language
 * is reread on every change. onDestroy unregisters the listener and stops the timer.
 */
package ch.torroren.swisshockey.java;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import ch.torroren.swisshockey.R;
import ch.torroren.swisshockey.SwissHockeyActivity;
import ch.torroren.swisshockey.utility.Utility;

import java.util.Timer;

public class MyService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	private Timer _timer;
	private SharedPreferences preferences;
	private Context _context;

	@Override
	public IBinder onBind(Intent intent) {
		SwissHockeyActivity.log("onBind");
		// Returning null means clients cannot bind to this service.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		_context = this;
		SwissHockeyDate date = new SwissHockeyDate();
		SwissHockeyActivity.log(date.getTime() + " - MyService onCreate");
		preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		preferences.registerOnSharedPreferenceChangeListener(this);
		
		// The interval is stored as a string of milliseconds; the default 180000 is three minutes,
		// and a non-numeric value makes parseLong throw.
		Utility.TIMER_UPDATE = Long.parseLong(preferences.getString(this.getString(R.string.updateFrequency), "180000"));
		Utility.LANGUAGE = preferences.getString(this.getString(R.string.language), "de");

		_timer= new Timer();
		// Il task viene fatto partire dopo 10 millisecondi e viene ripetuto ogni Utility.TIMER_UPDATE millisecondi.
		_timer.schedule(new WorkerTask(_context), 10, Utility.TIMER_UPDATE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SwissHockeyActivity.log("MyService onStartCommand, intent: " + intent + ", flags: " + flags + ", startId: " + startId);
		// START_REDELIVER_INTENT asks the system to restart the service and hand back the last
		// intent if the process is killed.
		return Service.START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SwissHockeyActivity.log("MyService onDestroy");
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		// Se il timer è attivo, lo stoppa
		if (_timer != null) {
			_timer.purge();
			_timer.cancel();
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		SwissHockeyActivity.log("MyService onLowMemory");
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals(this.getString(R.string.updateFrequency))) {
			// A cancelled Timer cannot schedule new tasks, so a fresh one is made with the new
			// interval.
			_timer.purge();
			_timer.cancel();
			Utility.TIMER_UPDATE = Long.parseLong(sharedPreferences.getString(key, "180000"));
			_timer = new Timer();
			_timer.schedule(new WorkerTask(_context), 10, Utility.TIMER_UPDATE);
		}
		Utility.LANGUAGE = sharedPreferences.getString(this.getString(R.string.language), "de");
	}
}
