/*
 * Wraps a Calendar and caches its year, one-based month and day so they can be formatted as
 * YYYYMMDD or DD.MM.YYYY strings. Dates parsed from strings are set to 22:00 of that day. Every
 * change to the Calendar is followed by refresh, which keeps the cached fields in step.
 */
package ch.torroren.swisshockey.java;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SwissHockeyDate {
	
	private Calendar _date;
	
	private int _year;
	private int _day;
	private int _month;
	
	/**
	 * _month stores Calendar.MONTH plus this, so January is 1.
	 */
	private static final int DIFFERENCE = 1;
	
	public SwissHockeyDate() {
		_date = new GregorianCalendar();
		refresh();
	}
	
	public SwissHockeyDate(String date) {
		_date = getDateFromStringDD_MM_YYYY(date);
		refresh();
	}
	
	private void refresh() {
		_year = _date.get(Calendar.YEAR);
		_month = _date.get(Calendar.MONTH) + DIFFERENCE;
		_day = _date.get(Calendar.DAY_OF_MONTH);
	}
	
	public boolean isValid() {
		// Calendar months start at zero, so this accepts August through March; for example,
		// October (9) passes and June (5) does not.
		if ((_month - DIFFERENCE) >= Calendar.AUGUST || 
			(_month - DIFFERENCE) <= Calendar.MARCH) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isInTheFuture(Calendar date) {
		if (date.after(this._date))
			return (true);
		else
			return (false);
	}
	
	public boolean isInTheFuture(SwissHockeyDate date) {
		// Compares with the day before this date, on a copy, so this object's own date stays.
		Calendar dayBefore = (Calendar) this._date.clone();
		dayBefore.add(Calendar.DAY_OF_MONTH, -1);
		if (date.getDate().after(dayBefore))
			return (true);
		else
			return (false);
	}
	
	public void oneDayBack() {
		_date.add(Calendar.DAY_OF_MONTH, -1);
		refresh();
	}
	
	public void oneDayForward() {
		_date.add(Calendar.DAY_OF_MONTH, 1);
		refresh();
	}
	
	/**
	 * Pads to two digits, so 7 gives "07" and 12 stays "12".
	 */
	private String fill(int value) {
		if (value < 10) {
			return ("0" + value);
		} else {
			return (String.valueOf(value));
		}
	}
	
	//RITORNA LA DATA NEL FORMATO YYYYMMDD
	public String getDateToStringYYYYMMDD() {
		return (_year + fill(_month) + fill(_day));
	}
	
	//RITORNA LA DATA NEL FORMATO DD.MM.YYYY
	public String getDateDD_MM_YYYY() {
		return (fill(_day) + "." + fill(_month) + "." + _year);
	}
	
	public Calendar getDateFromStringDD_MM_YYYY(String date) {
	    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
	    Calendar data = Calendar.getInstance();
	    try {
			// If parsing fails, the calendar keeps the current moment, so the result is today at
			// 22:00.
			data.setTime(formatter.parse(date));
	    } catch (ParseException e) {
			e.printStackTrace();
		}
	    int day = data.get(Calendar.DAY_OF_MONTH);
	    int month = data.get(Calendar.MONTH);
	    int year = data.get(Calendar.YEAR);
	    Calendar cal = new GregorianCalendar(year, month, day, 22, 00);
	    return cal;
	}
	
	public void setDateYYYYMMDD(String date) {
		_date = getDateFromStringYYYYMMDD(date);
		refresh();
	}
	
	public Calendar getDateFromStringYYYYMMDD(String date) {
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	    Calendar data = Calendar.getInstance();
	    try {
	    	data.setTime(formatter.parse(date));
	    } catch (ParseException e) {
	    	e.printStackTrace();
	    }
	    int day = data.get(Calendar.DAY_OF_MONTH);
	    int month = data.get(Calendar.MONTH);
	    int year = data.get(Calendar.YEAR);
	    Calendar cal = new GregorianCalendar(year, month, day, 22, 00);
	    return cal;
	}
	
	public Calendar getDate() {
		// This returns the internal Calendar itself; changing it directly skips refresh and leaves
		// the cached fields stale.
		return _date;
	}
	
	public String getTime() {
		// Neither part is padded, so 22:00 yields "22:0".
		return (_date.get(Calendar.HOUR_OF_DAY) + ":" + _date.get(Calendar.MINUTE));
	}
}
