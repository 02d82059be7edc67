/*
 * Works out a score from a list of goal events. The constructor counts each goal for the internal
 * or external side and places it by minute into three 20-minute periods, plus a bucket for
 * everything from minute 60 on. getTotalResult and getPartialResult only format counters fixed by
 * the constructor, so a new goal list needs a new instance.
 */
package ch.torroren.swisshockey.db;

import android.util.Log;

import ch.torroren.swisshockey.parser.MatchInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MatchResultCalculator {
	public int _totalInt = 0, _totalExt = 0;
	public int _firstInt = 0, _firstExt = 0;
	public int _secondInt = 0, _secondExt = 0;
	public int _thirdInt = 0, _thirdExt = 0;
	public int _supInt = 0, _supExt = 0;
	public String _description = "";
	
	public MatchResultCalculator(List<MatchInfo> goals) {
		Calendar c;
		int hourMinutes, minutes;
		for (MatchInfo goal : goals) {
			// A goal counts for the internal side when its internal time parses. The external time
			// is tried only otherwise, and a goal with neither time is skipped.
			c = getTime(goal.getTimeInt());
			if (c != null) {
				_totalInt++;
				// SimpleDateFormat is lenient by default, so "65:30" rolls over to 1 hour 5
				// minutes; adding hours times 60 restores 65, which counts in _supInt. "19:59"
				// counts in the first period and "20:00" in the second.
				hourMinutes = c.get(Calendar.HOUR_OF_DAY) * 60;
				minutes = c.get(Calendar.MINUTE);
				minutes += hourMinutes;
				if (minutes < 20) _firstInt++;
				else if (minutes >= 20 && minutes < 40) _secondInt++;
				else if (minutes >= 40 && minutes < 60) _thirdInt++;
				else _supInt++;
			} else {
				c = getTime(goal.getTimeExt());
				if (c != null) {
					_totalExt++;
					hourMinutes = c.get(Calendar.HOUR_OF_DAY) * 60;
					minutes = c.get(Calendar.MINUTE);
					minutes += hourMinutes;
					if (minutes < 20) _firstExt++;
					else if (minutes >= 20 && minutes < 40) _secondExt++;
					else if (minutes >= 40 && minutes < 60) _thirdExt++;
					else _supExt++;
				}
			}
		}
	}
	
	public Calendar getTime(String time) {
		Calendar c = null;
		// Text shorter than three characters, or text that fails to parse, yields null. The
		// constructor treats null as no time for that side.
		if (time.length() < 3) return c;
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		Date date;
    	try {
    		date = format.parse(time);
    		c = new GregorianCalendar();
    		c.setTime(date);
    	} catch (ParseException e) {
    		Log.i("SwissHockey", "errore - getTime!\n" + e);
    	}
		return c;
	}
	
	public String getTotalResult() {
		StringBuilder builder = new StringBuilder();
		builder.append(_totalInt);
		builder.append(":");
		builder.append(_totalExt);
		return builder.toString();
	}
	
	/**
	 * Example: internal goals at 05:00 and 61:10 and an external goal at 25:00 give "(1:0|0:1|0:0)
	 * 1:0", with a total of "2:1".
	 */
	public String getPartialResult() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(_firstInt);
		builder.append(":");
		builder.append(_firstExt);
		builder.append("|");
		builder.append(_secondInt);
		builder.append(":");
		builder.append(_secondExt);
		builder.append("|");
		builder.append(_thirdInt);
		builder.append(":");
		builder.append(_thirdExt);
		builder.append(") ");
		builder.append(_supInt);
		builder.append(":");
		builder.append(_supExt);
		return builder.toString();		
	}
	
	public String getDescription() {
		return _description;
	}
}
