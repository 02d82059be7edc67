/*
 * Tests SwissHockeyDate's conversions between "dd.MM.yyyy" and "yyyyMMdd", stepping a day across
 * month, year and leap-day ends, the season check of isValid, and that isInTheFuture leaves its
 * receiver unchanged.
 */
package ch.torroren.swisshockey.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class SwissHockeyDateTest {

	@Test
	public void convertsBetweenDayFirstAndYearFirstFormats() {
		SwissHockeyDate date = new SwissHockeyDate("05.03.2014");
		assertEquals("20140305", date.getDateToStringYYYYMMDD());
		date.setDateYYYYMMDD("20141109");
		assertEquals("09.11.2014", date.getDateDD_MM_YYYY());
	}

	@Test
	public void stepsDaysAcrossMonthAndYearEnds() {
		SwissHockeyDate date = new SwissHockeyDate("31.12.2014");
		date.oneDayForward();
		assertEquals("01.01.2015", date.getDateDD_MM_YYYY());
		date.oneDayBack();
		assertEquals("20141231", date.getDateToStringYYYYMMDD());
		date = new SwissHockeyDate("01.03.2016");
		date.oneDayBack();
		// 2016 is a leap year, so the day before 1 March is 29 February.
		assertEquals("29.02.2016", date.getDateDD_MM_YYYY());
	}

	@Test
	public void isValidFromAugustThroughMarch() {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		// The no-argument date is today, so the expected value depends on the month of the run:
		// August (7 in Calendar's zero-based months) through March (2).
		assertEquals(month >= Calendar.AUGUST || month <= Calendar.MARCH, new SwissHockeyDate().isValid());
		String[] days = { "31.03.2015", "01.04.2015", "31.07.2015", "01.08.2015" };
		// The boundaries on both sides: the last day of March and the first of August are valid,
		// the first of April and the last of July are not.
		boolean[] valid = { true, false, false, true };
		for (int i = 0; i < days.length; i++) {
			assertEquals(days[i], valid[i], new SwissHockeyDate(days[i]).isValid());
		}
	}

	@Test
	public void isInTheFutureLeavesTheDateAsItIs() {
		SwissHockeyDate date = new SwissHockeyDate("05.03.2014");
		// An equal date counts as in the future.
		assertTrue(date.isInTheFuture(new SwissHockeyDate("05.03.2014")));
		assertFalse(date.isInTheFuture(new SwissHockeyDate("04.03.2014")));
		assertEquals("05.03.2014", date.getDateDD_MM_YYYY());
	}
}
