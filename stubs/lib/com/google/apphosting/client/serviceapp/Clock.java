// Library stand-in: the App Engine service-app clock that Utils reads (not in appengine-api-1.0-sdk).
package com.google.apphosting.client.serviceapp;

import com.google.appengine.repackaged.org.joda.time.Instant;

public interface Clock {
    Instant now();
}
