/*
 * Holds a state's name and abbreviation; only the abbreviation has a setter.
 */
package us.mitavik.api.rest.data;

/**
 * A state of a country.
 */
public class State {
	private String name = null;
	private String abbr = null;

	public String getName() { return name; }
	public String getAbbr() { return abbr; }
	public void setAbbr(String value) { abbr = value; }
}
