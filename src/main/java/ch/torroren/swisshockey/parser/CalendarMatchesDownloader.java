/*
 * Downloads a calendar page in the constructor and parses it with Jericho. Each table row under
 * the element with id "matchday" that has more than ten cells goes to extractMatch. extractMatch
 * turns the row into a list of strings, either cell text or a match id that getId pulls from a
 * div's onClick value, and only writes that list to the log.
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
import java.util.StringTokenizer;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class CalendarMatchesDownloader {

	public CalendarMatchesDownloader(String url){
		Log.i("SwissHockey","START");
		
		try {
			Log.i("SwissHockey","Creo Source");
			BufferedReader reader = new BufferedReader(new InputStreamReader
					( new URL(url).openStream(), "ISO-8859-1" ), 8192);
			Source source = new Source(reader);      
	        source.setLogger(null);
	        Log.i("SwissHockey","Quanti elementi ho?");
        	// If no element has id "matchday", getElementById gives null, and the resulting
        	// exception falls into the generic catch below, so FINISH is still logged.
        	List<Element> trElements = source.getElementById("matchday").getAllElements("tr");
        	Log.i("SwissHockey","size: "+trElements.size());
        	for(Element tr:trElements){
        		List<Element> tdElements = tr.getAllElements("td");
        		// Rows with ten or fewer cells are skipped.
        		if(tdElements.size()>10)
        			extractMatch(tdElements);
        	}
	        reader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("SwissHockey","PROBLEMA DI CONNESSIONE!!!");
		}
		Log.i("SwissHockey","FINISH");
	}
	
	public void extractMatch(List<Element> tdElements){
		List<String> listString = new ArrayList<String>();
	    for(Element td:tdElements){    	
	    	List<Element> childElement = td.getChildElements();
	    	// A cell with zero or several child elements contributes its text. A cell with exactly
	    	// one child instead contributes one id per div whose onClick contains "details", so it
	    	// may add nothing.
	    	if(childElement.isEmpty() || childElement.size()>1)
	    		listString.add(td.getTextExtractor().toString());
	    	else{
	    		List<Element> divs = td.getAllElements("div");
	    		for(Element div:divs){
	    			String onClick = div.getAttributeValue("onClick");
	    			if(onClick != null && onClick.contains("details"))
	    				listString.add(getId(onClick));
	    		}
	    	}
	    }
	    Log.i("SwissHockey",""+listString);
	}
	
	/**
	 * Returns the text between the first and second '=' inside the first quoted part, e.g.
	 * "x('a.php?gameid=42')" gives "42". Any parse failure is logged and returns "".
	 */
	public String getId(String toParse){
		String id = "";
		try {
			StringTokenizer link = new StringTokenizer(toParse,"'");
			link.nextToken();
			StringTokenizer tokenLink = new StringTokenizer(link.nextToken(),"=");
			tokenLink.nextToken();
			id = tokenLink.nextToken();
		} catch (Exception e) {
			Log.i("SwissHockey","errore!\n"+e);
		}
		return id;
	}
}
