package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for HistoryClient of the Google Fit client library. It keeps the account's history
 * in memory: inserts add the points; an update first drops the stored points of the same type
 * inside its interval. getStoredDataPoints (stand-in only) reads the history back.
 */
public class HistoryClient {

    private static final List<DataPoint> history = new ArrayList<>();

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (history) {
            history.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updateData(DataUpdateRequest request) {
        DataSet dataSet = request.getDataSet();
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        synchronized (history) {
            for (int i = history.size() - 1; i >= 0; i--) {
                DataPoint p = history.get(i);
                if (p.getDataType() == dataSet.getDataType()
                        && p.getStartTime(TimeUnit.MILLISECONDS) >= start && p.getEndTime(TimeUnit.MILLISECONDS) <= end) {
                    history.remove(i);
                }
            }
            history.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    public static List<DataPoint> getStoredDataPoints() {
        synchronized (history) {
            return new ArrayList<>(history);
        }
    }
}
