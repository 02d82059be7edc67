/*
 * A JUnit rule that, before each test, starts the StubSite with a season file and routes the JVM's
 * plain HTTP through it as a proxy. It also resets the app's static ranking cache and language.
 * After the test it destroys the services it created, stops the site and clears the system
 * properties. Its static helpers drive Robolectric's paused main looper: waitFor idles the looper
 * in 50 ms steps and polls a condition for up to 20 s. The screen helpers (next, open, relaunch)
 * consume the activity starts Robolectric has recorded, so tests can follow the app's navigation,
 * and the text helpers flatten view trees into " | "-joined strings for short assertions.
 */
package ch.torroren.swisshockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.torroren.swisshockey.java.MyService;
import ch.torroren.swisshockey.parser.RankingDownloader;
import ch.torroren.swisshockey.utility.Utility;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubsite.StubSite;

/**
 * Test helper of the screen tests and of Start: the stub site with a season (the tests'
 * season-test.txt unless another is given), the JVM's HTTP proxy pointed at it, and Android's
 * part where Robolectric only records it.
 */
public class SiteRule extends ExternalResource {

	/**
	 * The season file the stub site serves, fixed at construction so one rule serves one season
	 * for the whole test.
	 */
	private final File season;
	/**
	 * Set in before and used in after; it stays null until before has run.
	 */
	private StubSite site;
	/**
	 * The services created by startService, kept so after can destroy them; the list is cleared
	 * there so none is destroyed twice.
	 */
	private final List<ServiceController<MyService>> services = new ArrayList<ServiceController<MyService>>();

	public SiteRule() {
		this(new File("src/test/resources/season-test.txt"));
	}

	public SiteRule(File season) {
		this.season = season;
	}

	@Override
	protected void before() throws Throwable {
		// The port the site listens on is read back with port() for the proxy setting below.
		site = StubSite.start(0, season);
		// With http.proxyHost and http.proxyPort set, HttpURLConnection sends plain http requests
		// to the stub site whatever host the URL names; https requests are not covered by these
		// two properties.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.port()));
		// Action-bar lists tell their listener at layout, as on Android, not at once.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// A new process starts with these; the app keeps them in static fields.
		RankingDownloader.clear();
		Utility.LANGUAGE = "de";
	}

	@Override
	protected void after() {
		// This reverses before: services are destroyed while the site still runs, then the site
		// stops, and the properties are cleared so the next test sets its own port.
		stopServices();
		site.stop();
		// Cleared so that later code in the same JVM does not reach a port that is now closed.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Creates the MyService the app started last, as Android would, and waits until it sends an update (receivers get it a little later). */
	public MyService startService() {
		// Consumes one recorded service start; null means the app has started no service that has
		// not already been taken.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("no service started", started);
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		// The count is taken before the service exists, so only a broadcast sent after this point
		// ends the wait; earlier updates in the same test would otherwise end it at once.
		int before = updates();
		// create and then startCommand (flags 0, start id 1) run onCreate and onStartCommand on
		// the main thread with the recorded intent.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
		services.add(service);
		// The service's work finishes on other threads, so waitFor idles the main looper until the
		// count rises, for example from 2 to 3, or fails after 20 s.
		waitFor(() -> updates() > before);
		return service.get();
	}

	/** Destroys the services created here, as Android does on stopService. */
	public void stopServices() {
		for (ServiceController<MyService> service : services) {
			service.destroy();
		}
		services.clear();
	}

	/** The number of update broadcasts sent so far. */
	public static int updates() {
		int n = 0;
		// Robolectric keeps every broadcast the application has sent, so within one test this
		// count only grows.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// The constant is compared first, so an intent without an action is simply not
			// counted.
			if ("ch.torroren.swisshockey.update".equals(intent.getAction())) {
				n++;
			}
		}
		return n;
	}

	/** Waits until n update broadcasts have been sent in all. */
	public static void waitForUpdates(int n) {
		// n is a total, not a number of new broadcasts: a caller that expects one more passes
		// updates() + 1.
		waitFor(() -> updates() >= n);
	}

