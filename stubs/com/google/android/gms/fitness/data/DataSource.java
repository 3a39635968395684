// Stand-in for a Google Fit data source: the app and stream that a data set comes from.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;

    private final DataType dataType;

    private DataSource(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static class Builder {
        private DataType dataType;

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public Builder setAppPackageName(Context context) {
            return this;
        }

        public Builder setDataType(DataType type) {
            dataType = type;
            return this;
        }

        public Builder setStreamName(String name) {
            return this;
        }

        public Builder setName(String name) {
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        /**
         * Name, stream, package and type are ignored; Google Fit's build also throws without a
         * data type or type.
         */
        public DataSource build() {
            return new DataSource(dataType);
        }
    }
}
