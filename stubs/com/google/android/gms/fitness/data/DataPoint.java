package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for DataPoint of the Google Fit client library: field values over an interval (or at
 * one instant, where start and end are the same).
 */
public final class DataPoint {

    private final DataType dataType;
    private final Map<Field, Value> values;
    private final long startMillis;
    private final long endMillis;

    private DataPoint(Builder builder) {
        dataType = builder.source.getDataType();
        values = builder.values;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataType getDataType() {
        return dataType;
    }

    public Value getValue(Field field) {
        return values.get(field);
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {

        private final DataSource source;
        private final Map<Field, Value> values = new HashMap<>();
        private long startMillis;
        private long endMillis;

        private Builder(DataSource source) {
            this.source = source;
        }

        public Builder setField(Field field, int value) {
            values.put(field, new Value(value));
            return this;
        }

        public Builder setField(Field field, float value) {
            values.put(field, new Value(value));
            return this;
        }

        /**
         * Times are kept here in whole milliseconds, so finer units are cut down: 1,500,000 ns
         * reads back from getStartTime as 1,000,000 ns, where the Fit library keeps nanoseconds.
         */
        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            startMillis = timeUnit.toMillis(startTime);
            endMillis = timeUnit.toMillis(endTime);
            return this;
        }

        public Builder setTimestamp(long timestamp, TimeUnit timeUnit) {
            return setTimeInterval(timestamp, timestamp, timeUnit);
        }

        public DataPoint build() {
            return new DataPoint(this);
        }
    }
}
