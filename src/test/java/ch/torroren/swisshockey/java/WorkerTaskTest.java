package ch.torroren.swisshockey.java;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import ch.torroren.swisshockey.R;
import ch.torroren.swisshockey.db.MyDatabase;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class WorkerTaskTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String proxyHost, proxyPort;

	// Downloads go to a local port nothing listens on, so they fail at once.
	@Before
	public void closeNetwork() throws Exception {
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
	}

	@After
	public void restoreNetwork() {
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
	}

	private static void restore(String key, String value) {
		if (value == null) System.clearProperty(key);
		else System.setProperty(key, value);
	}

	@Test
	public void notifiesTheGoalOfTheChosenTeamOnly() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.notificationNLA), "HC Davos").commit();
		MyDatabase db = new MyDatabase(app);
		db.insertMatchLinkAndLive("7", "05.03.2014", "LNA");
		db.insertMatch(new Match("7", new Team("HC Davos", null), new Team("SC Bern", null), "1:0", "", "05.03.2014"));
		db.updateLiveMatches("7");
		WorkerTask task = new WorkerTask(app);
		// The state a run leaves when it found match 7 live: the next run updates it instead of
		// clearing the live table (which would drop the pending flag before it is read).
		Field live = WorkerTask.class.getDeclaredField("_liveMatches");
		live.setAccessible(true);
		live.set(task, new ArrayList<String>(Arrays.asList("7")));
		task.run();
		ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		List<Notification> posted = manager.getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Goal LNA", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Goal for HC Davos", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
