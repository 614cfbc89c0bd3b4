/*
 * Holds a parking time as one total count of minutes, zero by default.
 */
package us.mitavik.api.rest.data;

/**
 * A parking time.
 */
public class ParkingTimeInformation {
	private int totalMinutes;

	public int getTotalMinutes() { return totalMinutes; }
}
