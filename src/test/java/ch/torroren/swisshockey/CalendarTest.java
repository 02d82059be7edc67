/*
 * Drives the past and future calendar screens from the calendar dialog on home and checks their
 * rows after each pull. Expected rows are built from today with day(), and extra rows are expected
 * only when season() finds the walked days inside the season months. calendar() and league() both
 * go through league(), which switches the league in the action bar, relaunches the screen and
 * waits for its new adapter before any rows are read.
 */
package ch.torroren.swisshockey;

import static ch.torroren.swisshockey.SiteRule.banners;
import static ch.torroren.swisshockey.SiteRule.header;
import static ch.torroren.swisshockey.SiteRule.open;
import static ch.torroren.swisshockey.SiteRule.pull;
import static ch.torroren.swisshockey.SiteRule.relaunch;
import static ch.torroren.swisshockey.SiteRule.rows;
import static ch.torroren.swisshockey.SiteRule.view;
import static ch.torroren.swisshockey.SiteRule.waitFor;
import static ch.torroren.swisshockey.SiteRule.waitForTasks;
import static org.junit.Assert.assertEquals;

import android.widget.Adapter;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The past and future calendars. A pull walks day by day only through
 * days of the season (August to March, SwissHockeyDate.isValid), so what it loads follows today.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	@Rule
	public SiteRule site = new SiteRule();

	/** Stored played matches up to yesterday; a pull loads the previous matchday; LNA/LNB; a tap opens the detail. */
	@Test
	public void pastCalendar() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MyService stores the current matchday (d-1) with its details.
		site.startService();
		// calendar() also selects league 0, so the screen starts on LNA whatever league was chosen
		// before.
		ActivityController<PastMatchesListActivity> past = calendar(home, R.id.pastCalendarButton, PastMatchesListActivity.class);
		ListView list = view(past.get(), R.id.futureMatchesList);
		assertEquals("Results LNA", past.get().getSupportActionBar().getTitle());
		String lna = day(-1) + " | SC Bern | 4:1 | (1:0|1:1|2:0) 0:0 | ZSC Lions, EV Zug | 2:3 | (1:1|0:1|1:0) 0:1 | HC Davos";
		assertEquals("[" + lna + "]", rows(list).toString());
		pull(list);
		waitForTasks();
		// Days outside the season are skipped by the walk, so the d-3 row is expected only if d-2
		// and d-3 are both in season. If today is early August, d-3 falls in July (month 7),
		// season() is false and no row is added.
		if (season(-2, -3)) {
			lna += ", " + day(-3) + " | HC Davos | 2:1 | (1:0|0:1|1:0) 0:0 | SC Bern, ZSC Lions | 2:1 | (1:0|0:0|0:1) 1:0 | EV Zug";
		}
		assertEquals("[" + lna + "]", rows(list).toString());
		// performItemClick needs a row view, and getView with a null convert view builds a fresh
		// one for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PastMatchInfoTabDbActivity detail = open(PastMatchInfoTabDbActivity.class).get();
		assertEquals("SC Bern | 4:1 | (1:0|1:1|2:0) 0:0 | ZSC Lions", header(detail));
		assertEquals(5, ((ListView) view(detail, R.id.infoList)).getCount());
		detail.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals(1, banners(detail));
		league(past, 1);
		assertEquals("Results LNB", past.get().getSupportActionBar().getTitle());
		String lnb = day(-1) + " | EHC Visp | 1:3 | (0:1|1:0|0:2) 0:0 | HC Ajoie, SCL Tigers | 2:1 | (1:0|0:0|0:1) 1:0 | EHC Olten";
		assertEquals("[" + lnb + "]", rows(list).toString());
		pull(list);
		waitForTasks();
		// The LNB pull follows the same rule: the d-3 match is appended only when d-2 and d-3 are
		// in season.
		assertEquals("[" + lnb + (season(-2, -3) ? ", " + day(-3) + " | EHC Olten | 2:0 | (1:0|0:0|1:0) 0:0 | EHC Visp" : "") + "]",
				rows(list).toString());
	}

	/** Stored fixtures; a pull loads the next matchday with fixtures; LNA/LNB. */
	@Test
	public void futureCalendar() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityController<FutureMatchesListActivity> future = calendar(home, R.id.futureCalendarButton, FutureMatchesListActivity.class);
		ListView list = view(future.get(), R.id.futureMatchesList);
		assertEquals("Fixtures LNA", future.get().getSupportActionBar().getTitle());
		// No fixtures are stored before the first pull, unlike the past list, which the service
		// has already filled.
		assertEquals(0, list.getCount());
		pull(list);
		waitForTasks();
		// Fixtures of one day come in the order of the table's key; the header shows the first one's hour.
		assertEquals(season(0, 1) ? "[" + day(1) + " 20:15 | EV Zug | SC Bern, HC Davos | ZSC Lions]" : "[]", rows(list).toString());
		league(future, 1);
		assertEquals("Fixtures LNB", future.get().getSupportActionBar().getTitle());
		assertEquals(0, list.getCount());
		pull(list);
		waitForTasks();
		assertEquals(season(0, 1) ? "[" + day(1) + " 20:00 | HC Ajoie | EHC Olten]" : "[]", rows(list).toString());
	}

	/** Opens the calendar dialog on home, taps one of its buttons and lets the screen load its league. */
	private static <T extends SwissHockeyActivity> ActivityController<T> calendar(MainActivity home, int button, Class<T> cls) {
		home.findViewById(R.id.calendarButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		ActivityController<T> screen = open(cls);
		league(screen, 0);
		return screen;
	}

	/** Picks a league in the action bar; the screen restarts itself with it and reloads its list. */
	private static void league(ActivityController<? extends SwissHockeyActivity> screen, int league) {
		ListView list = view(screen.get(), R.id.futureMatchesList);
		Adapter old = list.getAdapter();
		screen.get().getSupportActionBar().setSelectedNavigationItem(league);
		relaunch(screen);
		// The old adapter is kept before switching because the relaunched screen sets a new one.
		// Waiting only for a non-null adapter would pass at once on the previous league's adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
	}

	/** True when all these days from today are in the season, August to March. */
	private static boolean season(int... days) {
		// Any single day in April to July makes the result false. With no arguments the loop does
		// not run and the result is true.
		for (int day : days) {
			int month = LocalDate.now().plusDays(day).getMonthValue();
			if (month > 3 && month < 8) {
				return false;
			}
		}
		return true;
	}

	private static String day(int days) {
		// The dd.MM.yyyy pattern matches the day as the calendar rows print it.
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
	}
}
