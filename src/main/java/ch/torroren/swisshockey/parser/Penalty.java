/*
 * Stores the two times and splits each team's info text on "/" into a first and second part, kept
 * in fields inherited from MatchInfo.
 */
package ch.torroren.swisshockey.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class Penalty extends MatchInfo {

	public Penalty(String timeInt, String infoInt, String timeExt, String infoExt) {
		_timeInt = timeInt;
		_timeExt = timeExt;

		List<String> infoListInt = new ArrayList<String>();
		List<String> infoListExt = new ArrayList<String>();

		StringTokenizer token = new StringTokenizer(infoInt, "/");
		while (token.hasMoreTokens()) {
			infoListInt.add(token.nextToken());
		}

		// Only the first two tokens are kept: A/B/C gives A and B. StringTokenizer skips empty
		// tokens, so /B gives B and "". Empty text sets the second part to "" and leaves the first
		// as MatchInfo had it.
		Iterator<String> it = infoListInt.iterator();
		if (it.hasNext()) {
			_infoOneInt = it.next();
		}
		if (it.hasNext()) {
			_infoTwoInt = it.next();
		} else {
			_infoTwoInt = "";
		}

		token = new StringTokenizer(infoExt, "/");
		while (token.hasMoreTokens()) {
			infoListExt.add(token.nextToken());
		}

		it = infoListExt.iterator();
		if (it.hasNext()) {
			_infoOneExt = it.next();
		}
		if (it.hasNext()) {
			_infoTwoExt = it.next();
		} else {
			_infoTwoExt = "";
		}

	}

}
