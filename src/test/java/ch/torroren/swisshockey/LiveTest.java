/*
 * Covers live data end to end. MyService, or a WorkerTask run directly, fills MyDatabase from the
 * test site. Goal notifications follow the teams chosen in the preferences, and the live and
 * detail screens show what was stored. Screens are opened from home and then polled with waitFor,
 * because their lists fill only after the update broadcast arrives. Expected rows are built with
 * YESTERDAY, the day the current matchday falls on relative to today.
 */
package ch.torroren.swisshockey;

import static ch.torroren.swisshockey.SiteRule.banners;
import static ch.torroren.swisshockey.SiteRule.header;
import static ch.torroren.swisshockey.SiteRule.next;
import static ch.torroren.swisshockey.SiteRule.open;
import static ch.torroren.swisshockey.SiteRule.relaunch;
import static ch.torroren.swisshockey.SiteRule.rows;
import static ch.torroren.swisshockey.SiteRule.view;
import static ch.torroren.swisshockey.SiteRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.MyService;
import ch.torroren.swisshockey.java.WorkerTask;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Background update, live results and match detail. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@Rule
	public SiteRule site = new SiteRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/** The day of the current matchday, d-1 of season-test.txt. */
	private static final String YESTERDAY = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));

	/** MyService loads the current matchday and its details, broadcasts, and notifies goals of the chosen team. */
	@Test
	public void backgroundUpdate() {
		// Only goals of the team set here are notified, so one notification is expected even
		// though four matches load.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notificationNLA", "HC Davos").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		site.startService();
		MyDatabase db = new MyDatabase(app);
		assertEquals("[103 SC Bern 4:1 ZSC Lions " + YESTERDAY + ", 104 EV Zug 2:3 HC Davos " + YESTERDAY + "]",
				matches(db.getMatchesList("LNA")));
		assertEquals("[202 EHC Visp 1:3 HC Ajoie " + YESTERDAY + ", 203 SCL Tigers 2:1 EHC Olten " + YESTERDAY + "]",
				matches(db.getMatchesList("LNB")));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The stored matches are checked at once, but the notification may come later, so the test
		// waits for it.
		waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 0);
		List<Notification> all = shadowOf(notifications).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("Goal LNA: Goal for HC Davos", all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
				+ all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** Each goal notification opens the live list of its own league. */
	@Test
	public void notificationsOpenTheirLeague() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notificationNLA", "HC Davos").putString("notificationNLB", "EHC Olten").commit();
		// run() is called on the test thread without MyService or its timer, so the notifications
		// exist as soon as it returns.
		new WorkerTask(app).run();
		List<String> leagues = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// The intent saved in each notification's PendingIntent carries the LEAGUE extra.
			// Sorting removes any dependence on posting order.
			leagues.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("LEAGUE"));
		}
		Collections.sort(leagues);
		assertEquals("[Goal LNA LNA, Goal LNB LNB]", leagues.toString());
	}

	/** Every update reloads the current matchday, so a match of an earlier one leaves the live list. */
	@Test
	public void everyUpdateReloadsTheLiveList() {
		MyDatabase db = new MyDatabase(app);
		WorkerTask task = new WorkerTask(app);
		task.run();
		// Match 101 is added to the live list with a day three days back. The second run must drop
		// it and keep only the four ids of the current matchday.
		db.insertMatchLinkAndLive("101", LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), "LNA");
		task.run();
		List<String> live = db.getLiveMatches();
		// The stored order is not asserted, so the ids are sorted before comparing.
		Collections.sort(live);
		assertEquals("[103, 104, 202, 203]", live.toString());
	}

	/** The live list of LNA, filled on the update broadcast; LNB from the action bar; refresh; a tap opens the match detail. */
	@Test
	public void liveResults() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.liveButton).performClick();
		ActivityController<MatchesListDbActivity> live = open(MatchesListDbActivity.class);
		ListView list = view(live.get(), R.id.matchList);
		View bar = view(live.get(), R.id.progressBar);
		View refresh = view(live.get(), R.id.refresh);
		assertEquals(0, list.getCount());
		assertTrue(bar.isShown());
		site.startService();
		// The list stays empty and the progress bar shows until the update broadcast arrives.
		waitFor(() -> list.getCount() > 0);
		assertEquals("LNA (" + YESTERDAY + ")", live.get().getSupportActionBar().getTitle());
		assertEquals("[SC Bern | " + YESTERDAY + " | 4:1 | (1:0|1:1|2:0) 0:0 | ZSC Lions, EV Zug | " + YESTERDAY
				+ " | 2:3 | (1:1|0:1|1:0) 0:1 | HC Davos]", rows(list).toString());
		assertFalse(bar.isShown());
		live.get().getSupportActionBar().setSelectedNavigationItem(1);
		relaunch(live);
		assertEquals("LNB (" + YESTERDAY + ")", live.get().getSupportActionBar().getTitle());
		assertEquals("[EHC Visp | " + YESTERDAY + " | 1:3 | (0:1|1:0|0:2) 0:0 | HC Ajoie, SCL Tigers | " + YESTERDAY
				+ " | 2:1 | (1:0|0:0|0:1) 1:0 | EHC Olten]", rows(list).toString());
		// Refresh shows the bar and stops MyService. The rule then stops the services and starts
		// MyService again, and the refresh button showing again marks the end of that update.
		refresh.performClick();
		assertTrue(bar.isShown());
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		site.stopServices();
		site.startService();
		waitFor(() -> refresh.isShown());
		assertFalse(bar.isShown());
		assertEquals(2, list.getCount());
		// Row 1 of the LNB list is match 203, so the detail intent carries that number and LNB.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = next(MatchInfoTabDbActivity.class);
		assertEquals("203 LNB", detail.getStringExtra("matchNumber") + " " + detail.getStringExtra("LEAGUE"));
	}

	/** Teams, logos, results and the tabs goals, penalties and line-ups of a live match. */
	@Test
	public void matchDetail() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.liveButton).performClick();
		ListView list = view(open(MatchesListDbActivity.class).get(), R.id.matchList);
		site.startService();
		waitFor(() -> list.getCount() > 0);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		MatchInfoTabDbActivity detail = open(MatchInfoTabDbActivity.class).get();
		assertEquals("EV Zug 2:3 HC Davos", detail.getSupportActionBar().getTitle());
		assertEquals("EV Zug | 2:3 | (1:1|0:1|1:0) 0:1 | HC Davos", header(detail));
		// getCreatedFromResId gives the drawable resource each logo was built from, one per team
		// name.
		assertEquals(R.drawable.ev_zug, shadowOf(((ImageView) view(detail, R.id.internalImage)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.hc_davos, shadowOf(((ImageView) view(detail, R.id.externalImage)).getDrawable()).getCreatedFromResId());
		ListView info = view(detail, R.id.infoList);
		List<String> goals = rows(info);
		assertEquals("[A. Wendelin | 02:00, 18:00 | J. Brandt | F. Imgrüth, D. Pradell | P. Valsecco | 31:00, 44:00 | R. Tobler,"
				+ " P. Valsecco | Penaltyschiessen | 65:00]", goals.toString());
		detail.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals("[20:00 | R. Corvo | 2 Min. Haken]", rows(info).toString());
		// Tab 2 holds the line-ups as seven rows of position groups. Several players on one side
		// of a row are joined by line breaks.
		detail.getSupportActionBar().setSelectedNavigationItem(2);
		List<String> lineUps = rows(info);
		assertEquals(7, lineUps.size());
		assertEquals("Goalies | 35 T. Amsler | 30 L. Marender\n1 R. Talbach", lineUps.get(0));
		assertEquals("Right wings | 36 R. Tobler | 6 P. Valsecco", lineUps.get(5));
		assertEquals(1, banners(detail));
	}

	private static String matches(List<Match> matches) {
		// Formats each match as id, internal team, total result, external team and date, separated
		// by spaces, for the expected strings in backgroundUpdate.
		List<String> texts = new ArrayList<String>();
		for (Match m : matches) {
			texts.add(m.getId() + " " + m.getInternalTeamName() + " " + m.getTotalResult() + " " + m.getExternalTeamName() + " " + m.getDate());
		}
		return texts.toString();
	}
}
