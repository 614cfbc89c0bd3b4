package us.mitavik.api.rest.data;

/**
 * Gated-parking state of the account.
 */
public class AmanoRecord {
	private boolean parked;

	public boolean isParked() { return parked; }
}
