/* Stand-in for the Facebook SDK's ProfileTracker: told of each change of the current Profile while tracking. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    private static final List<ProfileTracker> TRACKING = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * A new tracker hears nothing until startTracking is called, unlike the Facebook SDK, whose
     * constructor starts tracking.
     */
    public void startTracking() {
        synchronized (TRACKING) {
            if (!TRACKING.contains(this)) {
                TRACKING.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (TRACKING) {
            TRACKING.remove(this);
        }
    }

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> trackers;
        synchronized (TRACKING) {
            trackers = new ArrayList<>(TRACKING);
        }
        for (ProfileTracker tracker : trackers) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
