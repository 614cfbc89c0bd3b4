/*
 * Bean for one notification with its id, display order, message, app operation, display type, zone
 * code, maximum display count and next action, plus a comparator that orders notifications by
 * display order.
 */
package us.mitavik.api.rest.data;

import java.util.Comparator;

public class Notification extends RestData {
	private int notificationId;
	private int displayOrder;
	private String message;
	private String appOperation;
	private String notificationDisplayType;
	/**
	 * The zone code is an int here, whereas FavoriteZone keeps its internal zone code as a String.
	 */
	private int internalZoneCode;
	private int maxDisplayCount;
	private String nextAction;
	
	public int getNotificationId() { return notificationId; }
	public void setNotificationId(int value) { notificationId = value; }
	public int getDisplayOrder() { return displayOrder; }
	public void setDisplayOrder(int value) { displayOrder = value; }
	public String getMessage() { return message; }
	public void setMessage(String value) { message = value; }
	public String getAppOperation() { return appOperation; }
	public void setAppOperation(String value) { appOperation = value; }
	public String getNotificationDisplayType() { return notificationDisplayType; }
	public void setNotificationDisplayType(String value) { notificationDisplayType = value; }
	public int getInternalZoneCode() { return internalZoneCode; }
	public void setInternalZoneCode(int value) { internalZoneCode = value; }
	public int getMaxDisplayCount() { return maxDisplayCount; }
	public void setMaxDisplayCount(int value) { maxDisplayCount = value; }
	public String getNextAction() { return nextAction; }
	public void setNextAction(String value) { nextAction = value; }
	
	/**
	 * Sorts ascending by displayOrder through subtraction: orders 2 and 5 give -3, so order 2
	 * comes first; equal orders give 0.
	 */
	public static Comparator<Notification> SORT_BY_DISPLAY_ORDER = new Comparator<Notification>() {
		@Override
		public int compare(Notification one, Notification other) {
			return one.displayOrder - other.displayOrder;
		}
	};
}
