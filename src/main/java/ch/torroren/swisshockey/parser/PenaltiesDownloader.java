/*
 * Downloads a penalty page and turns its content-block elements into rows of cell texts. With
 * exactly two blocks, the first becomes the playoff list and the second the qualification list;
 * otherwise only the first is read, as qualification. Each list loses its first row and gains a
 * title row: the localized label plus three empty strings. getPenalties joins playoff then
 * qualification in a new list. Errors are printed and swallowed, so a page without content-block
 * throws on get(0) and leaves both lists empty.
 */
package ch.torroren.swisshockey.parser;

import android.content.Context;
import android.util.Log;

import ch.torroren.swisshockey.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class PenaltiesDownloader {

	private List<List<String>>	penaltiesQualification	= new ArrayList<List<String>>();
	private List<List<String>>	penaltiesPlayoff		= new ArrayList<List<String>>();
	private Context				_context;

	public PenaltiesDownloader(Context context, String url) {
		_context = context;
		try {

			URL swissHockeyURL = new URL(url);

			BufferedReader in = new BufferedReader(new InputStreamReader(swissHockeyURL.openStream(), "ISO-8859-1"), 8192);

			Source sourceAll = new Source(in);
			sourceAll.setLogger(null);

			List<Element> allElements = sourceAll.getAllElementsByClass("content-block");

			List<String> titleQualification = new ArrayList<String>();
			titleQualification.add(_context.getString(R.string.qualification));
			for (int i = 0; i < 3; i++) {
				titleQualification.add("");
			}

			if (allElements.size() == 2) { // if we have playoff
				penaltiesPlayoff = getPenaltiesFromElement(allElements.get(0));

				List<String> titlePlayoff = new ArrayList<String>();
				titlePlayoff.add(_context.getString(R.string.playoff));
				for (int i = 0; i < 3; i++) {
					titlePlayoff.add("");
				}
				penaltiesPlayoff.add(0, titlePlayoff);

				penaltiesQualification = getPenaltiesFromElement(allElements.get(1));
				penaltiesQualification.add(0, titleQualification);
			} else { // else, there are no playoff penalties
				penaltiesQualification = getPenaltiesFromElement(allElements.get(0));
				penaltiesQualification.add(0, titleQualification);
			}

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
	 * Every tr below the element becomes one list of its td texts, and a row without td gives an
	 * empty list. With no rows, remove(0) throws IndexOutOfBoundsException, which the constructor
	 * catches. The returned list is mutable, which the constructor needs to insert the title row.
	 */
	public List<List<String>> getPenaltiesFromElement(Element element) {
		List<List<String>> tempPenalty = new ArrayList<List<String>>();

		List<Element> elementList = element.getAllElements("tr");

		for (Element elementTr : elementList) {
			List<String> player = new ArrayList<String>();

			List<Element> elementTd = elementTr.getAllElements("td");
			for (Element e : elementTd) {
				player.add(e.getTextExtractor().toString());
			}

			tempPenalty.add(player);
		}
		tempPenalty.remove(0); // get rid of the header row

		return tempPenalty;
	}

	public List<List<String>> getPenaltiesQualification() {
		return penaltiesQualification;
	}

	public List<List<String>> getPenaltiesPlayoff() {
		return penaltiesPlayoff;
	}

	/**
	 * Each call builds a new outer list, but the row lists inside are the ones this object holds.
	 * Without a playoff block, only qualification rows appear.
	 */
	public List<List<String>> getPenalties() {

		List<List<String>> tempPenalties = new ArrayList<List<String>>();
		tempPenalties.addAll(getPenaltiesPlayoff());
		tempPenalties.addAll(getPenaltiesQualification());

		return tempPenalties;
	}

}
