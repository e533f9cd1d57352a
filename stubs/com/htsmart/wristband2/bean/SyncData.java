// Stand-in for the records the htsmart wristband2 SDK hands over when it syncs a FitCloud watch
// (the SDK is served by no registry). Times are epoch milliseconds.
package com.htsmart.wristband2.bean;

import java.util.ArrayList;
import java.util.List;

public class SyncData {

    /** Steps walked in the hour that starts at time; distance in km, calories in kcal. */
    public static class Step {
        public final long time; public final int step; public final float distance; public final float calories;

        public Step(long time, int step, float distance, float calories) {
            this.time = time; this.step = step; this.distance = distance; this.calories = calories;
        }
    }

    /** The sleep state that starts at time: 1 deep, 2 light, 3 awake. */
    public static class Sleep {
        public final long time; public final int status;

        public Sleep(long time, int status) {
            this.time = time; this.status = status;
        }
    }

    /** One measurement at time: heart rate, SpO2 or temperature (value), blood pressure (value/value2). */
    public static class Measure {
        public final long time; public final float value; public final float value2;

        public Measure(long time, float value, float value2) {
            this.time = time; this.value = value; this.value2 = value2;
        }
    }

    /** A workout; duration in seconds, distance in km, calories in kcal. */
    public static class Sport {
        public final long startTime; public final int sportType; public final int duration;
        public final int steps; public final float distance; public final float calories;

        public Sport(long startTime, int sportType, int duration, int steps, float distance, float calories) {
            this.startTime = startTime; this.sportType = sportType; this.duration = duration;
            this.steps = steps; this.distance = distance; this.calories = calories;
        }
    }

    public final List<Step> steps = new ArrayList<>();
    public final List<Sleep> sleeps = new ArrayList<>();
    public final List<Measure> heartRates = new ArrayList<>();
    public final List<Measure> bloodPressures = new ArrayList<>();
    public final List<Measure> oxygens = new ArrayList<>();
    public final List<Measure> temperatures = new ArrayList<>();
    public final List<Sport> sports = new ArrayList<>();
}
