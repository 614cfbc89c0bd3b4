package us.mitavik.api.rest.data;

/**
 * The chosen state of one way of sending a reminder.
 */
public class ReminderValueSettings {
	private int optionId;
	private String method = null;
	private boolean active;

	public void setOptionId(int value) { optionId = value; }
	public void setMethod(String value) { method = value; }
	public void setActive(boolean value) { active = value; }
}
