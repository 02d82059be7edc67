/*
 * Walks the playoff and playout screens from home. A season screen offers stage buttons, a stage
 * opens a screen whose list is downloaded in the background, a series opens its games, and a game
 * opens its detail. Lists and error texts are read through loaded() and error(), which wait until
 * the download has filled or shown them. Selecting another season in the action bar relaunches the
 * season screen, after which the title shows the earlier year.
 */
package ch.torroren.swisshockey;

import static ch.torroren.swisshockey.SiteRule.banners;
import static ch.torroren.swisshockey.SiteRule.header;
import static ch.torroren.swisshockey.SiteRule.next;
import static ch.torroren.swisshockey.SiteRule.open;
import static ch.torroren.swisshockey.SiteRule.relaunch;
import static ch.torroren.swisshockey.SiteRule.rows;
import static ch.torroren.swisshockey.SiteRule.text;
import static ch.torroren.swisshockey.SiteRule.view;
import static ch.torroren.swisshockey.SiteRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Playoff and playout, on the 2014 season of season-test.txt. */
@RunWith(RobolectricTestRunner.class)
public class PlayoffTest {

	@Rule
	public SiteRule site = new SiteRule();

	/** Season list and stages; the series of a stage per league, or the error text; a series' games; a game's detail. */
	@Test
	public void playoff() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.playoffButton).performClick();
		ActivityController<PlayoffActivity> playoff = open(PlayoffActivity.class);
		assertEquals("Playoff 2014", playoff.get().getSupportActionBar().getTitle());
		playoff.get().findViewById(R.id.quarterPlayoffButton).performClick();
		PlayoffTabActivity quarter = open(PlayoffTabActivity.class).get();
		ListView series = view(quarter, R.id.matchList);
		assertEquals("[HC Davos | 2:0 | EV Zug, SC Bern | 1:1 | ZSC Lions]", loaded(series).toString());
		assertEquals("Playoff - Quarter-finals 2014", quarter.getSupportActionBar().getTitle());
		// The series click queues the games screen, but it is opened only after the stage's second
		// tab has been checked.
		series.performItemClick(series.getAdapter().getView(0, null, series), 0, 0);
		quarter.getSupportActionBar().setSelectedNavigationItem(1);
		// The second tab of this stage has no data on the test site, so its error text shows
		// instead of rows.
		assertEquals("No information", error(quarter));
		assertEquals(1, banners(quarter));
		MatchesListPlayoffActivity games = open(MatchesListPlayoffActivity.class).get();
		assertEquals("HC Davos 2:0 EV Zug", games.getSupportActionBar().getTitle());
		ListView list = view(games, R.id.matchList);
		assertEquals("[HC Davos | 04.03.2014 | 2:1 | (1:0|1:0|0:1) 0:0 | EV Zug,"
				+ " EV Zug | 06.03.2014 | 0:1 | (0:0|0:1|0:0) 0:0 | HC Davos]", loaded(list).toString());
		// Row 1 is the second game of the series, so the detail header has EV Zug first.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		MatchInfoTabPlayoffActivity game = open(MatchInfoTabPlayoffActivity.class).get();
		assertEquals("EV Zug | 0:1 | (0:0|0:1|0:0) 0:0 | HC Davos", header(game));
		assertEquals("[P. Valsecco | 20:00]", rows(view(game, R.id.infoList)).toString());
		game.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals(1, banners(game));
		// Index 1 selects the previous season, and relaunch brings the screen up again with that
		// choice.
		playoff.get().getSupportActionBar().setSelectedNavigationItem(1);
		relaunch(playoff);
		assertEquals("Playoff 2013", playoff.get().getSupportActionBar().getTitle());
		playoff.get().findViewById(R.id.finalPlayoffButton).performClick();
		PlayoffTabActivity none = open(PlayoffTabActivity.class).get();
		// The final of that earlier season has no data either, so the error text shows.
		assertEquals("No information", error(none));
		assertEquals("Playoff - Final 2013", none.getSupportActionBar().getTitle());
	}

	/** Season list and stages; 2014's relegation round with the playout ranking; a stage's series and games; the error text. */
	@Test
	public void playout() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.playoutButton).performClick();
		ActivityController<PlayoutActivity> playout = open(PlayoutActivity.class);
		assertEquals("Playout 2014", playout.get().getSupportActionBar().getTitle());
		playout.get().findViewById(R.id.semiPlayoutButton).performClick();
		PlayoutRelegationActivity relegation = open(PlayoutRelegationActivity.class).get();
		assertEquals("Playout - Relegation 2014", relegation.getSupportActionBar().getTitle());
		assertEquals("[ZSC Lions | 01.03.2014 | 1:0 | (1:0|0:0|0:0) 0:0 | EV Zug, EV Zug | 03.03.2014 | 2:0 | (1:0|1:0|0:0) 0:0 | ZSC Lions]",
				loaded(view(relegation, R.id.matchList)).toString());
		assertEquals("[1 | EV Zug | 2 | 1 | 1 | 0 | 0 | 0 | 0 | 2:1 | 3, 2 | ZSC Lions | 2 | 1 | 1 | 0 | 0 | 0 | 0 | 1:2 | 3]",
				loaded(view(relegation, R.id.rankingList)).toString());
		playout.get().findViewById(R.id.finalPlayoutButton).performClick();
		// The playout final opens PlayActivity rather than a tab screen, yet a series click there
		// still leads to MatchesListPlayoffActivity.
		PlayActivity last = open(PlayActivity.class).get();
		ListView series = view(last, R.id.matchList);
		assertEquals("[EV Zug | 0:1 | ZSC Lions]", loaded(series).toString());
		assertEquals("Playout - Final 2014", last.getSupportActionBar().getTitle());
		series.performItemClick(series.getAdapter().getView(0, null, series), 0, 0);
		ListView games = view(open(MatchesListPlayoffActivity.class).get(), R.id.matchList);
		assertEquals("[EV Zug | 10.03.2014 | 0:1 | (0:1|0:0|0:0) 0:0 | ZSC Lions]", loaded(games).toString());
		playout.get().findViewById(R.id.qualificationLeaguePlayoutButton).performClick();
		// The qualification-league stage has no data in this season, so only the error text is
		// checked.
		assertEquals("No information", error(open(PlayActivity.class).get()));
		playout.get().getSupportActionBar().setSelectedNavigationItem(1);
		relaunch(playout);
		assertEquals("Playout 2013", playout.get().getSupportActionBar().getTitle());
		playout.get().findViewById(R.id.semiPlayoutButton).performClick();
		// For the earlier season only the intent is read. The stage screen receives year and stage
		// as string extras, here stage 2 for the semi button.
		Intent semi = next(PlayActivity.class);
		assertEquals("2013 2", semi.getStringExtra("year") + " " + semi.getStringExtra("stage"));
	}

	/** The error text of a stage screen, once its download has shown it. */
	private static String error(Activity screen) {
		View error = view(screen, R.id.errorText);
		// isShown is true only when the view and all its parents are visible, so this returns once
		// the screen has actually revealed the error text.
		waitFor(() -> error.isShown());
		return text(error);
	}

	/** The rows of a list once its screen's download has set them. */
	private static List<String> loaded(ListView list) {
		// An adapter set before its data arrives has count 0, so waiting only for the adapter
		// could return an empty list.
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		return rows(list);
	}
}
