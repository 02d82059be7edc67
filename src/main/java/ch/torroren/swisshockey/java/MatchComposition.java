/*
 * Pairs the line-up of the internal team with that of the external team; both are set once in the
 * constructor and only read afterwards.
 */
package ch.torroren.swisshockey.java;

public class MatchComposition {
	private TeamComposition _internalTeamComposition;
	private TeamComposition _externalTeamComposition;
	
	public MatchComposition(TeamComposition internalTeamComposition, TeamComposition externalTeamComposition) {
		_internalTeamComposition = internalTeamComposition;
		_externalTeamComposition = externalTeamComposition;
	}
	
	public TeamComposition getInternalTeamComposition() {
		return _internalTeamComposition;
	}

	public TeamComposition getExternalTeamComposition() {
		return _externalTeamComposition;
	}
}
