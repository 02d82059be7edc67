/*
 * Exercises MyDatabase only through its public calls. store writes a match link, live or not,
 * together with a Match row for an id. The tests then check the live list and its clearing, the
 * per-league lists, the team notifications a new goal raises, the past and future lists around a
 * dd.MM.yyyy date, and line-ups being replaced whole.
 */
package ch.torroren.swisshockey.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.MatchComposition;
import ch.torroren.swisshockey.java.Team;
import ch.torroren.swisshockey.java.TeamComposition;
import ch.torroren.swisshockey.parser.MatchInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own MyDatabase
	 * object.
	 */
	private final MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());

	/**
	 * The list queries need both the link (date, league, live flag) and the Match row; teams are
	 * named "Home" or "Away" plus the id so rows can be told apart.
	 */
	private void store(String id, String date, String league, boolean live) {
		if (live) db.insertMatchLinkAndLive(id, date, league);
		else db.insertMatchLink(id, date, league);
		db.insertMatch(new Match(id, new Team("Home" + id, null), new Team("Away" + id, null), "2:1", "(1:0|1:1|0:0) 0:0", date));
	}

	private static List<String> ids(List<Match> matches) {
		List<String> ids = new ArrayList<String>();
		for (Match match : matches) ids.add(match.getId());
		return ids;
	}

	@Test
	public void liveTableHoldsTheCurrentMatchesByLeagueUntilCleared() {
		store("1", "05.03.2014", "LNA", true);
		store("2", "05.03.2014", "LNB", true);
		store("3", "04.03.2014", "LNA", false);
		// Match 3 is stored as not live, so only the live ids 1 and 2 come back, both leagues
		// included.
		assertEquals(Arrays.asList("1", "2"), db.getLiveMatches());
		List<Match> lna = db.getMatchesList("LNA");
		assertEquals(Arrays.asList("1"), ids(lna));
		assertEquals("05.03.2014", lna.get(0).getDate());
		assertEquals("Home1", lna.get(0).getInternalTeamName());
		// clearLiveMatches returns how many live entries it removed, here 2.
		assertEquals(2, db.clearLiveMatches());
		assertEquals(0, db.getLiveMatches().size());
		assertEquals(0, db.getMatchesList("LNA").size());
	}

	@Test
	public void aNewGoalOfALiveMatchFlagsItsTeamsOnce() {
		store("1", "05.03.2014", "LNA", true);
		MatchInfo goal = new MatchInfo("12:34", "Player", "Assist", "", "", "");
		db.insertMatchInfo("MATCH_GOAL", "1", 1, goal);
		// A goal of a live match flags both of its teams, and reading the notifications consumes
		// them, so the second read is empty.
		assertEquals(Arrays.asList("Home1", "Away1"), db.getTeamNotification());
		assertEquals(0, db.getTeamNotification().size());
		// The same goal inserted again, and a penalty, raise no new notification.
		db.insertMatchInfo("MATCH_GOAL", "1", 1, goal);
		db.insertMatchInfo("MATCH_PENALTY", "1", 1, goal);
		assertEquals(0, db.getTeamNotification().size());
		db.updateLiveMatches("1");
		db.removeNotification();
		assertEquals(0, db.getTeamNotification().size());
	}

	@Test
	public void pastMatchesEndAtTheDateNewestFirst() {
		store("1", "28.02.2015", "LNA", false);
		store("2", "01.03.2015", "LNA", true);
		store("3", "02.03.2015", "LNA", false);
		store("4", "01.03.2015", "LNB", false);
		List<Match> past = db.getPastMatchesList("01.03.2015", "LNA");
		// Dates are compared as days, not as text: "28.02.2015" sorts after "01.03.2015" as a
		// string, yet match 1 is returned last. Match 3 lies after the date and match 4 is in the
		// other league; the live flag of match 2 does not matter.
		assertEquals(Arrays.asList("2", "1"), ids(past));
		assertEquals("28.02.2015", past.get(1).getDate());
	}

	@Test
	public void futureMatchesStartAtTheDateEarliestFirst() {
		db.insertFutureMatch("05.03.2015", "19:45", "A", "B", "LNA");
		db.insertFutureMatch("01.03.2015", "20:15", "C", "D", "LNA");
		db.insertFutureMatch("28.02.2015", "19:45", "E", "F", "LNA");
		db.insertFutureMatch("02.03.2015", "19:45", "G", "H", "LNB");
		List<Match> future = db.getFutureMatchesList("01.03.2015", "LNA");
		// The 28.02 fixture lies before the date and the 02.03 one is in LNB, so two remain: the
		// given date itself included, earliest first.
		assertEquals(2, future.size());
		assertEquals("01.03.2015", future.get(0).getDate());
		assertEquals("20:15", future.get(0).getTime());
		assertEquals("05.03.2015", future.get(1).getDate());
		assertEquals("C", future.get(0).getInternalTeamName());
	}

	@Test
	public void compositionReadsBackEachGroupAndIsReplacedWhole() {
		db.insertMatchComposition("1", new MatchComposition(team("x"), team("y")));
		// The second insert for the same id replaces the first line-up entirely.
		db.insertMatchComposition("1", new MatchComposition(team("a"), team("b")));
		MatchComposition read = db.getMatchComposition("1");
		assertEquals(team("a").getComposition(), read.getInternalTeamComposition().getComposition());
		assertEquals(team("b").getComposition(), read.getExternalTeamComposition().getComposition());
		// An id without a line-up reads back as empty groups, not as null.
		assertTrue(db.getMatchComposition("2").getInternalTeamComposition().getGoaliesList().isEmpty());
	}

	private static TeamComposition team(String side) {
		List<List<String>> groups = new ArrayList<List<String>>();
		// Seven groups of two names each, tagged with the side and the index so every group can be
		// told apart.
		for (int i = 0; i < 7; i++) groups.add(Arrays.asList(side + i + "a", side + i + "b"));
		return new TeamComposition(groups);
	}
}
