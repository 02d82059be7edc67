/*
 * Downloads a calendar page and, for each row under "matchday" with more than ten cells, may store
 * an upcoming match in MyDatabase under the league given to the constructor. atLeastOne reports
 * whether any row was stored. An error stops the loop but keeps the flag and any rows already
 * saved.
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
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class MatchesListForFutureCalendareSaver {
	private final Context _context;
	private final String _league;
	private boolean _atLeastOne = false;
	
	public MatchesListForFutureCalendareSaver(String url, Context context,String league){
		_context = context;
		_league = league;

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader( new URL(url).openStream(), "ISO-8859-1" ), 8192);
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
		List<String> futureMatch = new ArrayList<String>();
	    for(Element td:tdElements){
	    	String tdElementToString = td.getTextExtractor().toString();
	    	// Only texts longer than three characters are kept, so positions shift past dropped
	    	// cells: index 0 is the date, 1 the hour, 2 and 3 the team names. Fewer than four kept
	    	// texts make get throw, which ends the constructor's loop.
	    	if(tdElementToString.length()>3)
	    		futureMatch.add(tdElementToString);
	    }
	    
	    String date = futureMatch.get(0);
	    // A date containing "~" is not stored, and the method returns false.
	    if(!date.contains("~")){
	    	String hour = futureMatch.get(1);
	    	String intName = futureMatch.get(2);
	    	String extName = futureMatch.get(3);
	    	
	    	MyDatabase db = new MyDatabase(_context);
	    	db.insertFutureMatch(date,hour,intName,extName,_league);
	    	saved = true;
	    }	    
	    return saved;
	}
}
