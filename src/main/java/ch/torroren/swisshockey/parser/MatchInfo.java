/*
 * Holds one event row with a time and two info strings for the Int side and for the Ext side.
 * Every field defaults to "", and subclasses such as Goal assign the protected fields directly.
 */
package ch.torroren.swisshockey.parser;

public class MatchInfo {
	protected String _timeInt = "";
	
	protected String _infoOneInt = "";
	protected String _infoTwoInt = "";
	
	protected String _timeExt = "";
	
	protected String _infoOneExt = "";
	protected String _infoTwoExt = "";
	
	public MatchInfo(){
		
	}
	
	public MatchInfo(String timeInt, String infoOneInt, String infoTwoInt, String timeExt, String infoOneExt, String infoTwoExt){
		_timeInt = timeInt;
		
		_infoOneInt = infoOneInt;
		_infoTwoInt = infoTwoInt;
		
		_timeExt = timeExt;
		
		_infoOneExt = infoOneExt;
		_infoTwoExt = infoTwoExt;
	}

	public String getTimeInt(){
		return _timeInt;
	}
	
	public String getTimeExt(){
		return _timeExt;
	}
	
	public String getInfoOneInt(){
		return _infoOneInt;
	}
	
	public String getInfoTwoInt(){
		return _infoTwoInt;
	}
	
	public String getInfoOneExt(){
		return _infoOneExt;
	}
	
	public String getInfoTwoExt(){
		return _infoTwoExt;
	}

	/**
	 * Joins the six fields with single spaces, so empty fields leave doubled spaces.
	 */
	public String toString() {
		return _timeInt+" "+_infoOneInt+" "+_infoTwoInt+" "+_timeExt+" "+_infoOneExt+" "+_infoTwoExt;
	}
    
}
