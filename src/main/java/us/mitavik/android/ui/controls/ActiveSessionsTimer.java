package us.mitavik.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

/**
 * Clock of a parking session: counts down to the session's end, or up from its start for
 * start-stop sessions, as h:mm:ss. While updating actively it refreshes itself every second.
 */
public class ActiveSessionsTimer extends TextView {

	private Date target = null;
	private boolean countdown = true;
	private boolean active = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			updateControl();
			if (active) postDelayed(this, 1000);
		}
	};

	public ActiveSessionsTimer(Context context) {
		super(context);
	}

	public ActiveSessionsTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountdown(Date end) {
		target = end;
		countdown = true;
		updateControl();
	}

	public void setCountup(Date start) {
		target = start;
		countdown = false;
		updateControl();
	}

	public void updateActively(boolean active) {
		this.active = active;
		removeCallbacks(tick);
		if (active) post(tick);
	}

	/** True when a countdown has reached its end. */
	public boolean isShowingExpired() {
		return countdown && target != null && target.getTime() <= System.currentTimeMillis();
	}

	public void updateControl() {
		if (target == null) {
			setText("");
			return;
		}
		long ms = countdown ? target.getTime() - System.currentTimeMillis() : System.currentTimeMillis() - target.getTime();
		long s = Math.max(0, ms / 1000);
		setText(String.format(java.util.Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
