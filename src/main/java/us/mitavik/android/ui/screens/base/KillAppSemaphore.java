/*
 * Process-wide flag that is set and read through static methods; nothing here acts on it.
 */
package us.mitavik.android.ui.screens.base;

public class KillAppSemaphore {
	private static boolean killRequested = false;

	public static boolean isKillRequested() {
		return killRequested;
	}

	public static void setKillRequested(boolean killRequested) {
		KillAppSemaphore.killRequested = killRequested;
	}

}
