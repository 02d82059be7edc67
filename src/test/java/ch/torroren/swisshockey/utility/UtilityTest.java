package ch.torroren.swisshockey.utility;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

public class UtilityTest {

	private final String language = Utility.LANGUAGE;

	@After
	public void restoreLanguage() {
		Utility.LANGUAGE = language;
	}

	@Test
	public void addressesFollowTheLanguage() {
		Utility.LANGUAGE = "de";
		assertEquals("http://www.nationalleague.ch/NL/spiele/nla/de/qualifikation.php", Utility.urlNLA());
		assertEquals("http://www.nationalleague.ch/NL/spiele/nlb/de/qualifikation.php", Utility.urlNLB());
		Utility.LANGUAGE = "fr";
		assertEquals("http://www.nationalleague.ch/NL/spiele/nla/fr/qualification.php", Utility.urlNLA());
		assertEquals("http://www.nationalleague.ch/NL/spiele/nlb/fr/qualification.php", Utility.urlNLB());
		assertEquals("/qualification.php", Utility.urlEnd());
	}

	@Test
	public void isPlayoffFromFebruaryThroughAugust() {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		assertEquals(month >= Calendar.FEBRUARY && month <= Calendar.AUGUST, Utility.isPlayoff());
	}
}
