/*
 * Downloads the details page of one game id and stores its parts in MyDatabase in a fixed order:
 * goal rows, penalty rows, lineups, then the match. The order matters because parseMatch reads
 * back the MATCH_GOAL rows just stored to compute total and partial results through
 * MatchResultCalculator. The date string comes from the last ten characters of the first
 * "gameinfo" element and is saved with the match. The goal, penalty and match parsers catch their
 * own errors, but a failure in parseComposition ends the sequence before parseMatch runs.
 */
package ch.torroren.swisshockey.parser;

import android.content.Context;

import ch.torroren.swisshockey.SwissHockeyActivity;
import ch.torroren.swisshockey.db.MatchResultCalculator;
import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.MatchComposition;
import ch.torroren.swisshockey.java.Team;
import ch.torroren.swisshockey.java.TeamComposition;
import ch.torroren.swisshockey.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class MatchDetailsSaver {
    private final String _id;
    private final Context _context;
    private String date = "";
    
    public MatchDetailsSaver(String id,Context context){
        
        _context = context;
        _id = id;
        try {
            String url = "http://www.nationalleague.ch/NL/spiele/nla/"+Utility.LANGUAGE+"/details_qualification.php?gameid="+_id;
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(),"ISO-8859-1"),8192);
            Source source = new Source(reader);      
            
            source.setLogger(null);
            List<Element> allElementsByClass = source.getAllElementsByClass("two-col-article");
            // With more than five "two-col-article" blocks, the second one is dropped so that the
            // iterator below sees goals, penalties, a skipped block and the lineup in that order.
            if(allElementsByClass.size() > 5)
            	allElementsByClass.remove(1);
            List<Element> allGameInfo = source.getAllElementsByClass("gameinfo");
            if(allGameInfo.size() > 0){
            	date = allGameInfo.get(0).getTextExtractor().toString();
            	// Keeps only the last ten characters. Text shorter than ten throws, which aborts
            	// every later step of the constructor.
            	date = date.substring(date.length()-10,date.length());
            	SwissHockeyActivity.log("gameinfo: '"+date+"'");
            }
            // Fewer than four blocks make next() throw NoSuchElementException, caught below, so
            // the later parts are not stored.
            Iterator<Element> iter = allElementsByClass.iterator();               
            
            parseGoal(iter.next());
            parsePenalty(iter.next());
            //skipped block
            iter.next();
            parseComposition(iter.next());
            
            parseMatch(source.getElementById("matchinfo").getAllElements("th"));
            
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
    
    /**
     * Collects the text of each th whose class contains "team", taking the first as the Int team
     * and the second as the Ext team. A th without a class attribute makes contains throw. That,
     * or fewer than two teams, returns 0 like any other failure; otherwise the result of
     * insertMatch is returned.
     */
    public long parseMatch(List<Element> elementList){
    	MyDatabase db = new MyDatabase(_context);
    	List<String> teamList = new ArrayList<String>();
    	try {
        	for(Element element:elementList){
                  if(element.getAttributeValue("class").contains("team"))
                          teamList.add(element.getTextExtractor().toString());
              }
        	// Reads the goals stored by parseGoal for this id, so it must run after parseGoal.
        	MatchResultCalculator calculator = new MatchResultCalculator(db.getMatchInfo("MATCH_GOAL",_id));
        	return db.insertMatch(new Match(_id, new Team(teamList.get(0),null), new Team(teamList.get(1),null),calculator.getTotalResult(),calculator.getPartialResult(),date));
        	
    	}catch (Exception e){
            SwissHockeyActivity.log("ERRORE - parseMatchInfo !!!\n"+e);
            return 0;
    	}
    }
    
    /**
     * Numbers qualifying rows from 1 in page order; only rows with more than four child cells
     * count. An exception stops the loop, but rows already inserted stay in the database.
     */
    public void parseGoal(Element goalElement) {
        MyDatabase db = new MyDatabase(_context);
        try{
            int number = 1;
            for(Element element:goalElement.getAllElements("tr")){
                if(element.getChildElements().size() > 4){
                    Iterator<Element> iter = element.getChildElements().iterator();
                    String tInt = iter.next().getTextExtractor().toString();
                    String iInt = iter.next().getTextExtractor().toString();
                    // Cells one and two are the Int time and info, the third is skipped, and cells
                    // four and five are the Ext time and info.
                    iter.next();
                    String tExt = iter.next().getTextExtractor().toString();
                    String iExt = iter.next().getTextExtractor().toString();
                    db.insertMatchInfo("MATCH_GOAL", _id, number, new Goal(tInt,iInt,tExt,iExt));
                    number++;
                }
            }
        }catch(Exception e) {
            SwissHockeyActivity.log("ERRORE - parseGoal!!!\n"+e);
        }
    }
    /**
     * Uses the same row layout and numbering as parseGoal, but stores Penalty objects under
     * MATCH_PENALTY.
     */
    public void parsePenalty(Element penaltyContainer) {
        MyDatabase db = new MyDatabase(_context);
        try{
            int number = 1;
            for(Element element:penaltyContainer.getAllElements("tr")){
                if(element.getChildElements().size() > 4){
                    Iterator<Element> iter = element.getChildElements().iterator();
                    String tInt = iter.next().getTextExtractor().toString();
                    String iInt = iter.next().getTextExtractor().toString();
                    iter.next();
                    String tExt = iter.next().getTextExtractor().toString();
                    String iExt = iter.next().getTextExtractor().toString();
                    db.insertMatchInfo("MATCH_PENALTY", _id, number, new Penalty(tInt, iInt, tExt, iExt));
                    number++;
                }
            }
        }catch(Exception e) {
            SwissHockeyActivity.log("ERRORE - parsePenalty!!!\n"+e);
        }
    }
    
	/**
	 * Reads "left-col" as the Int side and "right-col" as the Ext side. With no try here, a
	 * missing column throws inside getTeamComposition, and the exception reaches the constructor's
	 * catch.
	 */
	public void parseComposition(Element compositionElement) {
		Element elementLeft = compositionElement.getFirstElementByClass("left-col");
		TeamComposition internalTeamComposition = getTeamComposition(elementLeft);
		
		Element elementRight = compositionElement.getFirstElementByClass("right-col");
		TeamComposition externalTeamComposition = getTeamComposition(elementRight);
		
		MatchComposition matchComposition = new MatchComposition(internalTeamComposition,externalTeamComposition);

		MyDatabase db = new MyDatabase(_context);
		db.insertMatchComposition(_id, matchComposition);
	}
	
	/**
	 * Produces one inner list per "lineup_block" element, in page order, each holding the texts of
	 * its "lineup_data" elements. A block without data gives an empty list.
	 */
	private TeamComposition getTeamComposition(Element element){
		List<Element> blockList = element.getAllElementsByClass("lineup_block");
		Iterator<Element> blockIterator = blockList.iterator();
		
		List<List<String>> list = new ArrayList<List<String>>();
		while(blockIterator.hasNext()){			
			Element nextElement = blockIterator.next();
			List<String> lineList = new ArrayList<String>();
				List<Element> elementDataList = nextElement.getAllElementsByClass("lineup_data");
				for(Element player:elementDataList){
					lineList.add(player.getTextExtractor().toString());
				}
			list.add(lineList);
		}

		return new TeamComposition(list);
	}
}
