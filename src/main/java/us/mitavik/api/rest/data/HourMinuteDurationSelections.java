package us.mitavik.api.rest.data;

/**
 * A duration offered for selection.
 */
public class HourMinuteDurationSelections {
	private int hour;
	private int[] minutes;

	public int getHour() { return hour; }
	public int[] getMinutes() { return minutes; }
}
