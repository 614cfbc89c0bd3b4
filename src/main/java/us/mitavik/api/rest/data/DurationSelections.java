/*
 * Holds duration choices: a list of hour-minute selections, a list of day counts, flags telling
 * which kinds are present, and a selection type kept as a String.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;

public class DurationSelections {
	private boolean hasDaySelections;
	
	private boolean hasHourMinuteSelections;
	
	private ArrayList<HourMinuteDurationSelections> hourMinuteDurationSelections = null;
	
	private ArrayList<Integer> dayDurationSelections = null;
	
	private String selectionType;
	
	public boolean hasHourMinuteSelections() { return hasHourMinuteSelections; }
	public boolean hasDaySelections() { return hasDaySelections; }
	public ArrayList<HourMinuteDurationSelections> getHourMinuteDurationSelections() { return hourMinuteDurationSelections; }
	public void HourMinuteDurationSelections(ArrayList<HourMinuteDurationSelections> value) { hourMinuteDurationSelections = value; }
	public ArrayList<Integer> getDayDurationSelections() { return dayDurationSelections; }
	public void setDayDurationSelections(ArrayList<Integer> value) { dayDurationSelections = value; }
	public String getSelectionType() { return selectionType; }
	/**
	 * Stores the enum constant's name, so getSelectionType returns text such as "ShowHoursOnly"; a
	 * null type throws NullPointerException.
	 */
	public void setSelectionType(SelectionType type) { this.selectionType = type.toString(); }
	
	public enum SelectionType
	{
		ShowBoth, ShowMinutesOnly, ShowHoursOnly
	}
}
