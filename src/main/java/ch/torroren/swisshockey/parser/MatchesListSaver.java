/*
 * Reads a match list page and stores in the database each table row that yields both a valid
 * dd.MM.yyyy date cell and an id from a div whose onClick contains "details", under the given
 * league. All the work happens in the constructors. The first constructor scans rows under the
 * element with id "matchday" and sets _force, so the date check is skipped. The other two append a
 * matchday or round to the url and scan content-block elements. _counter and oldDate are shared
 * across the rows of one construction. Errors are printed and swallowed, so rows stored before a
 * failure stay stored.
 */
package ch.torroren.swisshockey.parser;

import android.content.Context;
import android.util.Log;

import ch.torroren.swisshockey.SwissHockeyActivity;
import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.SwissHockeyDate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.StringTokenizer;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class MatchesListSaver {
	private final Context			_context;
	private final String			_league;
	private final boolean			_force;

	/**
	 * Only the second and third constructors raise this, so after the first constructor getCounter
	 * returns 0.
	 */
	private int						_counter;
	/**
	 * Date of the last row stored by the bordino variant of saveMatch; it starts null, so the
	 * first qualifying row always passes the ordering check.
	 */
	private SwissHockeyDate			oldDate	= null;

	public MatchesListSaver(String url, Context context, String stringLeaguePart) {
		_context = context;
		_league = stringLeaguePart;
		_force = true;
		_counter = 0;

		try {

			URL swissHockeyURL = new URL(url);

			BufferedReader in = new BufferedReader(new InputStreamReader(swissHockeyURL.openStream(), "ISO-8859-1"), 8192);

			Source sourceAll = new Source(in);
			sourceAll.setLogger(null);

			Element elementMatchday = sourceAll.getElementById("matchday");

			List<Element> allElements = elementMatchday.getAllElements("tr");

			for (Element ev : allElements) {
				List<Element> allTdInside = ev.getAllElements("td");

				// With _force true, any such row that has both a date and an id is stored whatever
				// its date, and the result of saveMatch is ignored.
				if (allTdInside.size() > 10) {

					saveMatch(allTdInside);
				}
			}

			in.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("SwissHockey", "PROBLEMA DI CONNESSIONE!!!");

		}
	}

	/**
	 * In each content-block, the first row holding a cell with exactly three div descendants goes
	 * to saveMatch. The block stops at the first saved row, so at most one match per block is
	 * stored and counted. A row that fails the date check lets the scan go on to the block's later
	 * rows.
	 */
	public MatchesListSaver(String url, Context context, String stringLeaguePart, String matchday) {
		_context = context;
		_league = stringLeaguePart;
		_force = false;
		_counter = 0;

		try {

			URL swissHockeyURL = new URL(url + matchday);

			BufferedReader in = new BufferedReader(new InputStreamReader(swissHockeyURL.openStream(), "ISO-8859-1"), 8192);

			Source sourceAll = new Source(in);
			sourceAll.setLogger(null);

			List<Element> allElementsContentBlock = sourceAll.getAllElementsByClass("content-block");
			for (Element eb : allElementsContentBlock) {

				List<Element> trList = eb.getAllElements("tr");
				boolean trovato = false;
				for (Element tr : trList) {
					List<Element> tdList = tr.getAllElements("td");
					for (Element td : tdList) {
						List<Element> divList = td.getAllElements("div");
						if (divList.size() == 3) {
							trovato = saveMatch(tdList);
							break;
						}
					}
					if (trovato) {
						_counter++;
						break;
					}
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

	/**
	 * Rows go through the bordino variant of saveMatch, and the row loop does not stop after a
	 * saved row, so one block can store several matches. oldDate is reset first so the ordering
	 * check starts fresh for this round.
	 */
	public MatchesListSaver(String url, Context context, String stringLeaguePart, String round, boolean bordino) {
		_context = context;
		_league = stringLeaguePart;
		_force = false;
		_counter = 0;
		oldDate = null;

		try {

			URL swissHockeyURL = new URL(url + round);

			BufferedReader in = new BufferedReader(new InputStreamReader(swissHockeyURL.openStream(), "ISO-8859-1"), 8192);

			Source sourceAll = new Source(in);
			sourceAll.setLogger(null);

			List<Element> allElementsContentBlock = sourceAll.getAllElementsByClass("content-block");
			for (Element eb : allElementsContentBlock) {

				List<Element> trList = eb.getAllElements("tr");
				boolean trovato = false;
				for (Element tr : trList) {
					List<Element> tdList = tr.getAllElements("td");
					for (Element td : tdList) {
						List<Element> divList = td.getAllElements("div");
						if (divList.size() == 3) {
							trovato = saveMatch(tdList, bordino);
							break;
						}
					}
					if (trovato) {
						_counter++;
					}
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

	/**
	 * A cell without child elements is tested as a date, and any other cell has its div
	 * descendants searched for an onClick containing "details". Later hits overwrite earlier ones,
	 * so the last date cell and the last such div win. The row is stored only when both were found
	 * and todayDate.isInTheFuture(matchDate) holds or _force is set.
	 */
	private boolean saveMatch(List<Element> allTdInside) {
		boolean trovato = false;
		boolean flagDate = false;
		boolean flagId = false;
		String date = "";
		String id = "";
		for (Element e2 : allTdInside) {
			if (e2.getChildElements().isEmpty()) {
				String confrontaData = e2.getTextExtractor().toString();
				if (isValidDate(confrontaData)) {
					date = confrontaData;
					flagDate = true;
				}
			} else {
				List<Element> allDivInside = e2.getAllElements("div");
				for (Element div : allDivInside) {
					String stringLink = div.getAttributeValue("onClick");
					if (stringLink != null) {
						if (stringLink.contains("details")) {
							id = getId(stringLink);
							flagId = true;
						}
					}
				}
			}
		}
		if (flagDate && flagId) {
			SwissHockeyDate todayDate = new SwissHockeyDate();
			SwissHockeyDate matchDate = new SwissHockeyDate(date);
			if (todayDate.isInTheFuture(matchDate) || _force) {
				insertMatchOnDb(id, date);
				trovato = true;
			}
		}
		return trovato;
	}

	/**
	 * When bordino is false, nothing is ever stored and this always returns false. A row whose
	 * date is later than the previously stored row is skipped, so a page in date order gives only
	 * its nearest matchday.
	 */
	private boolean saveMatch(List<Element> allTdInside, boolean bordino) {
		boolean trovato = false;
		boolean flagDate = false;
		boolean flagId = false;
		String date = "";
		String id = "";
		for (Element e2 : allTdInside) {
			if (e2.getChildElements().isEmpty()) {
				String confrontaData = e2.getTextExtractor().toString();
				if (isValidDate(confrontaData)) {
					date = confrontaData;
					flagDate = true;
				}
			} else {
				List<Element> allDivInside = e2.getAllElements("div");
				for (Element div : allDivInside) {
					String stringLink = div.getAttributeValue("onClick");
					if (stringLink != null) {
						if (stringLink.contains("details")) {
							id = getId(stringLink);
							flagId = true;
						}
					}
				}
			}
		}
		if (flagDate && flagId && bordino) {
			SwissHockeyDate todayDate = new SwissHockeyDate();
			SwissHockeyDate matchDate = new SwissHockeyDate(date);
			if (todayDate.isInTheFuture(matchDate) || _force) {
				// only matches not later than the last saved one are stored
				if (oldDate == null || !oldDate.isInTheFuture(matchDate.getDate())) {
					oldDate = matchDate;
					insertMatchOnDb(id, date);
					trovato = true;
				} else {
					trovato = false;
				}
			}
		}
		return trovato;
	}

	/**
	 * Opens a new MyDatabase on the saved context for every insert and passes the id, the
	 * untrimmed date text and the league.
	 */
	private void insertMatchOnDb(String id, String date) {
		MyDatabase myDb = new MyDatabase(_context);
		myDb.insertMatchLinkAndLive(id, date, _league);
	}

	/**
	 * For open('x?id=42'), the text before the first quote is skipped, x?id=42 is split on '=',
	 * and 42 is returned. A further '=' cuts the value short: id=4=2 gives 4. StringTokenizer
	 * skips leading delimiters, so a string starting with a quote skips the link itself. That
	 * case, like any missing token, throws, is logged, and returns "".
	 */
	private String getId(String stringa) {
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

	/**
	 * Accepts only text whose trimmed length equals the pattern's 10 characters and that parses
	 * strictly. For example, 1.2.2013 fails the length test, 31.02.2013 is rejected by the
	 * non-lenient parse, and 05.03.2013 passes. The length test matters because parse accepts a
	 * valid prefix, so 05.03.2013 followed by extra text would otherwise pass.
	 */
	private boolean isValidDate(String inDate) {

		if (inDate == null) return false;

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		String expectedPattern = dateFormat.toPattern();

		if (inDate.trim().length() != expectedPattern.length()) {
			return false;
		}
		dateFormat.setLenient(false);
		try {
			dateFormat.parse(inDate.trim());
		} catch (ParseException pe) {
			Log.i("SwissHockey", "errore!\n" + pe);
			return false;
		} catch (Exception e) {
			Log.i("SwissHockey", "errore!\n" + e);
			return false;
		}
		return true;
	}

	public int getCounter() {
		return _counter;
	}
}
