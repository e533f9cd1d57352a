package com.valbelia.command;

import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * The phone's standard offset from GMT as "+08:00" / "-03:30" (daylight time is sent apart, in
     * the time packet's seconds).
     */
    public static String getCurrentTimeZone() {
        int minutes = TimeZone.getDefault().getRawOffset() / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }
}
