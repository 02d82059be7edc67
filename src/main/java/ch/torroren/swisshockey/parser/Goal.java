package ch.torroren.swisshockey.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Splits each side's info text at parentheses into a first and second part.
 */
public class Goal extends MatchInfo {
	
	public Goal(String timeInt, String infoInt, String timeExt, String infoExt){
		_timeInt = timeInt;
		_timeExt = timeExt;

		List<String> infoIntList = new ArrayList<String>();
		List<String> infoExtList = new ArrayList<String>();
		
		// Both brackets are dropped: "Smith (Jones, Brown)" yields "Smith " and "Jones, Brown".
		// The trailing space stays.
		StringTokenizer allInfoInt = new StringTokenizer(infoInt,"(");
		while(allInfoInt.hasMoreTokens())
			for (StringTokenizer tok = new StringTokenizer(allInfoInt.nextToken(),")"); tok.hasMoreTokens();) 
				infoIntList.add(tok.nextToken());
		
		Iterator<String> internal = infoIntList.iterator();
		// Empty info leaves _infoOneInt at its "" default. Parts past the second are ignored.
		if(internal.hasNext())
			_infoOneInt = internal.next();
		if(internal.hasNext())
			_infoTwoInt = internal.next();
		else
			_infoTwoInt = "";
		
		allInfoInt = new StringTokenizer(infoExt,"(");
		while(allInfoInt.hasMoreTokens())
			for (StringTokenizer tok = new StringTokenizer(allInfoInt.nextToken(),")"); tok.hasMoreTokens();) 
				infoExtList.add(tok.nextToken());
		
		internal = infoExtList.iterator();
		if(internal.hasNext())
			_infoOneExt = internal.next();
		if(internal.hasNext())
			_infoTwoExt = internal.next();
		else
			_infoTwoExt = "";
	}

}
