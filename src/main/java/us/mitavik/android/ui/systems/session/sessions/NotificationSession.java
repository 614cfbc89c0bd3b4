package us.mitavik.android.ui.systems.session.sessions;

import us.mitavik.android.ui.systems.session.core.Session;

/**
 * Holds notification details: an action, a related DB id and optional alert text.
 * NOTIFICATION_TEXT takes a minute count, e.g. 15 gives "Parking expires in 15 minutes".
 */
public class NotificationSession extends Session {

	/** Key for the alarm minutes. **/
	public static final transient String ALARM_MINUTES = "AlarmMinutes";

	/** Format of the notification text. **/
	public static final transient String NOTIFICATION_TEXT = "Parking expires in %d minutes";

	/** Key for the alarm text. **/
	public static final transient String ALARM_TEXT_APP_RUNNING = "AlarmText";

	/** Key for the session id of an alarm. **/
	public static final transient String SESSIONID_ALARM = "SessionIdAlarm";

	/** Notification action for active sessions. **/
	public static final transient String ACTION_ACTIVESESSIONS = "ActiveSessions";

	/** Notification action for parking history. **/
	public static final transient String ACTION_PARKINGHISTORY = "ParkingHistory";

	/** Text for parking that ended. **/
	public static final transient String PARKING_ENDED = "Parking Ended";

	/** Text for parking that was started. **/
	public static final transient String PARKING_STARTED = "Parking Started";

	/** The notification action type. */
	public String action = NotificationSession.ACTION_ACTIVESESSIONS;

	/** Any DB id related to the notification. */
	public int parkingActionId = 0;

	/** Optional alert text for the notification. **/
	public String alarmAlertText = null;

	/**
	 * Notification sessions are never cleared on timeout.
	 */
	@Override
	public boolean allowsTimeout() {
		return false;
	}

}
