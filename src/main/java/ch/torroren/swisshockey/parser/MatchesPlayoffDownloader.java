/*
 * Downloads a page and turns every table with exactly seven td descendants into a PlayoffMatch
 * built from its cell texts. The parsed Source is kept so getSource can pass it to a Source-taking
 * consumer such as MatchesPlayoffSaver without a second download. getMatchesList maps each
 * PlayoffMatch to its Match in a fresh list. Errors are printed and swallowed: matches built
 * before a failure are kept, and _source stays null if the failure came before it was set.
 */
package ch.torroren.swisshockey.parser;

import android.content.Context;

import ch.torroren.swisshockey.SwissHockeyActivity;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.PlayoffMatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class MatchesPlayoffDownloader {

	private final Context					_context;
	private final List<PlayoffMatch>	_matchesList = new ArrayList<PlayoffMatch>();
	private Source							_source;

	public MatchesPlayoffDownloader(Context context, String url) {
		_context = context;
		try {

			URL swissHockeyURL = new URL(url);

			BufferedReader in = new BufferedReader(new InputStreamReader(swissHockeyURL.openStream(), "ISO-8859-1"), 8192);

			Source sourceAll = new Source(in);
			sourceAll.setLogger(null);

			_source = sourceAll;
			List<Element> allElements = _source.getAllElements("table");

			for (Element ev : allElements) {

				List<Element> allTdInside = ev.getAllElements("td");

				SwissHockeyActivity.log("allTdElements size: " + allTdInside.size());

				if (allTdInside.size() == 7) {
					List<String> result = new ArrayList<String>();

					for (Element td : allTdInside) {
						String tdText = td.getTextExtractor().toString();

						// Cells of zero or one character are dropped, so the list handed to
						// PlayoffMatch can hold fewer than seven entries; a cell holding only "-"
						// is left out.
						if (tdText.length() > 1) {
							result.add(tdText);
						}
					}

					SwissHockeyActivity.log("Result: " + result);
					_matchesList.add(new PlayoffMatch(_context, result));
				}
			}

			in.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			SwissHockeyActivity.log("PROBLEMA DI CONNESSIONE!!!");

		}
	}

	public List<PlayoffMatch> getPlayoffMatchesList() {
		return _matchesList;
	}

	public List<Match> getMatchesList() {
		List<Match> tempList = new ArrayList<Match>();
		for (PlayoffMatch po : _matchesList) {
			tempList.add(po.getMatch());
		}
		return tempList;
	}

	public Source getSource() {
		return this._source;
	}
}
