/*
 * Turns single values from the watch into Google Fit data points and writes them to the history
 * client of the account linked to the fitness options held here. GoogleFitActivity checks and
 * requests these permissions. insertStepData adds a step point for the hour ending now.
 * updateStepData and insertOrUpdateData replace the hour ending at a given time. Every write runs
 * asynchronously, and its outcome is only logged.
 */
package com.dradanor.igetgo.function.googleFit;

import android.app.Activity;

import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.tasks.Task;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Writes the watch's data to the Google Fit history of the signed-in account.
 * Steps, calories and distance are counts over the hour that ends at the given time; heart rate,
 * height and weight are readings at that time.
 */
public class GoogleFitHistory {

    private static final String TAG = "GoogleFitHistory";
    /**
     * One hour in milliseconds: the length of every delta interval and of every update window.
     */
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    private static GoogleFitHistory instance;

    /**
     * Write access for the six types written here. The same options back both the permission check
     * and the account behind each write, so a new type in dataSet needs a line here as well.
     */
    private final FitnessOptions fitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
            .build();

    private GoogleFitHistory() {
    }

    /**
     * Created lazily and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized GoogleFitHistory getInstance() {
        if (instance == null) {
            instance = new GoogleFitHistory();
        }
        return instance;
    }

    FitnessOptions getFitnessOptions() {
        return fitnessOptions;
    }

    /**
     * @return whether the user has let the app write its data types to Google Fit
     */
    public boolean hasPermissions(Activity activity) {
        return GoogleSignIn.hasPermissions(GoogleSignIn.getAccountForExtension(activity, fitnessOptions), fitnessOptions);
    }

    public void insertStepData(int step) {
        // Inserted rather than updated, for the hour ending at the time of the call.
        log("insert steps", getHistoryClient().insertData(dataSet(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, step, new Date())));
    }

    public void updateStepData(int step, Date date) {
        update(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, step, date);
    }

    /**
     * @param type 0 calories (kcal), 1 distance, 2 heart rate (bpm), 3 height (cm), 4 weight (kg)
     */
    public void insertOrUpdateData(int type, float value, Date date) {
        // Any other type number is ignored.
        switch (type) {
            case 0:
                update(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, value, date);
                break;
            case 1:
                update(DataType.TYPE_DISTANCE_DELTA, Field.FIELD_DISTANCE, value, date);
                break;
            case 2:
                update(DataType.TYPE_HEART_RATE_BPM, Field.FIELD_BPM, value, date);
                break;
            case 3:     // Google Fit keeps height in metres
                // Divided by 100, so 175 cm is stored as 1.75.
                update(DataType.TYPE_HEIGHT, Field.FIELD_HEIGHT, value / 100, date);
                break;
            case 4:
                update(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, value, date);
                break;
        }
    }

    /** Replaces what the history holds for this type in the hour up to date. */
    private void update(DataType dataType, Field field, float value, Date date) {
        // The window matches the point's own interval. A date of 14:00 replaces data between 13:00
        // and 14:00, and an instant reading stamped 14:00 falls at the window's end.
        DataUpdateRequest request = new DataUpdateRequest.Builder()
                .setDataSet(dataSet(dataType, field, value, date))
                .setTimeInterval(date.getTime() - HOUR, date.getTime(), TimeUnit.MILLISECONDS)
                .build();
        log("update " + field, getHistoryClient().updateData(request));
    }

    private DataSet dataSet(DataType dataType, Field field, float value, Date date) {
        // A raw source tagged with the app's package and the given type.
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(UIUtils.getContext())
                .setDataType(dataType)
                .setType(DataSource.TYPE_RAW)
                .build();
        DataPoint.Builder point = DataPoint.builder(dataSource);
        if (field == Field.FIELD_STEPS) {
            // Step counts use an integer field, so the value is truncated: 1234.9 becomes 1234.
            point.setField(field, (int) value);
        } else {
            point.setField(field, value);
        }
        long end = date.getTime();
        // The three counting types span the hour before date; heart rate, height and weight are
        // single instants.
        if (dataType == DataType.TYPE_STEP_COUNT_DELTA || dataType == DataType.TYPE_CALORIES_EXPENDED
                || dataType == DataType.TYPE_DISTANCE_DELTA) {
            point.setTimeInterval(end - HOUR, end, TimeUnit.MILLISECONDS);
        } else {
            point.setTimestamp(end, TimeUnit.MILLISECONDS);
        }
        return DataSet.builder(dataSource).add(point.build()).build();
    }

    private HistoryClient getHistoryClient() {
        // Looked up on every write, so it follows whichever account currently holds these options.
        GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(UIUtils.getContext(), fitnessOptions);
        return Fitness.getHistoryClient(UIUtils.getContext(), account);
    }

    private void log(String what, Task<Void> task) {
        // Failures are only logged; nothing is retried or reported back to the caller.
        task.addOnSuccessListener(v -> Slog.d(TAG, what + " ok"))
                .addOnFailureListener(e -> Slog.e(TAG + " " + what + " failed", e));
    }
}
