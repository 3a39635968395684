// Stand-in for a Google Fit session: a named activity over a time span.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {
    private final String name;
    private final String identifier;
    private final String activity;
    private final long startMs;
    private final long endMs;

    private Session(Builder b) {
        name = b.name;
        identifier = b.identifier;
        activity = b.activity;
        startMs = b.startMs;
        endMs = b.endMs;
    }

    public static class Builder {
        private String name;
        private String identifier;
        private String activity;
        private long startMs;
        private long endMs;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            startMs = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            endMs = unit.toMillis(time);
            return this;
        }

        /**
         * No checks: Google Fit's build throws IllegalStateException when no start time was set,
         * while this stub builds any session.
         */
        public Session build() {
            return new Session(this);
        }
    }
}
