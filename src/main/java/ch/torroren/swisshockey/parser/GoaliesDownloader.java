/*
 * Downloads a goalie statistics page in the constructor and turns each table row inside elements
 * of class "content-block" into a list of cell texts. With exactly two such blocks, the first is
 * read as playoff and the second as qualification; otherwise the first is qualification. A title
 * row is put first in each list: the localized section name plus ten empty strings, eleven cells
 * in all. getGoalies concatenates playoff rows before qualification rows. A failure keeps whatever
 * was assigned before it.
 */
package ch.torroren.swisshockey.parser;

import android.content.Context;

import ch.torroren.swisshockey.R;
import ch.torroren.swisshockey.SwissHockeyActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class GoaliesDownloader {    
    /**
     * Stays empty when the page has only one block.
     */
    private List<List<String>> goaliesQualification = new ArrayList<List<String>>();
    private List<List<String>> goaliesPlayoff = new ArrayList<List<String>>();
    private Context _context;
    
    public GoaliesDownloader(Context context,String url){
    	_context = context;
    	try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "ISO-8859-1"), 8192);
         Source source = new Source(reader);      
             
         source.setLogger(null);
         // With no block at all, get(0) below throws and both lists stay empty.
         List<Element> allElementsByClass = source.getAllElementsByClass("content-block");
         List<String> titleQualification = new ArrayList<String>();
         titleQualification.add(_context.getString(R.string.qualification));
         for(int i=0;i<10;i++)
 			titleQualification.add("");
         if(allElementsByClass.size() == 2){
        	 //Ci sono i Playoff
             goaliesPlayoff = getGoaliesFromElement(allElementsByClass.get(0));
             List<String> titlePlayoff = new ArrayList<String>();
             titlePlayoff.add(_context.getString(R.string.playoff));
             for(int i=0;i<10;i++)
            	 titlePlayoff.add("");
             goaliesPlayoff.add(0, titlePlayoff);
        	 goaliesQualification = getGoaliesFromElement(allElementsByClass.get(1));
        	 goaliesQualification.add(0, titleQualification);             
         }
         else{
        	 //Non ci sono i Playoff
        	 goaliesQualification = getGoaliesFromElement(allElementsByClass.get(0));
        	 goaliesQualification.add(0, titleQualification);
         }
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
     * Drops the first row of the element, so an element without any tr makes remove(0) throw. A
     * row with no td cells yields an empty list.
     */
    public List<List<String>> getGoaliesFromElement(Element element){
    	List<List<String>> tempGoalies = new ArrayList<List<String>>();
  		for(Element elementTr:element.getAllElements("tr")){
  	    	List<String> goalie = new ArrayList<String>();
  	    	for(Element elementTd:elementTr.getAllElements("td")){
  	        	goalie.add(elementTd.getTextExtractor().toString());
  	    	}
  	    	tempGoalies.add(goalie);
  	    }
  		tempGoalies.remove(0);
  		return tempGoalies;
	}
    
    public List<List<String>> getGoaliesQualification(){
    	return goaliesQualification;
    }
    
    public List<List<String>> getGoaliesPlayoff(){
    	return goaliesPlayoff;
    }
    
    /**
     * Builds a new outer list on each call; the row lists inside are the same objects as in the
     * stored lists.
     */
    public List<List<String>> getGoalies(){
    	List<List<String>> tempGoalies = new ArrayList<List<String>>();
    	tempGoalies.addAll(getGoaliesPlayoff());
    	tempGoalies.addAll(getGoaliesQualification());
    	return tempGoalies;
    }


}
