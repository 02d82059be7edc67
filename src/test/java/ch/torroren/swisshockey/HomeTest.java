/*
 * Exercises the home screen under Robolectric: its texts and ad rows, the start of MyService, the
 * settings screen and its effect on MyService, the options menu across screens, the remove-ads
 * purchase path and the outward links. The tests share the SiteRule rule and the application
 * shadow app. app records started and stopped activities and services in order, and each getNext
 * call takes the oldest unread one, so the order of clicks decides what each assertion reads. The
 * helpers build menus as Android would and register viewer activities so link intents can resolve.
 */
package ch.torroren.swisshockey;

import static ch.torroren.swisshockey.SiteRule.next;
import static ch.torroren.swisshockey.SiteRule.open;
import static ch.torroren.swisshockey.SiteRule.text;
import static ch.torroren.swisshockey.SiteRule.updates;
import static ch.torroren.swisshockey.SiteRule.waitForUpdates;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import ch.torroren.swisshockey.java.MyService;
import ch.torroren.swisshockey.util.IabHelper;
import ch.torroren.swisshockey.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home screen: start, settings, menu, remove ads and contact links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Rule
	public SiteRule site = new SiteRule();

	/**
	 * Shadow of the test application. Its queues of started and stopped services and started
	 * activities are read in the order the code adds to them.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	/** The home screen's buttons and links, MyService started, the banner and the remove-ads row shown. */
	@Test
	public void start() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Home", home.getSupportActionBar().getTitle());
		assertEquals("Live | Ranking | Calendar | Statistics | Playoff | Playout | Settings | Remove ads"
				+ " | Facebook | Twitter | Google+ | E-mail | Rate this app | More apps | Ad",
				text(home.findViewById(android.R.id.content)));
		assertTrue(home.findViewById(R.id.adMobMediationLayout).isShown());
		assertTrue(home.findViewById(R.id.adsRemover).isShown());
		// The first service started after setup must be MyService.
		assertEquals(MyService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// A Wi-Fi-only device has no mobile network.
		ConnectivityManager connections = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connections).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connections).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// checkConnection must return true with only the Wi-Fi entry connected, so a missing
		// mobile entry must not make it fail.
		assertTrue(home.checkConnection());
	}

	/** The settings, opened from home, are saved on leaving; MyService re-schedules and follows the language. */
	@Test
	public void settings() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		site.startService();
		// The update count is read before the settings open so the waits below are relative: +1
		// for the defaults stored on opening, +2 for the values saved on leaving.
		int updates = updates();
		home.findViewById(R.id.settingsButton).performClick();
		ActivityController<PreferencesActivity> settings = open(PreferencesActivity.class);
		// Opening them stores the defaults, a new frequency for MyService: it updates at once.
		waitForUpdates(updates + 1);
		// choose() returns the value in place before setting the new one, so these lines also
		// check the defaults: 180000 for the frequency and de for the language.
		assertEquals("180000", choose(settings.get(), "updateFrequency", "60000"));
		assertEquals("de", choose(settings.get(), "language", "fr"));
		choose(settings.get(), "notificationNLA", "HC Davos");
		// Back and then a full teardown save the settings and start home with
		// FLAG_ACTIVITY_REORDER_TO_FRONT, which brings the existing home forward instead of
		// stacking a new one.
		settings.get().onBackPressed();
		settings.pause().stop().destroy();
		assertTrue((next(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);
		assertEquals("60000 fr HC Davos", preferences.getString("updateFrequency", "") + " "
				+ preferences.getString("language", "") + " " + preferences.getString("notificationNLA", ""));
		waitForUpdates(updates + 2);
		// After the second update the new language reaches Utility's static LANGUAGE and the fr
		// path of the league address.
		assertEquals("fr", Utility.LANGUAGE);
		assertTrue(Utility.urlNLA().endsWith("/NL/spiele/nla/fr/qualification.php"));
	}

	/** A frequency changed after MyService is destroyed starts no timer. */
	@Test
	public void destroyedServiceIgnoresFrequencyChanges() {
		Robolectric.buildService(MyService.class).create().destroy();
		// Threads alive before the change are recorded so that only a Timer thread created by the
		// preference change fails the test. java.util.Timer names its thread Timer-n by default,
		// which is why the name prefix is checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("updateFrequency", "60000").commit();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName(), thread.getName().startsWith("Timer") && !before.contains(thread));
		}
	}

	/** Settings, About and Refresh on every screen, Exit on home, the home icon back to home. */
	@Test
	public void menu() {
		ActivityController<MainActivity> homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = homeScreen.get();
		home.findViewById(R.id.statistics).performClick();
		StatisticsActivity statistics = open(StatisticsActivity.class).get();
		// The items are found by id: 0 opens Settings, 2 opens About, 4 stops MyService, and 3 on
		// home finishes it.
		Menu menu = menu(statistics);
		assertEquals("[Settings, About, Refresh]", titles(menu));
		select(statistics, menu.findItem(2));
		AboutActivity about = open(AboutActivity.class).get();
		assertEquals("About: Hockey Results", about.getSupportActionBar().getTitle() + ": " + text(about.findViewById(android.R.id.content)));
		select(statistics, menu.findItem(0));
		open(PreferencesActivity.class);
		// Earlier start records are dropped so the queues hold only what Refresh and the later
		// steps add.
		app.clearStartedServices();
		select(statistics, menu.findItem(4));
		assertEquals(MyService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		site.startService();
		// android.R.id.home is the id Android uses for a tap on the action bar's home icon.
		select(statistics, new RoboMenuItem(android.R.id.home));
		assertTrue((next(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		menu = menu(home);
		assertEquals("[Settings, About, Refresh, Exit]", titles(menu));
		select(home, menu.findItem(3));
		assertTrue(home.isFinishing());
		// The second stop of MyService is checked only after home's controller has gone through
		// pause, stop and destroy.
		homeScreen.pause().stop().destroy();
		assertEquals(MyService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	/** Unpaid, a tap on Remove ads fails and ads stay; a stored no_ads purchase hides the ad containers. */
	@Test
	public void removeAds() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.adsRemover).performClick();
		assertTrue(home.findViewById(R.id.adsRemover).isShown());
		assertTrue(home.findViewById(R.id.adMobMediationLayout).isShown());
		home.findViewById(R.id.statistics).performClick();
		assertEquals(View.VISIBLE, open(StatisticsActivity.class).get().findViewById(R.id.adMobMediationLayout).getVisibility());
		// The recorded purchase is cleared in finally, so a failed assertion does not leave it
		// recorded for later tests.
		IabHelper.recordPurchaseForTest("no_ads");
		try {
			MainActivity paid = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Once paid, the remove-ads row becomes INVISIBLE and keeps its space, while the ad
			// containers become GONE and take none.
			assertEquals(View.INVISIBLE, paid.findViewById(R.id.adsRemoverLayout).getVisibility());
			assertEquals(View.GONE, paid.findViewById(R.id.adMobMediationLayout).getVisibility());
			paid.findViewById(R.id.statistics).performClick();
			assertEquals(View.GONE, open(StatisticsActivity.class).get().findViewById(R.id.adMobMediationLayout).getVisibility());
		} finally {
			IabHelper.clearPurchasesForTest();
		}
	}

	/** E-mail through a chooser; the other links open their app's address, else the web one. */
	@Test
	public void contactLinks() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.email).performClick();
		Intent chooser = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"contact@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Installed: a browser and a twitter app; nothing for fb: and market:.
		install("https");
		install("twitter");
		// With checkActivities(true), startActivity throws for an intent nothing resolves. Each
		// link must therefore pick an address that an installed viewer handles: the fb and market
		// links fall back to https, and twitter keeps its own scheme.
		app.checkActivities(true);
		assertEquals("https://www.facebook.com/examplestudio", click(home, R.id.facebook));
		assertEquals("twitter://user?screen_name=ExampleStudio", click(home, R.id.twitter));
		assertEquals("https://plus.google.com/000000000000000000000/posts", click(home, R.id.googleplus));
		// Only the prefix of the store address is fixed here.
		assertTrue(click(home, R.id.playstore).startsWith("https://play.google.com/store/apps/details?id="));
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", click(home, R.id.apponplaystore));
	}

	private static String choose(PreferencesActivity settings, String key, String value) {
		// setValue on a ListPreference persists the value, so it is saved as a user choice would
		// be.
		ListPreference preference = (ListPreference) settings.findPreference(key);
		String old = preference.getValue();
		preference.setValue(value);
		return old;
	}

	/** The options menu as Android builds it when the user opens it. */
	private static Menu menu(Activity activity) {
		// onPrepareOptionsMenu runs after onCreateOptionsMenu as on a device, so items added or
		// hidden while preparing are counted too.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static String titles(Menu menu) {
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle());
		}
		return titles.toString();
	}

	private static void select(Activity activity, MenuItem item) {
		// FEATURE_OPTIONS_PANEL routes the item to the activity's options-item handling, as a tap
		// in the menu would.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	private static void install(String scheme) {
		// Each scheme gets its own package and activity, so installing two schemes gives two
		// separate viewers.
		ComponentName viewer = new ComponentName("org.example." + scheme, "org.example." + scheme + ".Viewer");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		// The activity must be registered before an intent filter can be attached to that
		// component.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	private String click(MainActivity home, int id) {
		home.findViewById(id).performClick();
		// Reads the oldest unread started activity, so each click must start exactly one. A click
		// that started none would fail here on null.
		return app.getNextStartedActivity().getDataString();
	}
}
