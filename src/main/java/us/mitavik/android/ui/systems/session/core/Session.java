package us.mitavik.android.ui.systems.session.core;

import us.mitavik.android.ui.screens.base.BaseActivity;

/**
 * Base session with timeouts in seconds, both 0 by default, and no-op lifecycle hooks. The
 * activity is transient, so Java serialization leaves it out.
 */
public class Session {

	/** Flag to indicate whether a warning has occurred. */
	private boolean warned = false;
	/** The number of seconds this session is allowed to be active. */
	private int timeoutSeconds = 0;
	/** The number of seconds before a timeout warning is displayed. */
	private int warnSeconds = 0;
	/** The activity associated with this session. */
	private transient BaseActivity activity = null;

	/**
	 * Whether the session has been warned.
	 * 
	 * @return True if a warning has occurred. False otherwise.
	 */
	public boolean wasWarned() {
		return warned;
	}

	/**
	 * Sets whether a warning has occurred.
	 * 
	 * @param warned True if a warning has occurred. False otherwise.
	 */
	public void setWarned(boolean warned) {
		this.warned = warned;
	}

	/**
	 * Gets the number of seconds allowed for this session.
	 * 
	 * @return The number of seconds allowed for this session.
	 */
	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	/**
	 * Sets the number of seconds allowed for this session.
	 * 
	 * @param timeoutSeconds The number of seconds allowed for this session.
	 */
	public void setTimeoutSeconds(int timeoutSeconds) {
		// Subclasses pair this with a smaller warn value, e.g. 150 for timeout and 120 for warn.
		this.timeoutSeconds = timeoutSeconds;
	}

	/**
	 * Gets the number of seconds before a timeout warning is displayed.
	 * 
	 * @return The number of seconds before a timeout warning is displayed.
	 */
	public int getWarnSeconds() {
		return warnSeconds;
	}

	/**
	 * Sets the number of seconds before a timeout warning is displayed.
	 * 
	 * @param warnSeconds The number of seconds before a timeout warning is displayed.
	 */
	public void setWarnSeconds(int warnSeconds) {
		this.warnSeconds = warnSeconds;
	}

	/**
	 * Gets the activity associated with this session.
	 * 
	 * @return The activity associated with this session.
	 */
	public BaseActivity getActivity() {
		return activity;
	}

	/**
	 * Sets the activity associated with this session.
	 * 
	 * @param activity The activity associated with this session.
	 */
	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Allow sessions that extend this base class to be cleared on app timeout.
	 * 
	 * @return Whether to allow this session to be cleared.
	 */
	public boolean allowsTimeout() {
		// Base sessions are never cleared on timeout unless a subclass overrides this.
		return false;
	}

	/**
	 * Tells the session that is has begun.
	 */
	public void onStart() {
	}

	/**
	 * Tells the session that it has been warned of a timeout.
	 */
	public void onWarn() {
	}

	/**
	 * Tells the session that is has timed out.
	 */
	public void onTimeout() {
	}

	/**
	 * Tells the session to end.
	 */
	public void onFinish() {
	}

	/**
	 * Tells the session to abort.
	 */
	public void onAbort() {
	}

}
