package ch.torroren.swisshockey.java;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import ch.torroren.swisshockey.MatchesListDbActivity;
import ch.torroren.swisshockey.R;
import ch.torroren.swisshockey.SwissHockeyActivity;
import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.parser.MatchDetailsSaver;
import ch.torroren.swisshockey.parser.MatchesListSaver;
import ch.torroren.swisshockey.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

//Ad ogni esecuzione questo processo aggiorna le liste delle partite
// e poi i dettagli delle partite live.
public class WorkerTask extends TimerTask {
	private final Context _context;
	/**
	 * Live match ids of the current run; emptied at its end, so every run reloads the lists.
	 */
	private List<String> _liveMatches;
	/**
	 * The counters are reset only during playoffs. Outside playoffs they keep their last value,
	 * which starts at 0, so the qualification lists load.
	 */
	private int _nlaCounter;
	private int _nlbCounter;
	private SharedPreferences preferences;
	
	public WorkerTask(Context context) {
		_liveMatches = new ArrayList<String>();
		_context = context;
		_nlaCounter = 0;
		_nlbCounter = 0;
	}

	@Override
	public void run() {
		SwissHockeyActivity.log("Update results, timer update: " + Utility.TIMER_UPDATE + ", language: " + Utility.LANGUAGE);
		MyDatabase db = new MyDatabase(_context);
		MatchesListSaver listSaver;
		long start = System.currentTimeMillis();
		// Procede all'aggiornamento dell'elenco partite:
		if (_liveMatches.size() < 1) {
			// _liveMatches is emptied at the end of every run, so every run refreshes the lists.
			db.clearLiveMatches();
			// Durante i playoff cerca prima le partite di playoff e playout di NLA e NLB:
			if (Utility.isPlayoff()) {
				Log.i("SwissHockey", "I look for playoff");
				// Round codes "4", "2" and "1" are tried in that order, and the first one with
				// saved matches wins. A playout code runs alongside each of them.
				listSaver = new MatchesListSaver(Utility.PLAYOFF_NLA, _context, "LNA", "4");
				MatchesListSaver playoutSaver = new MatchesListSaver(Utility.PLAYOUT, _context, "LNA", "p", true);
				_nlaCounter = listSaver.getCounter() + playoutSaver.getCounter();
				if (_nlaCounter == 0) {
					listSaver = new MatchesListSaver(Utility.PLAYOFF_NLA, _context, "LNA", "2");
					playoutSaver = new MatchesListSaver(Utility.PLAYOUT, _context, "LNA", "1");
					_nlaCounter = listSaver.getCounter() + playoutSaver.getCounter();
				}
				if (_nlaCounter == 0) {
					listSaver = new MatchesListSaver(Utility.PLAYOFF_NLA, _context, "LNA", "1");
					playoutSaver = new MatchesListSaver(Utility.PLAYOUT, _context, "LNA", "k");
					_nlaCounter = listSaver.getCounter() + playoutSaver.getCounter();
				}
				
				listSaver = new MatchesListSaver(Utility.PLAYOFF_NLB, _context, "LNB", "4");
				_nlbCounter = listSaver.getCounter();
				if (_nlbCounter == 0) {
					listSaver = new MatchesListSaver(Utility.PLAYOFF_NLB, _context, "LNB", "2");
					_nlbCounter = listSaver.getCounter();
				}
				if (_nlbCounter == 0) {
					listSaver = new MatchesListSaver(Utility.PLAYOFF_NLB, _context, "LNB", "1");
					_nlbCounter = listSaver.getCounter();
				}
			} 
			// A nonzero counter means playoff lists were found, so the qualification list is not
			// loaded for that league.
			if (_nlaCounter == 0) {
				SwissHockeyActivity.log("Load Qualification NLA");
				listSaver = new MatchesListSaver(Utility.urlNLA(), _context, "LNA");
			} else {
				SwissHockeyActivity.log("It's time for playoff NLA");
			}
			if (_nlbCounter == 0) {
				// per la LNB
				SwissHockeyActivity.log("Load Qualification NLB");
				listSaver = new MatchesListSaver(Utility.urlNLB(), _context, "LNB");
			} else {
				SwissHockeyActivity.log("It's time for playoff NLB");
			}
			_liveMatches = db.getLiveMatches();
		}
		long end = System.currentTimeMillis();
		SwissHockeyActivity.log("Tempo: " + (end - start) + "ms");
		//Lancia la procedura di aggiornamento delle partite del LIVE:
		for (String match : _liveMatches) {
			// Detail updates run after the list refresh, so newly found live matches are updated
			// in the same run.
			new MatchDetailsSaver(match, _context);
		}
		_liveMatches.clear();
		end = System.currentTimeMillis();
		// This time is measured from start, so it includes the list refresh.
		SwissHockeyActivity.log("Tempo: " + (end - start) + "ms");
		
		// Avvisa l'activity che c'è stato un aggiornamento dei risultati:
		_context.sendBroadcast(new Intent("ch.torroren.swisshockey.update"));
		preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		
		// Controlla se esiste una risultato da notificare:
		String nla = preferences.getString(_context.getString(R.string.notificationNLA), "");
		String nlb = preferences.getString(_context.getString(R.string.notificationNLB), "");
		NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Ids start at 1 and grow for every team, even teams not notified, so within a run each
		// team's notification has its own id and none replaces another.
		int id = 1;
		SwissHockeyActivity.log("Looking for notification");
		List<String> teamNotification = db.getTeamNotification();
		for (String team : teamNotification){
			SwissHockeyActivity.log("There are " + teamNotification.size() + " notification");
			Intent notificationIntent = new Intent(_context, MatchesListDbActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Notification notification = new Notification(R.drawable.puck, _context.getText(R.string.notificationTicker),
					System.currentTimeMillis());
			// Cancella la notifica quando viene cliccata.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			//Default notifica: suono del telefono.
			notification.defaults |= Notification.DEFAULT_SOUND;
			// This is a substring match on the stored preference string. A team listed for both
			// leagues is notified as LNA only.
			if (nla.contains(team)) {
					notificationIntent.putExtra("LEAGUE", "LNA");
					// PendingIntent matching ignores extras, so each notification id takes its own
					// request code, and FLAG_UPDATE_CURRENT puts this LEAGUE extra in.
					PendingIntent contentLNAIntent = PendingIntent.getActivity(_context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(_context, _context.getText(R.string.notificationTitleNLA), 
							_context.getText(R.string.notificationText) + " " + team, contentLNAIntent);
					notificationManager.notify(id, notification);
			} else if (nlb.contains(team)) {
					notificationIntent.putExtra("LEAGUE", "LNB");
					PendingIntent contentLNBIntent = PendingIntent.getActivity(_context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(_context, _context.getText(R.string.notificationTitleNLB), 
							_context.getText(R.string.notificationText) + " " + team, contentLNBIntent);
					notificationManager.notify(id, notification);
			}
			id++;
		}
	}
}
