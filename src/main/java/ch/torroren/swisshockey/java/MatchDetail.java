/*
 * Holds a match's goals and team links in two public lists, created empty by the constructor.
 */
package ch.torroren.swisshockey.java;

import ch.torroren.swisshockey.parser.Goal;

import java.util.ArrayList;
import java.util.List;

public class MatchDetail {
	public List<Goal> _goalList;
	public List<String> _linkTeamList;
	
	public MatchDetail() {
		_goalList = new ArrayList<Goal>();
		_linkTeamList = new ArrayList<String>();
	}
}
