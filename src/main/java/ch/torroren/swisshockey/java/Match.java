/*
 * Holds one game's data: team names, Team objects and logos, total, partial and description
 * results, day, date and time, plus goal and penalty lists and team links that setters fill in
 * later. Each of the three constructors fills a different subset of fields: one for a playoff
 * pairing, one for a result with an id and date, and one for a scheduled game with an hour and
 * ready-made logos. Most fields are public, so callers may read them directly or through the
 * getters. setLinkTeamList is the one setter that does more than store a value, since it also
 * replaces both logos.
 */
package ch.torroren.swisshockey.java;

import android.graphics.drawable.Drawable;

import ch.torroren.swisshockey.parser.MatchInfo;
import ch.torroren.swisshockey.utility.Utility;

import java.util.List;

public class Match {
	private String _id;
	/**
	 * Starts as an empty string, so constructors that skip the date, such as the playoff one,
	 * leave "" rather than null.
	 */
	public String _date = "";
	public String _time;
	public String _internalTeamName;
	public String _externalTeamName;
	public Team _internalTeam;
	public Team _externalTeam;
	public String _totalResult;
	public String _partialResult;
	public String _descriptionResult;
	public Drawable _imageTeamInternal;
	public Drawable _imageTeamExternal;
	public String _day;
	
	public String _detailLink;
	public List<MatchInfo> _matchGoals;
	public List<MatchInfo> _matchPenalties;
	
	public List<String> _linkTeamList;
	public String _linkTeamInternal;
	public String _linkTeamExternal;
	
	//Per le partite dei playoff.
	public Match(Team internalTeam, Team externalTeam, String totalResult) {
		// Names and logos are taken out of the Team objects here; date stays "", while time, day
		// and the link and detail fields stay null.
		_internalTeam = internalTeam;
		_internalTeamName = internalTeam.getName();
		_imageTeamInternal = internalTeam.getLogo();
		_externalTeam = externalTeam;
		_externalTeamName = externalTeam.getName();
		_imageTeamExternal = externalTeam.getLogo();
		_totalResult = totalResult;
		_id = "";
		_partialResult = "";
		_descriptionResult = "";
	}
	
	public Match(String id, Team internalTeam, Team externalTeam, String totalResult, String partialResult, String date) {
		_id = id;
		_internalTeam = internalTeam;
		_internalTeamName = internalTeam.getName();
		_externalTeam = externalTeam;
		_externalTeamName = externalTeam.getName();
		_totalResult = totalResult;
		_partialResult = partialResult;
		_descriptionResult = "";
		_imageTeamInternal = internalTeam.getLogo();
		_imageTeamExternal = externalTeam.getLogo();
		_date = date;
		_time = "";
	}
	
	public Match(String date, String hour, String intName, Drawable intImage,
			String extName, Drawable extImage) {
		// This form sets no Team objects and no id, so getInternalTeam, getExternalTeam and getId
		// return null for such a match.
		_date = date;
		_time = hour;
		_internalTeamName = intName;
		_imageTeamInternal = intImage;
		_externalTeamName = extName;
		_imageTeamExternal= extImage;
		_totalResult = "";
		_partialResult = "";
		_descriptionResult = "";
	}

	public String getDate() {
		return _date;
	}
	
	public void setDate(String date) {
		_date = date;
	}

	public String getTime() {
		return _time;
	}
	
	public boolean equals(Match match) {
		// Only the total result strings are compared; teams, date and id play no part.
		if (_totalResult.equals(match.getTotalResult())) {
			return true;
		} else
			return false;
				
	}
	
	public String toString() {
		return  _day + " " + _date + " " + _time + "\n" +		        
		        _internalTeam +  " - " + _externalTeam + "\n" + _totalResult + "\n" +
		        _detailLink + "\n" + _matchGoals + "\n" + _linkTeamList;
	}

	public String getInternalTeamName() {
		return _internalTeamName;
	}

	public String getExternalTeamName() {
		return _externalTeamName;
	}

	public Team getInternalTeam() {
		return _internalTeam;
	}
	
	public Team getExternalTeam() {
		return _externalTeam;
	}

	public String getTotalResult() {
		return _totalResult;
	}
	
	public void setTotalResult(String totalResult) {
		_totalResult = totalResult;
	}
	
	public String getPartialResult() {
		return _partialResult;
	}
	
	public void setPartialResult(String partialResult) {
		_partialResult = partialResult;
	}
	
	public String getDescriptionResult() {
		return _descriptionResult;
	}
	
	public void setDescriptionResult(String descriptionResult) {
		_descriptionResult = descriptionResult;
	}
	
	public String getDetailLink() {
		return _detailLink;
	}


	public void setMatchGoals(List<MatchInfo> matchGoals) {
		_matchGoals = matchGoals;
	}

	public List<MatchInfo> getMatchGoals() {
		return _matchGoals;
	}

	public void setLinkTeamList(List<String> linkTeamList) {
		// The list needs at least two links, with index 0 for the internal team and index 1 for
		// the external team. Each link is appended to Utility.HOME_PAGE to load a logo that
		// replaces the one set by the constructor.
		_linkTeamInternal = linkTeamList.get(0);
		_linkTeamExternal = linkTeamList.get(1);
		_imageTeamInternal = new ImageLoader(Utility.HOME_PAGE + _linkTeamInternal).getImage();
		_imageTeamExternal = new ImageLoader(Utility.HOME_PAGE + _linkTeamExternal).getImage();
		_linkTeamList = linkTeamList;
	}
	
	public Drawable getImageTeamInternal() {
		return _imageTeamInternal;
	}
	
	public Drawable getImageTeamExternal() {
		return _imageTeamExternal;
	}
	
	public String getlinkTeamInternal() {
		return _linkTeamInternal;
	}

	public String getlinkTeamExternal() {
		return _linkTeamExternal;
	}

	public void setMatchPenalties(List<MatchInfo> matchPenalties) {
		_matchPenalties = matchPenalties;
	}

	public List<MatchInfo> getMatchPenalties() {
		return _matchPenalties;
	}

	public String getId() {
		return _id;
	}
}
