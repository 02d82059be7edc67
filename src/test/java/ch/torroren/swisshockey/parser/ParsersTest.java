/*
 * Runs each parser and saver against a StubSite that serves the season file chosen by site(), with
 * the JVM proxy pointed at it, and compares what they store in MyDatabase or return. Because the
 * season files are laid out around the current day, expected dates are built with day(n) from
 * today. setUp resets the static language and the ranking cache, which would otherwise carry over
 * between tests, and tearDown stops the site and clears the proxy.
 */
package ch.torroren.swisshockey.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ch.torroren.swisshockey.R;
import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.TeamComposition;
import ch.torroren.swisshockey.utility.Utility;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubsite.StubSite;

/**
 * The parsers' row and cell rules against the stub site. Expected values are worked out by hand
 * from season-test.txt (matchdays d-3, d-1, fixtures d+1; 2014 playoffs, served as the current
 * season) and season-parsers.txt (playoff and playout games around today).
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final MyDatabase db = new MyDatabase(context);
	private StubSite site;

	@Before
	public void setUp() {
		Utility.LANGUAGE = "de";
		RankingDownloader.clear();
	}

	@After
	public void tearDown() {
		// site is null when a test never started one, or when it stopped the site itself and
		// cleared the field.
		if (site != null) site.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Must run before any download in a test, because it sets the proxy port that the downloads
	 * use.
	 */
	private void site(String season) throws Exception {
		site = StubSite.start(0, new File("src/test/resources/" + season));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.port()));
	}

	private static String day(int n, String pattern) {
		// Uses today's date in the JVM's default zone; for example day(-1, "dd.MM.yyyy") is
		// yesterday.
		return LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern(pattern));
	}

	private static String day(int n) {
		return day(n, "dd.MM.yyyy");
	}

	private static String calendar(int n) {
		// A calendar page address: NLA_CALENDAR followed by the day as yyyyMMdd.
		return Utility.NLA_CALENDAR + day(n, "yyyyMMdd");
	}

	private List<String> live() {
		List<String> ids = db.getLiveMatches();
		// Sorted so the comparison does not depend on the order in which the two leagues' matches
		// were inserted.
		Collections.sort(ids);
		return ids;
	}

	private static List<String> row(String... cells) {
		return Arrays.asList(cells);
	}

	private static List<String> infos(List<MatchInfo> list) {
		List<String> rows = new ArrayList<String>();
		for (MatchInfo i : list)
			rows.add(i.getTimeInt() + "|" + i.getInfoOneInt() + "|" + i.getInfoTwoInt() + "|" + i.getTimeExt() + "|" + i.getInfoOneExt() + "|" + i.getInfoTwoExt());
		return rows;
	}

	private List<String> title(int name, int width) {
		// A block title row: the localized string in the first cell and empty cells up to the
		// width; width 6 gives the title followed by five "".
		List<String> title = new ArrayList<String>(Collections.nCopies(width, ""));
		title.set(0, context.getString(name));
		return title;
	}

	@Test
	public void liveListTakesThePlayedMatchesOfTheCurrentMatchdayWithTheirDate() throws Exception {
		site("season-test.txt");
		// The constructors download and store everything themselves; no other call is made on
		// these objects.
		new MatchesListSaver(Utility.urlNLA(), context, "LNA");
		new MatchesListSaver(Utility.urlNLB(), context, "LNB");
		// the current matchday is d-1; d-3 stays out; the fixtures of d+1 have no details id
		new MatchesListSaver(calendar(1), context, "LNA");
		// The d+1 calendar adds no live ids.
		assertEquals(row("103", "104", "202", "203"), live());
		assertEquals(row("103", "104"), db.getMatchesId(day(-1), "LNA"));
		assertEquals(row("202", "203"), db.getMatchesId(day(-1), "LNB"));
	}

	@Test
	public void playoffLiveListTakesTheFirstGameFromTodayOfEachSeries() throws Exception {
		site("season-parsers.txt");
		// series ALP-BIR: 301 (d-2) past, 302 (d) taken, 303 (d+2) not; series CED-DOR: 311 past, 312 a fixture
		MatchesListSaver saver = new MatchesListSaver(Utility.PLAYOFF_NLA, context, "LNA", "4");
		// The counter equals the number of ids taken into the live list here: one counter, one id.
		assertEquals(1, saver.getCounter());
		assertEquals(row("302"), live());
		assertEquals(row("302"), db.getMatchesId(day(0), "LNA"));
	}

	@Test
	public void playoutLiveListTakesTheGamesOfTheNearestMatchdayOnly() throws Exception {
		site("season-parsers.txt");
		// 401 (d-2) past, 402 and 403 (d) taken, 404 (d+3) a later matchday, 405 a fixture
		MatchesListSaver saver = new MatchesListSaver(Utility.PLAYOUT, context, "LNA", "p", true);
		// Two games taken, matching the two live ids below.
		assertEquals(2, saver.getCounter());
		assertEquals(row("402", "403"), live());
	}

	@Test
	public void pastCalendarStoresThePlayedMatchesOfTheDayOutsideTheLiveList() throws Exception {
		site("season-test.txt");
		assertTrue(new MatchesListForPastCalendareSaver(calendar(-3), context, "LNA").atLeastOne());
		assertEquals(row("101", "102"), db.getMatchesId(day(-3), "LNA"));
		assertEquals(0, db.getLiveMatches().size());
		// The d+1 page has no played match, so the result is false and nothing is stored for that
		// day.
		assertFalse(new MatchesListForPastCalendareSaver(calendar(1), context, "LNA").atLeastOne());
		assertEquals(0, db.getMatchesId(day(1), "LNA").size());
	}

	@Test
	public void futureCalendarStoresFixturesWithDateHourAndTeams() throws Exception {
		site("season-test.txt");
		assertTrue(new MatchesListForFutureCalendareSaver(calendar(1), context, "LNA").atLeastOne());
		// Today's calendar has no fixtures, so the result is false.
		assertFalse(new MatchesListForFutureCalendareSaver(calendar(0), context, "LNA").atLeastOne());
		List<String> fixtures = new ArrayList<String>();
		// The list starts at today, so it includes the d+1 fixtures stored above.
		for (Match m : db.getFutureMatchesList(day(0), "LNA"))
			fixtures.add(m.getDate() + " " + m.getTime() + " " + m.getInternalTeamName() + " - " + m.getExternalTeamName());
		Collections.sort(fixtures);
		assertEquals(row(day(1) + " 19:45 HC Davos - ZSC Lions", day(1) + " 20:15 EV Zug - SC Bern"), fixtures);
	}

	@Test
	public void matchDetailsStoreGoalsPenaltiesLineupsResultAndDate() throws Exception {
		site("season-test.txt");
		// 101 DAV-SCB: H05:10/4/5 A21:00/14 H44:30/6/2 | A12:00/12/2/HO
		new MatchDetailsSaver("101", context);
		// Each row is home time|info|info|away time|info|info; the expected strings keep their
		// trailing spaces exactly as the saver stores them.
		assertEquals(row("05:10|A. Wendelin |D. Pradell|||", "|||21:00|M. Gr\u00fctter|", "44:30|P. Valsecco |B. Fennig|||"),
				infos(db.getMatchInfo("MATCH_GOAL", "101")));
		assertEquals(row("|||12:00|E. Dorn|2 Min. Haken"), infos(db.getMatchInfo("MATCH_PENALTY", "101")));
		Match match = db.getMatch("101");
		// The result follows from the goals: home 05:10 and 44:30, away 21:00, so 2:1 with periods
		// (1:0|0:1|1:0).
		assertEquals("HC Davos 2:1 SC Bern (1:0|0:1|1:0) 0:0 " + day(-3), match.getInternalTeamName() + " " + match.getTotalResult()
				+ " " + match.getExternalTeamName() + " " + match.getPartialResult() + " " + match.getDate());
		TeamComposition home = db.getMatchComposition("101").getInternalTeamComposition();
		assertEquals(row("30 L. Marender", "1 R. Talbach"), home.getGoaliesList());
		assertEquals(row("2 B. Fennig"), home.getDefendersLeftList());
		assertEquals(row("3 F. Kolbrunn"), home.getDefendersRightList());
		assertEquals(row("4 A. Wendelin"), home.getAttackersCenterList());
		assertEquals(row("5 D. Pradell"), home.getAttackersLeftList());
		assertEquals(row("6 P. Valsecco"), home.getAttackersRightList());
		assertEquals(row("14 M. Gr\u00fctter"), db.getMatchComposition("101").getExternalTeamComposition().getAttackersCenterList());
	}

	@Test
	public void playoffPageGivesSeriesWithScoreAndTheirGameIdsPerBlock() throws Exception {
		site("season-test.txt");
		String url = Utility.URL_START_PLAYOFF_NLA + "2014" + Utility.URL_END_PLAYOFF_NLA;
		MatchesPlayoffDownloader quarter = new MatchesPlayoffDownloader(context, url + "4");
		List<String> series = new ArrayList<String>();
		for (Match m : quarter.getMatchesList())
			series.add(m.getInternalTeamName() + " " + m.getTotalResult() + " " + m.getExternalTeamName());
		// DAV won 1401 (2:1) and 1402 (0:1 away); SCB won 1403 (1:0), ZSC 1404 (2:0)
		assertEquals(row("HC Davos 2:0 EV Zug", "SC Bern 1:1 ZSC Lions"), series);
		// Game ids are grouped per series in the order the series are listed on the page.
		assertEquals(Arrays.asList(row("1401", "1402"), row("1403", "1404")), new MatchesPlayoffSaver(quarter.getSource()).getPlayoffIdList());
		MatchesPlayoffDownloader semi = new MatchesPlayoffDownloader(context, url + "2");
		// The semifinal page has no series yet, so both the series and the id lists are empty.
		assertEquals(0, semi.getMatchesList().size());
		assertEquals(0, new MatchesPlayoffSaver(semi.getSource()).getPlayoffIdList().size());
	}

	@Test
	public void scorersHaveThePlayoffBlockBeforeTheQualificationBlock() throws Exception {
		site("season-test.txt");
		List<List<String>> lna = new ScorerDownloader(context, Utility.SCORER_NLA).getScorer();
		// playoff: seven players with one goal in two games each, by name; qualification: 13 players,
		// Pluess first with three goals (101, 103 twice)
		assertEquals(22, lna.size());
		assertEquals(title(R.string.playoff, 6), lna.get(0));
		assertEquals(row("A. Wendelin", "HC Davos", "2", "1", "0", "1"), lna.get(1));
		// The qualification title sits at index 8, after the playoff title and its 7 rows.
		assertEquals(title(R.string.qualification, 6), lna.get(8));
		assertEquals(row("M. Gr\u00fctter", "SC Bern", "2", "3", "0", "3"), lna.get(9));
		// LNB has no playoffs; Gisiger scored in 201 and 203
		ScorerDownloader lnb = new ScorerDownloader(context, Utility.SCORER_NLB);
		assertEquals(0, lnb.getScorerPlayoff().size());
		assertEquals(title(R.string.qualification, 6), lnb.getScorer().get(0));
		assertEquals(row("T. Gisiger", "EHC Olten", "2", "2", "0", "2"), lnb.getScorer().get(1));
	}

	@Test
	public void goaliesRowsAreComputedPerBlock() throws Exception {
		site("season-test.txt");
		GoaliesDownloader goalies = new GoaliesDownloader(context, Utility.GOALIES_NLA);
		// playoff: Staeubli 1403 (30 shots, 1 goal, lost), 1404 (30 shots, shut-out, won): 59/60 saved
		assertEquals(title(R.string.playoff, 11), goalies.getGoaliesPlayoff().get(0));
		// 59 saves of 60 shots give 98.33; 1 goal in 120 minutes gives 1 × 60 / 120 = 0.50 per 60
		// minutes.
		assertEquals(row("L. St\u00e4ubli", "ZSC Lions", "2", "1", "1", "1", "60", "1", "98.33", "0.50", "120:00"), goalies.getGoaliesPlayoff().get(1));
		// qualification: Marender 101 (25 shots, 1 goal), 104 (27 shots, 2 goals, won in the shoot-out, 65 minutes)
		assertEquals(title(R.string.qualification, 11), goalies.getGoaliesQualification().get(0));
		// 49 saves of 52 shots give 94.23; 3 goals in 60 + 65 = 125 minutes give 3 × 60 / 125 =
		// 1.44.
		assertEquals(row("L. Marender", "HC Davos", "2", "2", "0", "0", "52", "3", "94.23", "1.44", "125:00"), goalies.getGoaliesQualification().get(1));
		// Ten rows in all, both title rows included.
		assertEquals(10, goalies.getGoalies().size());
	}

	@Test
	public void penaltiesRowsAreComputedPerBlock() throws Exception {
		site("season-test.txt");
		List<List<String>> penalties = new PenaltiesDownloader(context, Utility.PENALTIES_NLA).getPenalties();
		// playoff: 1404 Lanzig 2'; qualification: Dorn 101 and 103, Corvo 104, Ranft 103
		assertEquals(Arrays.asList(title(R.string.playoff, 4), row("J. Lanzig", "SC Bern", "2", "1"), title(R.string.qualification, 4),
				row("E. Dorn", "SC Bern", "4", "2"), row("R. Corvo", "EV Zug", "2", "1"), row("S. Ranft", "ZSC Lions", "2", "1")), penalties);
	}

	@Test
	public void rankingRowsAreComputedAndCachedPerLeague() throws Exception {
		site("season-test.txt");
		// DAV: 101 won, 104 won in the shoot-out; SCB: 101 lost, 103 won; ZSC: 102 won in overtime, 103 lost;
		// ZUG: 102 lost in overtime, 104 lost in the shoot-out (ZSC before ZUG on equal points and goals)
		List<List<String>> lna = RankingDownloader.getRanking(Utility.RANKING_NLA);
		assertEquals(4, lna.size());
		assertEquals(row("1", "", "HC Davos", "2", "1", "0", "0", "0", "1", "0", "5:3", "5"), lna.get(0));
		assertEquals(row("4", "", "EV Zug", "2", "0", "0", "0", "1", "0", "1", "3:5", "2"), lna.get(3));
		// OLT: 201 won, 203 lost in overtime
		assertEquals(row("1", "", "EHC Olten", "2", "1", "0", "0", "1", "0", "0", "3:2", "4"), RankingDownloader.getRanking(Utility.RANKING_NLB).get(0));
		// The second call returns the very same cached list object, without a new download.
		assertSame(lna, RankingDownloader.getRanking(Utility.RANKING_NLA));
	}

	@Test
	public void failedRankingDownloadLeavesTheLeagueEmpty() throws Exception {
		site("season-test.txt");
		RankingDownloader.getRanking(Utility.RANKING_NLA);
		// LNA is cached before the site stops; the LNB download then fails and gives an empty list
		// instead of an exception. Clearing site keeps tearDown from stopping it a second time.
		site.stop();
		site = null;
		assertEquals(0, RankingDownloader.getRanking(Utility.RANKING_NLB).size());
	}
}
