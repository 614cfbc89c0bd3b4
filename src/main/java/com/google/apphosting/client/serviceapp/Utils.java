package com.google.apphosting.client.serviceapp;

import com.google.appengine.api.appidentity.AppIdentityServiceFactory;
import com.google.appengine.api.utils.SystemProperty;
import com.google.appengine.repackaged.org.joda.time.Instant;
import com.google.apphosting.api.ApiProxy;

public class Utils {

    private Utils(){}

    /**
     * Returns true if this is being run in a development environment.
     */
    public static boolean isDevelopmentEnvironment() {
        return SystemProperty.environment.value() == SystemProperty.Environment.Value.Development;
    }

    /**
     * Get the time remaining before the RPC deadline.
     *
     * @param clock The clock used to read the current time.
     * @param deadline The time the RPC will miss its deadline, or null if there is no deadline.
     * @return The seconds remaining before the deadline, or null
     */
    public static Double getRemainingDeadlineInSeconds(Clock clock, Instant deadline) {
        // No deadline yields null rather than an infinite or zero value.
        if (deadline == null) {
            return null;
        }
        // The result is not clamped, so a passed deadline gives a negative value. For example, a
        // deadline at 5000 ms and a now of 3500 ms give 1.5.
        return ((double) (deadline.getMillis() - clock.now().getMillis()) / 1000.0);
    }

    /**
     * Get the {@link String} hosted project id.
     *
     * @return The hosted project id.
     */
    public static String getHostedProjectId() {
        // Only the id part of the parsed full app id is returned.
        return AppIdentityServiceFactory.getAppIdentityService().parseFullAppId(ApiProxy.getCurrentEnvironment().getAppId()).getId();
    }
}
