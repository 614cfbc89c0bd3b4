package us.mitavik.api.rest.data;

/**
 * One way of sending a reminder, and whether it is on.
 */
public class UserOption {
	private String method = null;
	private boolean active;

	public String getMethod() { return method; }
	public boolean isActive() { return active; }
	public void setActive(boolean value) { active = value; }
}
