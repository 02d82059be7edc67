/*
 * Downloads a results calendar page and, for each row under "matchday" with more than ten cells,
 * stores a link pairing a game id with its date in MyDatabase under the constructor's league.
 * saveMatch takes the date from a childless cell that passes isValidDate and the id from a div
 * whose onClick contains "details". A row is stored only if both were found, and atLeastOne
 * reports whether any row was.
 */
package ch.torroren.swisshockey.parser;

import android.content.Context;

import ch.torroren.swisshockey.SwissHockeyActivity;
import ch.torroren.swisshockey.db.MyDatabase;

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

public class MatchesListForPastCalendareSaver {
	private final Context _context;
	private final String _league;
	private boolean _atLeastOne = false;
	
	public MatchesListForPastCalendareSaver(String url, Context context,String league){
		_context = context;
		_league = league;

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader
					( new URL(url).openStream(), "ISO-8859-1" ), 8192);
			Source source = new Source(reader);      
            source.setLogger(null);
        	List<Element> trElements = source.getElementById("matchday").getAllElements("tr");
        	for(Element tr:trElements){
        		List<Element> tdElements = tr.getAllElements("td");
        		if(tdElements.size()>10)
        			if(saveMatch(tdElements))
        				_atLeastOne = true;
        	}
	        reader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			SwissHockeyActivity.log("PROBLEMA DI CONNESSIONE!!!");
		}
	}
	
	public boolean atLeastOne(){
		return _atLeastOne;
	}

	public boolean saveMatch(List<Element> tdElements){
		boolean saved = false;
		boolean dateOk = false;
		boolean idOk = false;
		String date = "";
		String id = "";
	    for(Element td:tdElements){    	
	    	List<Element> childElement = td.getChildElements();
	    	// When several cells qualify, the last valid date and the last matching id win.
	    	if(childElement.isEmpty()) {
	    		String tempDate = td.getTextExtractor().toString();
	    		if(isValidDate(tempDate)) {
	    			date = tempDate;
	    			dateOk = true;
	    		}
	    	}
	    	else{
	    		List<Element> divs = td.getAllElements("div");
	    		for(Element div:divs){
	    			String onClick = div.getAttributeValue("onClick");
	    			if(onClick != null && onClick.contains("details")) {
	    				id = getId(onClick);
	    				idOk = true;
	    			}
	    		}
	    	}
	    }
	    if(dateOk && idOk){
	    	insertMatchOnDb(id,date);
	        saved = true;
	    }
	    return saved;
	}
	
	public void insertMatchOnDb(String id, String date){
    	MyDatabase db = new MyDatabase(_context);
    	db.insertMatchLink(id,date,_league);
	}
	
	/**
	 * Returns the text between the first and second '=' inside the first quoted part, e.g.
	 * "x('a.php?gameid=42')" gives "42". Any failure is logged and returns "".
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
			SwissHockeyActivity.log("errore!\n"+e);
		}
		return id;
	}
	/**
	 * Null returns false. The trimmed text must be exactly ten characters, the pattern's length,
	 * so "1.2.2012" is rejected before parsing. Non-lenient parsing then rejects values such as
	 * day 32 or month 13.
	 */
	public boolean isValidDate(String inDate) {

        boolean valid =false;
        if (inDate != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            if (inDate.trim().length() != dateFormat.toPattern().length())    
                return false;
            dateFormat.setLenient(false);
            try {
                //parse the inDate parameter
                dateFormat.parse(inDate.trim());
                valid = true;
            } catch (ParseException pe) {
            	SwissHockeyActivity.log("errore!\n"+pe);
            }catch (Exception e) {
            	SwissHockeyActivity.log("errore!\n"+e);
            }
        }
        return valid;
    }
}
