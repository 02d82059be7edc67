/*
 * Base class for the app's screens. It keeps a static registry of live activities, sets up a
 * standard action bar with the home button enabled, and builds a three-item options menu. Menu
 * clicks pass through onMenuItemSelected, which handles home by reordering the main screen to the
 * front and hands every other id to onOptionsItemSelected. That method opens settings or about, or
 * restarts the background service. Subclasses must call super.onCreate and super.onDestroy so that
 * each registration is matched by a removal.
 */
package ch.torroren.swisshockey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ch.torroren.swisshockey.java.MyService;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SwissHockeyActivity extends SherlockActivity {

	private static final boolean TEST = false;
	/**
	 * Static and shared by every screen. Entries are added in onCreate and removed in onDestroy.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setHomeButtonEnabled(true);
		log("onCreate SwissHockeyActivity");
	}
	
	protected void setUpActionBar(String title) {
		getSupportActionBar().setTitle(title);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared first because this method runs before every display; without the
		// clear, items would pile up.
		menu.clear();
		// Ids 0, 2 and 4 must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.settings).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		menu.add(Menu.NONE, 2, Menu.NONE, R.string.about).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		menu.add(Menu.NONE, 4, Menu.NONE, R.string.refresh).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		int id = item.getItemId();
		boolean b;
		switch (id) {
		// android.R.id.home comes from the home button enabled in onCreate.
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			b = true;
			break;
		default:
			// onOptionsItemSelected returns true for every id, unknown ones included, so this
			// branch always reports the item as handled.
			b = onOptionsItemSelected(item);
			break;
		}
		return b;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent preferencesIntent = new Intent(this, PreferencesActivity.class);
			startActivity(preferencesIntent);
			break;
		case 2:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case 4:
			// Restart the background service
			log("stopService: " + stopService(new Intent(this, MyService.class)));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				log("startService: " + startService(new Intent(this, MyService.class)));
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		log("onStart SwissHockeyActivity");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		log("onRestart SwissHockeyActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		log("onResume SwissHockeyActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
		log("onStop SwissHockeyActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate; a subclass that skips super.onDestroy leaves its
		// instance in the static list.
		removeActivity(this);
		log("onDestroy SwissHockeyActivity");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log("onNewIntent SwissHockeyActivity");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		log("onBackPressed SwissHockeyActivity");
	}
	
	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	public static void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
	
	/**
	 * Finishes every registered activity that is not destroyed yet.
	 */
	public void destroy() {
		// finish only requests the end, so nothing is removed during this loop; entries leave the
		// list later, when each activity reaches onDestroy.
		for (Activity activity : activityList) {
			activity.finish();
		}
	}
	
	public static void log(String text) {
	}
}
