/*
 * Runs the app once against the stub site. The home screen is set up with Robolectric, SiteRule
 * creates the service it started and waits for its first update broadcast, and the test then
 * prints the service's class, every text on the home screen and how many matches each league has
 * in the database's live list. It asserts only what SiteRule checks; the printed output is meant
 * for reading.
 */
package ch.torroren.swisshockey;

import android.app.Application;

import ch.torroren.swisshockey.db.MyDatabase;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in its host. The stub site stands in for the league's website, the
 * home screen is launched as Android would, and the MyService it started is created. The default
 * test run leaves this class out; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Rule
	public SiteRule site = new SiteRule(new File("stubs/site/season.txt"));

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		// setup drives the home screen through its lifecycle; the service start it records is what
		// startService picks up next.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Started service: " + site.startService().getClass().getName());
		System.out.println("Home screen: " + SiteRule.text(home.getWindow().getDecorView()));
		// A new MyDatabase on the same application reads what the service has stored.
		MyDatabase db = new MyDatabase(app);
		System.out.println("Live matches LNA: " + db.getMatchesList("LNA").size());
		System.out.println("Live matches LNB: " + db.getMatchesList("LNB").size());
	}
}
