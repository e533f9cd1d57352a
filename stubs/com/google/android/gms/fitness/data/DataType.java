package com.google.android.gms.fitness.data;

/**
 * Stand-in for DataType of the Google Fit client library: the types the app writes. getScopeName
 * (stand-in only) names the Fit scope that covers the type.
 */
public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", "activity");
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", "activity");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", "location");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", "body");
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", "body");
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", "body");

    private final String name;
    private final String scopeName;

    private DataType(String name, String scopeName) {
        this.name = name;
        this.scopeName = scopeName;
    }

    public String getScopeName() {
        return scopeName;
    }
}
