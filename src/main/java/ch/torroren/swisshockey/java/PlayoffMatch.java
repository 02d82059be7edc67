/*
 * Builds a playoff Match from a three-item list: index 0 is the internal team name, 1 the result
 * and 2 the external team name. Logos are looked up in the database by trimmed name, while the
 * untrimmed names are stored.
 */
package ch.torroren.swisshockey.java;

import android.content.Context;

import ch.torroren.swisshockey.db.MyDatabase;

import java.util.List;

public class PlayoffMatch {
	private Match _match;
	
	public PlayoffMatch(Context context, List<String> resultList) {
		MyDatabase db = new MyDatabase(context);
		Team teamInternal = new Team(resultList.get(0), db.getImage(resultList.get(0).trim()));
		Team teamExternal = new Team(resultList.get(2), db.getImage(resultList.get(2).trim()));
		_match = new Match(teamInternal, teamExternal, resultList.get(1));
	}
	
	public Match getMatch() {
		return _match;
	}
}
