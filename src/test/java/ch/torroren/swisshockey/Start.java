package ch.torroren.swisshockey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.MyService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubsite.StubSite;

/**
 * The start: runs the app in its host. The stub site stands in for the league's website, the
 * home screen is launched as Android would, and the MyService it started is created. The default
 * test run leaves this class out; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		StubSite site = StubSite.start(0, new File("stubs/site/season.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.port()));
		try {
			Application app = RuntimeEnvironment.getApplication();
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			Intent started = shadowOf(app).getNextStartedService();
			System.out.println("Started service: " + started.getComponent().getClassName());
			ServiceController<MyService> service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
			long end = System.currentTimeMillis() + 60000;
			while (shadowOf(app).getBroadcastIntents().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			ShadowLooper.idleMainLooper();
			System.out.println("Home screen:");
			printTexts(home.getWindow().getDecorView());
			MyDatabase db = new MyDatabase(app);
			System.out.println("Live matches LNA: " + db.getMatchesList("LNA").size());
			System.out.println("Live matches LNB: " + db.getMatchesList("LNB").size());
			service.destroy();
		} finally {
			site.stop();
		}
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
