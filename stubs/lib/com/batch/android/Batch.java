/*
 * Stand-in for the Batch push SDK (not served by any registry): the user's region, language and
 * identifier and the tracked events are kept in memory; nothing is sent.
 */
package com.batch.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Batch {

    private Batch() {
    }

    public static final class User {

        private static String region;
        private static String language;
        private static String identifier;
        private static final List<String> events = Collections.synchronizedList(new ArrayList<>());

        private User() {
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static void trackEvent(String event) {
            events.add(event);
        }

        public static String getRegion() {
            return region;
        }

        public static String getLanguage() {
            return language;
        }

        public static String getIdentifier() {
            return identifier;
        }

        public static List<String> getTrackedEvents() {
            return new ArrayList<>(events);
        }
    }

    /** Changes of the user's data, applied together by save(). */
    public static final class BatchUserDataEditor {
        private String region = User.region;
        private String language = User.language;
        private String identifier = User.identifier;

        public BatchUserDataEditor setRegion(String region) {
            this.region = region;
            return this;
        }

        public BatchUserDataEditor setLanguage(String language) {
            this.language = language;
            return this;
        }

        public BatchUserDataEditor setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public void save() {
            User.region = region;
            User.language = language;
            User.identifier = identifier;
        }
    }
}
