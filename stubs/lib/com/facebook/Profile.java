/*
 * Stand-in for the Facebook SDK's Profile: the signed-in Facebook user, set by the stand-in
 * LoginManager when a test sets a sign-in result; none otherwise.
 */
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        ProfileTracker.notifyChanged(old, profile);
    }
}
