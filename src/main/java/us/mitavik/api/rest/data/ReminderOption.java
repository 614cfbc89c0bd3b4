/*
 * Describes one reminder by id, name and description, with the ways it can be sent, and offers a
 * comparator that orders options by displayOrder.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A reminder the account can have sent, with the ways it is sent.
 */
public class ReminderOption {
	private int optionId;
	private String name = null;
	private String description = null;
	private int displayOrder;
	private ArrayList<UserOption> userOptions = null;

	public int getOptionId() { return optionId; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public ArrayList<UserOption> getUserOptions() { return userOptions; }

	public static Comparator<ReminderOption> SORT_BY_DISPLAY_ORDER = new Comparator<ReminderOption>() {
		@Override
		public int compare(ReminderOption one, ReminderOption other) {
			// Subtracts the two orders: 1 and 3 give -2, which is negative, so one sorts ahead of
			// other.
			return one.displayOrder - other.displayOrder;
		}
	};
}