	/** Runs the main looper's tasks and frames (layout, a list's selection) of the next 50 ms. */
	public static void idle() {
		// With a paused looper, posted work runs only when Robolectric's clock advances; idleFor
		// moves it 50 ms and runs everything that falls due, including posted frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper until done holds; the app's threads and tasks post there. */
	public static void waitFor(BooleanSupplier done) {
		// The wait is bounded in real time, not looper time: background threads run in real time,
		// while looper time moves only 50 ms per round.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling before the check lets work that is already posted count on the first pass.
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out");
			}
			// Gives the app's background threads real time to post their results before the next
			// round.
			sleep(50);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Turns an interrupt into a test failure instead of a checked exception; the thread's
			// interrupted flag is not restored.
			throw new AssertionError(e);
		}
	}

	/** Waits for the AsyncTasks started so far, which run one after another, and their results. */
	public static void waitForTasks() {
		// countDown is queued behind every task already on AsyncTask's serial executor, so it runs
		// only after their background work has finished.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The idling inside waitFor also delivers the onPostExecute calls those tasks posted to
		// the main looper.
		waitFor(() -> done.getCount() == 0);
		// One more idle runs whatever those onPostExecute calls posted in turn.
		idle();
	}

	/** The latest start of an activity of this class; all recorded starts are taken, latest first. */
	public static Intent next(Class<? extends Activity> cls) {
		// Runs work still posted by clicks, so their startActivity calls are recorded before the
		// queue is read.
		idle();
		Intent found = null;
		Intent intent;
		// Drains the whole queue, starts of other classes included, so a later call sees only
		// starts made after this one.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// found == null keeps the first matching intent the queue hands out, and later matches
			// are dropped; starts without a component are skipped.
			if (found == null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
				found = intent;
			}
		}
		assertNotNull(cls.getSimpleName() + " not started", found);
		return found;
	}

	/** Starts the activity the app asked for last, as Android would. */
	public static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		// setup runs create, start, postCreate, resume and visible with the intent the app sent,
		// so the screen reads its real extras.
		ActivityController<T> controller = Robolectric.buildActivity(cls, next(cls)).setup();
		idle();
		return controller;
	}

	/** Delivers the activity's start of itself (REORDER_TO_FRONT) to the running instance. */
	public static <T extends Activity> void relaunch(ActivityController<T> controller) {
		Intent intent = next(controller.get().getClass());
		// Android calls onNewIntent between pause and resume when a running activity is brought to
		// the front; this call sequence reproduces that.
		controller.pause().newIntent(intent).resume();
		idle();
	}

	/** Pulls a list down from its top. */
	public static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// A press at y=5, a move to y=305 and a release, 100 ms apart: one 300-pixel downward
		// drag, given straight to the view's onTouchEvent rather than dispatched through its
		// parents.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 305, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 305, 0));
	}

	/** A view of an activity, typed as the caller needs it. */
	public static <T extends View> T view(Activity activity, int id) {
		// The cast to T is unchecked, so a wrong type fails with a ClassCastException where the
		// caller assigns the result.
		return activity.findViewById(id);
	}

	/** The number of banners in a screen's ad container. */
	public static int banners(Activity activity) {
		// Throws a NullPointerException if the screen has no view with that id.
		return ((ViewGroup) activity.findViewById(R.id.adMobMediationLayout)).getChildCount();
	}

	/** The texts of these views of an activity, joined by " | ". */
	public static String texts(Activity activity, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// The separator goes only between entries, so ids showing "A" and "B" give "A | B".
			b.append(b.length() > 0 ? " | " : "").append(text(activity.findViewById(id)));
		}
		return b.toString();
	}

	/** The match header of the detail screens: teams and results. */
	public static String header(Activity activity) {
		return texts(activity, R.id.internalName, R.id.totalResult, R.id.partialResult, R.id.externalName);
	}

	/** The texts of each row of a list, as its adapter shows them. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		// Without an adapter the loop ends at once and the result is empty. getView with a null
		// convertView builds every row afresh, so rows the ListView has not laid out are included
		// too.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** The texts of a view and its children, joined by " | ". */
	public static String text(View view) {
		// TextView subclasses such as Button are treated as leaves, and their children are not
		// visited.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		// Recurses depth-first in child order; a view that is neither a TextView nor a ViewGroup,
		// null included, gives "".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String child = text(((ViewGroup) view).getChildAt(i)).trim();
			// Blank children are dropped, so children "A", "" and " B " give "A | B" without a
			// doubled separator.
			if (child.length() > 0) {
				b.append(b.length() > 0 ? " | " : "").append(child);
			}
		}
		return b.toString();
	}
}
