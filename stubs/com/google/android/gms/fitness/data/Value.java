package com.google.android.gms.fitness.data;

/**
 * Stand-in for Value of the Google Fit client library: one field's value in a DataPoint.
 */
public final class Value {

    private final Number value;

    Value(Number value) {
        this.value = value;
    }

    public int asInt() {
        return value.intValue();
    }

    public float asFloat() {
        return value.floatValue();
    }
}
