package com.dradanor.igetgo.utils;

import java.util.Date;
import java.util.TimeZone;

public class UtilTimeZone {

    /** True when daylight saving time is in effect now in timeZone. */
    public static boolean isDaylightTime(TimeZone timeZone) {
        return timeZone.inDaylightTime(new Date());
    }
}
