/*
 * Works on an already parsed page. For each content-block that contains a td with exactly three
 * div descendants, it collects the ids of every div whose onClick contains "details", giving one
 * id list per such block in document order. Blocks without such a cell add nothing. An exception
 * is printed and ends the scan, keeping the lists gathered so far.
 */
package ch.torroren.swisshockey.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class MatchesPlayoffSaver {

	private List<ArrayList<String>>	_playoffIdList	= new ArrayList<ArrayList<String>>();

	public MatchesPlayoffSaver(Source sourceAll) {
		try {

			// Cells are matched directly, not row by row.
			List<Element> allElementsContentBlock = sourceAll.getAllElementsByClass("content-block");
			for (Element eb : allElementsContentBlock) {

				List<Element> tdList = eb.getAllElements("td");
				boolean playoffFound = false;
				for (Element td : tdList) {
					List<Element> divList = td.getAllElements("div");
					if (divList.size() == 3) {
						playoffFound = true;
						break;
					}
				}
				if (playoffFound) {
					_playoffIdList.add(extractIds(tdList));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("SwissHockey", "PROBLEMA DI CONNESSIONE!!!");

		}
	}

	/**
	 * Every div under every given cell is checked, so ids come in document order and a block with
	 * several match cells yields several ids.
	 */
	public ArrayList<String> extractIds(List<Element> allTdInside) {

		ArrayList<String> idList = new ArrayList<String>();
		for (Element td : allTdInside) {
			List<Element> allDivInside = td.getAllElements("div");
			for (Element div : allDivInside) {
				String stringLink = div.getAttributeValue("onClick");
				if (stringLink != null) {
					if (stringLink.contains("details")) {
						idList.add(getId(stringLink));
					}
				}
			}
		}
		return idList;
	}

	/**
	 * Returns "" when the text lacks a second quote-delimited token or an '=', and extractIds
	 * keeps such empty strings in its list.
	 */
	public String getId(String stringa) {
		// takes the quoted link and returns the value after its first '='
		String id = "";
		try {
			StringTokenizer t = new StringTokenizer(stringa, "'");
			t.nextToken();
			StringTokenizer t1 = new StringTokenizer(t.nextToken(), "=");
			t1.nextToken();
			id = t1.nextToken();
		} catch (Exception e) {
			Log.i("SwissHockey", "errore!\n" + e);
		}
		return id;
	}

	public List<ArrayList<String>> getPlayoffIdList() {
		return _playoffIdList;
	}
}
