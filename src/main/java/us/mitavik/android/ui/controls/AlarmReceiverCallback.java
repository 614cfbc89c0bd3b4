package us.mitavik.android.ui.controls;

import android.content.Intent;

/**
 * Called when a parking session's reminder alarm (or its push counterpart) arrives, so the
 * sessions screen can react to it.
 */
public interface AlarmReceiverCallback {
	void onAlarmReceived(Intent intent, int parkingActionId);
}
