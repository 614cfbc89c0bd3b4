// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK session's inactivity timer.
package com.pelvinex.checkout.j;

import android.content.Context;

public class SessionManager extends SubscriberManager {
    private static SessionManager instance;
    private boolean paused;

    public static synchronized boolean isActive() { return instance != null; }
    public static synchronized SessionManager getInstance() { return instance; }

    public static synchronized SessionManager create(Context context) {
        instance = new SessionManager();
        return instance;
    }

    public static synchronized void endSession() { instance = null; }
    public void pause() { paused = true; }
    public void resume() { paused = false; }
    public void resetTimer() { }
}
