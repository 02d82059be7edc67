/*
 * Holds a team's line-up as seven name lists: goalies, left and right defenders, left, center and
 * right attackers, and others. A line-up is built either empty or from a list of lists.
 * getComposition hands the lists back as one list in a fixed order. Setters store the given list
 * itself rather than a copy.
 */
package ch.torroren.swisshockey.java;

import java.util.ArrayList;
import java.util.List;

public class TeamComposition {
	private List<String> _goaliesList;
	private List<String> _defendersLeftList;
	private List<String> _defendersRightList;
	private List<String> _attackersLeftList;
	private List<String> _attackersCenterList;
	private List<String> _attackersRightList;
	private List<String> _othersList;
	
	public TeamComposition() {
		_goaliesList = new ArrayList<String>();
		_defendersLeftList = new ArrayList<String>();
		_defendersRightList = new ArrayList<String>();
		_attackersLeftList = new ArrayList<String>();
		_attackersCenterList = new ArrayList<String>();
		_attackersRightList = new ArrayList<String>();
		_othersList = new ArrayList<String>();
	}
	
	public TeamComposition(List<List<String>> list) {
		// These empty lists remain only for slots the argument does not fill, which here means the
		// others list when fewer than seven entries are given.
		_goaliesList = new ArrayList<String>();
		_defendersLeftList = new ArrayList<String>();
		_defendersRightList = new ArrayList<String>();
		_attackersLeftList = new ArrayList<String>();
		_attackersCenterList = new ArrayList<String>();
		_attackersRightList = new ArrayList<String>();
		_othersList = new ArrayList<String>();
		// The argument needs at least six entries; index 3 is read as center attackers and index 4
		// as left attackers.
		setGoaliesList(list.get(0));
		setDefendersLeftList(list.get(1));
		setDefendersRightList(list.get(2));
		setAttackersCenterList(list.get(3));
		setAttackersLeftList(list.get(4));
		setAttackersRightList(list.get(5));
		// A seventh entry is optional; without it, the others list stays empty.
		if (list.size() > 6) {
			setOthersList(list.get(6));
		}
	}
	
	public List<String> getGoaliesList() {
		return _goaliesList;
	}

	public void setGoaliesList(List<String> goaliesList) {
		_goaliesList = goaliesList;
	}

	public List<String> getDefendersLeftList() {
		return _defendersLeftList;
	}

	public void setDefendersLeftList(List<String> defendersLeftList) {
		_defendersLeftList = defendersLeftList;
	}
	
	public List<String> getDefendersRightList() {
		return _defendersRightList;
	}

	public void setDefendersRightList(List<String> defendersRightList) {
		_defendersRightList = defendersRightList;
	}

	public List<String> getAttackersLeftList() {
		return _attackersLeftList;
	}

	public void setAttackersLeftList(List<String> attackersLeftList) {
		_attackersLeftList = attackersLeftList;
	}

	public List<String> getAttackersCenterList() {
		return _attackersCenterList;
	}

	public void setAttackersCenterList(List<String> attackersCenterList) {
		_attackersCenterList = attackersCenterList;
	}
	
	public List<String> getAttackersRightList() {
		return _attackersRightList;
	}

	public void setAttackersRightList(List<String> attackersRightList) {
		_attackersRightList = attackersRightList;
	}
	
	public List<String> getOthersList() {
		return _othersList;
	}

	public void setOthersList(List<String> othersList) {
		_othersList = othersList;
	}
	
	public List<List<String>> getComposition() {
		// Always seven entries, in the order goalies, left and right defenders, left, center and
		// right attackers, others. Left and center attackers sit at indexes 3 and 4 here, the
		// reverse of what the list constructor reads, so passing this result back into that
		// constructor swaps them.
		List<List<String>> compositionList = new ArrayList<List<String>>();
		compositionList.add(getGoaliesList());
		compositionList.add(getDefendersLeftList());
		compositionList.add(getDefendersRightList());
		compositionList.add(getAttackersLeftList());
		compositionList.add(getAttackersCenterList());
		compositionList.add(getAttackersRightList());
		compositionList.add(getOthersList());
		return compositionList;
	}
}
