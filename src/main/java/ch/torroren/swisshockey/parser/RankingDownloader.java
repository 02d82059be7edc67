/*
 * Downloads a page, reads every tr under the element with id "ranking" as a list of td texts,
 * drops the first row and publishes the result in the static RANKING. getRanking(url) caches per
 * league: a url containing "nla" uses RANKING_NLA and any other uses RANKING_NLB. A download runs
 * only while that cache is empty, so an empty result is retried on the next call. All lists are
 * static and shared by every caller.
 */
package ch.torroren.swisshockey.parser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class RankingDownloader {

	public static List<List<String>>	RANKING_NLA	= new ArrayList<List<String>>();
	public static List<List<String>>	RANKING_NLB	= new ArrayList<List<String>>();
	public static List<List<String>>	RANKING		= new ArrayList<List<String>>();

	public RankingDownloader(String url) {
		// A new list for each download, so a failed one gives no other league's rows.
		RANKING = new ArrayList<List<String>>();
		try {

			URL swissHockeyURL = new URL(url);

			BufferedReader in = new BufferedReader(new InputStreamReader(swissHockeyURL.openStream(), "ISO-8859-1"), 8192);

			Source sourceAll = new Source(in);
			sourceAll.setLogger(null);

			List<List<String>> tempRanking = new ArrayList<List<String>>();

			// A page without an element of id ranking makes this line throw inside the try,
			// leaving RANKING empty.
			List<Element> allTrTable = sourceAll.getElementById("ranking").getAllElements("tr");

			for (Element tr : allTrTable) {
				List<String> teamRank = new ArrayList<String>();
				List<Element> allTd = tr.getAllElements("td");
				for (Element td : allTd) {
					teamRank.add(td.getTextExtractor().toString());
				}
				tempRanking.add(teamRank);
			}
			// Drops the header row. A table without rows throws, the exception is caught below,
			// and RANKING stays empty.
			tempRanking.remove(0);
			RANKING = tempRanking;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("SwissHockey", "PROBLEMA DI CONNESSIONE!!!");

		}
	}

	public List<List<String>> getRanking() {
		return RANKING;
	}

	/**
	 * Empties the lists in place, so lists already returned to callers are emptied too.
	 */
	public static void clear() {
		RANKING.clear();
		RANKING_NLA.clear();
		RANKING_NLB.clear();
	}

	public static List<List<String>> getRanking(String url) {
		if (url.contains("nla")) {
			if (RANKING_NLA == null || RANKING_NLA.size() == 0) {
				RankingDownloader rankingDownloaded = new RankingDownloader(url);
				// The cache takes the RANKING object itself, so the two share one list until the
				// next download replaces RANKING; clear() on either empties both.
				RANKING_NLA = rankingDownloaded.getRanking();
			}
			return RANKING_NLA;
		} else {
			if (RANKING_NLB == null || RANKING_NLB.size() == 0) {
				RankingDownloader rankingDownloaded = new RankingDownloader(url);
				RANKING_NLB = rankingDownloaded.getRanking();
			}
			return RANKING_NLB;
		}
	}
}
