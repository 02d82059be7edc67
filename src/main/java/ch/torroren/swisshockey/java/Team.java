package ch.torroren.swisshockey.java;

import android.graphics.drawable.Drawable;

//Classe che contiene il singolo nome di una squadra e il relativo logo.
public class Team {
	public String _name;
	public Drawable _logo;
	
	/**
	 * The name is kept exactly as given, including any surrounding spaces.
	 */
	public Team(String name, Drawable logo) {
		_name = name;
		_logo = logo;
	}
	
	public String getName() {
		return _name;
	}
	
	public Drawable getLogo() {
		return _logo;
	}
}
