/*
 * Holds one validity flag, false on construction until setValid changes it.
 */
package us.mitavik.api.rest.data;

/**
 * An off-street parking ticket.
 */
public class EvalRecord {
	private boolean valid;

	public boolean isValid() { return valid; }
	public void setValid(boolean value) { valid = value; }
}
