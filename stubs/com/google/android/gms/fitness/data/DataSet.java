package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DataSet of the Google Fit client library: the points of one source.
 */
public final class DataSet {

    private final DataSource source;
    private final List<DataPoint> points;

    private DataSet(DataSource source, List<DataPoint> points) {
        this.source = source;
        this.points = points;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataType getDataType() {
        return source.getDataType();
    }

    public List<DataPoint> getDataPoints() {
        return points;
    }

    public static final class Builder {

        private final DataSource source;
        private final List<DataPoint> points = new ArrayList<>();

        private Builder(DataSource source) {
            this.source = source;
        }

        /**
         * Accepts a point of any source here, while the Fit library's add throws when the point's
         * data source does not match the set's.
         */
        public Builder add(DataPoint dataPoint) {
            points.add(dataPoint);
            return this;
        }

        public DataSet build() {
            return new DataSet(source, points);
        }
    }
}
