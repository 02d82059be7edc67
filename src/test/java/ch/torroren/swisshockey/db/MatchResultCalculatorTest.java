/*
 * Checks how MatchResultCalculator turns goal events into a "home:away" total and a "(p1|p2|p3)
 * overtime" string. Each MatchInfo carries a home goal's time in its first field and an away
 * goal's time in its fourth. The tests expect periods to break at 20:00 and 40:00, goals from
 * 60:00 on to count as overtime, and an event with no time to count for neither side.
 */
package ch.torroren.swisshockey.db;

import static org.junit.Assert.assertEquals;

import ch.torroren.swisshockey.parser.MatchInfo;

import java.util.Arrays;

import org.junit.Test;

public class MatchResultCalculatorTest {

	/**
	 * Only the two time fields are filled; a side scores when its time is not empty.
	 */
	private static MatchInfo goal(String timeInt, String timeExt) {
		return new MatchInfo(timeInt, "", "", timeExt, "", "");
	}

	@Test
	public void countsEachSideInItsPeriod() {
		// Home 00:45 and 19:59 fall in the first period; away 20:00 and home 39:59 in the second;
		// away 40:00 and 59:59 in the third. That gives (2:0|1:1|0:2) and 3:3 in total.
		MatchResultCalculator result = new MatchResultCalculator(Arrays.asList(
				goal("00:45", ""), goal("19:59", ""), goal("", "20:00"),
				goal("39:59", ""), goal("", "40:00"), goal("", "59:59")));
		assertEquals("3:3", result.getTotalResult());
		assertEquals("(2:0|1:1|0:2) 0:0", result.getPartialResult());
	}

	@Test
	public void countsMinuteSixtyAndLaterAsOvertimeAndSkipsEventsWithoutTime() {
		MatchResultCalculator result = new MatchResultCalculator(Arrays.asList(
				goal("60:00", ""), goal("", "65:30"), goal("", "")));
		assertEquals("1:1", result.getTotalResult());
		assertEquals("(0:0|0:0|0:0) 1:1", result.getPartialResult());
	}
}
