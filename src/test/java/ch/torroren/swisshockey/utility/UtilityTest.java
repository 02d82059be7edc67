package ch.torroren.swisshockey.utility;

import static org.junit.Assert.assertEquals;

import android.view.View;

import ch.torroren.swisshockey.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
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

	@Test
	public void rankingRowRecycledFromTheNinthHidesItsDivider() {
		List<List<String>> rows = Collections.nCopies(10, Collections.nCopies(12, "1"));
		RankingAdapter adapter = new RankingAdapter(RuntimeEnvironment.getApplication(), rows, -1);
		View ninth = adapter.getView(8, null, null);
		assertEquals(View.VISIBLE, ninth.findViewById(R.id.divider).getVisibility());
		assertEquals(View.GONE, adapter.getView(9, ninth, null).findViewById(R.id.divider).getVisibility());
	}
}
