// Stand-in for a Google Fit read request: the data types and the time range to read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataType> types;
    private final long startMs;
    private final long endMs;

    private DataReadRequest(Builder b) {
        types = b.types;
        startMs = b.startMs;
        endMs = b.endMs;
    }

    public static class Builder {
        private final List<DataType> types = new ArrayList<>();
        private long startMs;
        private long endMs;

        public Builder read(DataType type) {
            types.add(type);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMs = unit.toMillis(start);
            endMs = unit.toMillis(end);
            return this;
        }

        /**
         * Google Fit's build throws IllegalStateException without a valid time range or any data
         * type to read; this stub checks nothing.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
