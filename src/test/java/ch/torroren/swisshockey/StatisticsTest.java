/*
 * Drives the ranking and statistics screens as a user would: clicks on the home and statistics
 * screens record activity starts, which SiteRule.open turns into running screens. Each list is
 * read once a download from the stub site has set its adapter. A tab switch goes through the
 * action bar's navigation and is detected by the list's adapter object changing. Single-list
 * screens are built directly with their page address as the LEAGUE extra. The last test points the
 * proxy at a socket that never answers, so every screen is destroyed while its download still
 * waits.
 */
package ch.torroren.swisshockey;

import static ch.torroren.swisshockey.SiteRule.banners;
import static ch.torroren.swisshockey.SiteRule.header;
import static ch.torroren.swisshockey.SiteRule.open;
import static ch.torroren.swisshockey.SiteRule.rows;
import static ch.torroren.swisshockey.SiteRule.view;
import static ch.torroren.swisshockey.SiteRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import ch.torroren.swisshockey.utility.Utility;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The ranking, statistics and single-list screens. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Rule
	public SiteRule site = new SiteRule();

	/**
	 * These values are shared by statistics and singleLists; each is first() of a list, that is,
	 * the block's title row followed by its first data row.
	 */
	private static final String SCORERS_LNB = "[Qualification, T. Gisiger | EHC Olten | 2 | 2 | 0 | 2]";
	private static final String PENALTIES_LNA = "[Playoff, J. Lanzig | SC Bern | 2]";
	private static final String GOALIES_LNA = "[Playoff, L. Stäubli | ZSC Lions | 2 | 98.33 | 0.50 | 120:00]";
	private static final String SPECTATORS_LNB = "[Qualification, SCL Tigers | 1 | 5500]";

	/** The standings of LNA and LNB in two tabs. */
	@Test
	public void ranking() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.ranking).performClick();
		RankingTabActivity ranking = open(RankingTabActivity.class).get();
		// The ranking has no block title row, so the whole list is compared: four teams.
		List<String> lna = loaded(ranking, R.id.rankingList);
		assertEquals("Ranking LNA", ranking.getSupportActionBar().getTitle());
		assertEquals("[1 | HC Davos | 2 | 1 | 0 | 0 | 0 | 1 | 0 | 5:3 | 5, 2 | SC Bern | 2 | 1 | 1 | 0 | 0 | 0 | 0 | 5:3 | 3,"
				+ " 3 | ZSC Lions | 2 | 0 | 1 | 1 | 0 | 0 | 0 | 3:5 | 2, 4 | EV Zug | 2 | 0 | 0 | 0 | 1 | 0 | 1 | 3:5 | 2]", lna.toString());
		List<String> lnb = tab(ranking, R.id.rankingList, 1);
		assertEquals("Ranking LNB", ranking.getSupportActionBar().getTitle());
		assertEquals(4, lnb.size());
		assertEquals("1 | EHC Olten | 2 | 1 | 0 | 0 | 1 | 0 | 0 | 3:2 | 4", lnb.get(0));
		assertEquals(1, banners(ranking));
	}

	/** Scorers, penalty minutes, goalies and spectators from the statistics screen, a playoff block first where there is one. */
	@Test
	public void statistics() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.statistics).performClick();
		StatisticsActivity statistics = open(StatisticsActivity.class).get();
		statistics.findViewById(R.id.scorers).performClick();
		SwissHockeyActivity screen = open(ScorerTabActivity.class).get();
		// first() keeps only the title row and the first data row.
		assertEquals("[Playoff, A. Wendelin | HC Davos | 2 | 1 | 0 | 1]", first(loaded(screen, R.id.scorerList)));
		assertEquals(SCORERS_LNB, first(tab(screen, R.id.scorerList, 1)));
		assertEquals("Scorers LNB", screen.getSupportActionBar().getTitle());
		assertEquals(1, banners(screen));
		statistics.findViewById(R.id.penalties).performClick();
		screen = open(PenaltiesTabActivity.class).get();
		assertEquals(PENALTIES_LNA, first(loaded(screen, R.id.penaltiesList)));
		assertEquals("[Qualification, S. Riedweg | EHC Visp | 2]", first(tab(screen, R.id.penaltiesList, 1)));
		assertEquals(1, banners(screen));
		statistics.findViewById(R.id.goalies).performClick();
		screen = open(GoaliesTabActivity.class).get();
		List<String> goalies = loaded(screen, R.id.goaliesList);
		assertEquals(GOALIES_LNA, first(goalies));
		// A row beyond the playoff block, reaching into qualification, so both blocks are checked
		// to be shown.
		assertEquals("L. Marender | HC Davos | 2 | 94.23 | 1.44 | 125:00", goalies.get(6));
		statistics.findViewById(R.id.spectators).performClick();
		screen = open(SpectatorsTabActivity.class).get();
		assertEquals("[Playoff, SC Bern | 1 | 16000]", first(loaded(screen, R.id.spectatorsList)));
		assertEquals(SPECTATORS_LNB, first(tab(screen, R.id.spectatorsList, 1)));
		assertEquals(1, banners(screen));
	}

	/** The single-list screens started by an intent with the page's address, and a match's goals or penalties by table name. */
	@Test
	public void singleLists() {
		assertEquals(SCORERS_LNB, first(single(ScorerActivity.class, Utility.SCORER_NLB, R.id.scorerList)));
		assertEquals(PENALTIES_LNA, first(single(PenaltiesActivity.class, Utility.PENALTIES_NLA, R.id.penaltiesList)));
		assertEquals(GOALIES_LNA, first(single(GoaliesActivity.class, Utility.GOALIES_NLA, R.id.goaliesList)));
		assertEquals(SPECTATORS_LNB, first(single(SpectatorsActivity.class, Utility.SPECTATORS_NLB, R.id.spectatorsList)));
		// Match 103 is stored by MyService with its details.
		Robolectric.buildActivity(MainActivity.class).setup();
		site.startService();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchGoalsPlayoffActivity.class)
				.putExtra("matchNumber", "103").putExtra("MATCH_INFO", "MATCH_PENALTY");
		Activity penalties = Robolectric.buildActivity(MatchGoalsPlayoffActivity.class, intent).setup().get();
		assertEquals("SC Bern | 4:1 | (1:0|1:1|2:0) 0:0 | ZSC Lions", header(penalties));
		assertEquals("[S. Ranft | 2 Min. Beinstellen | 07:00, 30:00 | E. Dorn | 2 Min. Stockschlag]", rows(view(penalties, R.id.infoList)).toString());
	}

	/** A screen closed while its download still runs (ranking, statistics, playoff, playout, single lists) takes its progress dialog with it. */
	@Test
	public void screenClosedDuringDownloadLeavesNoDialog() throws IOException {
		// ServerSocket(0) binds a free port but never accepts, so a connection to it gets no
		// reply. try-with-resources closes it after all the screens have been checked, and
		// SiteRule.after clears the proxy port anyway.
		try (ServerSocket silent = new ServerSocket(0)) {
			// A site that never answers: each download waits.
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			// The host in this address does not matter, because every request goes to the proxy.
			String url = "http://www.nationalleague.ch/NL/spiele/nla/fr/playouts_nla.php?season=2014&league=nla&qual=";
			closeWhileLoading(RankingTabActivity.class);
			closeWhileLoading(ScorerTabActivity.class);
			closeWhileLoading(PenaltiesTabActivity.class);
			closeWhileLoading(GoaliesTabActivity.class);
			closeWhileLoading(SpectatorsTabActivity.class);
			closeWhileLoading(ScorerActivity.class, "LEAGUE", Utility.SCORER_NLA);
			closeWhileLoading(PenaltiesActivity.class, "LEAGUE", Utility.PENALTIES_NLA);
			closeWhileLoading(GoaliesActivity.class, "LEAGUE", Utility.GOALIES_NLA);
			closeWhileLoading(SpectatorsActivity.class, "LEAGUE", Utility.SPECTATORS_NLA);
			closeWhileLoading(PlayoffTabActivity.class, "stage", "4", "year", "2014");
			closeWhileLoading(PlayActivity.class, "url", url, "stage", "2", "year", "2014");
			closeWhileLoading(PlayoutRelegationActivity.class, "url", url, "stage", "p", "year", "2014");
			closeWhileLoading(MatchesListPlayoffActivity.class, "url", url, "title", "EV Zug 0:1 ZSC Lions");
		}
	}

	/** Opens a screen with these extras, closes it at once and checks that its progress dialog is gone. */
	private static <T extends Activity> void closeWhileLoading(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// The extras come as key, value pairs; an odd count throws an
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// The games of a series, which only MatchesListPlayoffActivity reads.
		intent.putStringArrayListExtra("matches_list", new ArrayList<String>(Arrays.asList("1401")));
		// Destroys the screen right after setup, while its download still blocks on the silent
		// socket.
		Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy();
		// getLatestDialog is the last dialog of the whole test, so a check reaches the screen just
		// closed only if that screen created a dialog.
		assertFalse(cls.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
	}

	private static <T extends Activity> List<String> single(Class<T> cls, String address, int list) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("LEAGUE", address);
		return loaded(Robolectric.buildActivity(cls, intent).setup().get(), list);
	}

	/** The rows of a list once its screen's download has set them. */
	private static List<String> loaded(Activity screen, int id) {
		ListView list = view(screen, id);
		// An adapter is set only once the download is done, so its presence marks the list as
		// loaded.
		waitFor(() -> list.getAdapter() != null);
		return rows(list);
	}

	/** The rows of a list once the download of another tab has set them. */
	private static List<String> tab(SwissHockeyActivity screen, int id, int tab) {
		ListView list = view(screen, id);
		// The wait compares by identity: the other tab's download must set a new adapter object,
		// or the wait times out after 20 s.
		Object old = list.getAdapter();
		// The navigation listener fires at layout because of the real-spinner property SiteRule
		// sets, and the idling in waitFor runs that layout.
		screen.getSupportActionBar().setSelectedNavigationItem(tab);
		waitFor(() -> list.getAdapter() != old);
		return rows(list);
	}

	/** The title and first row of a list. */
	private static String first(List<String> rows) {
		// subList(0, 2) throws if the list has fewer than two rows; toString gives "[title, row]".
		return rows.subList(0, 2).toString();
	}
}
