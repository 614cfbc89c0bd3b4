/*
 * Read-only apart from the abbreviation. The states list is null until filled in, so callers must
 * check it before iterating.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;

/**
 * A country with its states.
 */
public class Country {
	private int id;
	private String name = null;
	private String abbr = null;
	private ArrayList<State> states = null;

	public int getId() { return id; }
	public String getName() { return name; }
	public String getAbbr() { return abbr; }
	public void setAbbr(String value) { abbr = value; }
	public ArrayList<State> getStates() { return states; }
}
