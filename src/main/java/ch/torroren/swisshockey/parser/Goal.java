/*
 * Builds a MatchInfo for one goal row: both time strings are kept as given, and each side's info
 * text is split on '(' and ')' so that the first piece becomes info one and the second becomes
 * info two.
 */
package ch.torroren.swisshockey.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class Goal extends MatchInfo {
	
	public Goal(String timeInt, String infoInt, String timeExt, String infoExt){
		_timeInt = timeInt;
		_timeExt = timeExt;

		List<String> infoIntList = new ArrayList<String>();
		List<String> infoExtList = new ArrayList<String>();
		
		// Example: "A (B, C)" splits into "A " and "B, C". Text without parentheses leaves info
		// two as "". An empty text leaves info one at its default "".
		StringTokenizer allInfo = new StringTokenizer(infoInt,"(");
		while(allInfo.hasMoreTokens())
			for (StringTokenizer tok = new StringTokenizer(allInfo.nextToken(),")"); tok.hasMoreTokens();) 
				infoIntList.add(tok.nextToken());
		
		Iterator<String> it = infoIntList.iterator();
		if(it.hasNext())
			_infoOneInt = it.next();
		if(it.hasNext())
			_infoTwoInt = it.next();
		else
			_infoTwoInt = "";
		
		allInfo = new StringTokenizer(infoExt,"(");
		while(allInfo.hasMoreTokens())
			for (StringTokenizer tok = new StringTokenizer(allInfo.nextToken(),")"); tok.hasMoreTokens();) 
				infoExtList.add(tok.nextToken());
		
		it = infoExtList.iterator();
		if(it.hasNext())
			_infoOneExt = it.next();
		if(it.hasNext())
			_infoTwoExt = it.next();
		else
			_infoTwoExt = "";
	}

}
