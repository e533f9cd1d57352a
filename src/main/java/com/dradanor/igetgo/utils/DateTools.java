package com.dradanor.igetgo.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Dates travel as "yyyy-MM-dd" text and date-times as "yyyy-MM-dd HH:mm:ss";
 * timestamps as epoch milliseconds, often as text.
 * A week runs Sunday to Saturday, the same week Utils.getYearToWeek counts, so getWeek gives
 * 1 for Sunday and 7 for Saturday (the order of main_date_week_arr).
 */
public class DateTools {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long millis() {
        return System.currentTimeMillis();
    }

    public static long seconds() {
        return millis() / 1000;
    }

    public static Date now() {
        return new Date();
    }

    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern).format(now());
    }

    public static String currentDate() {
        return getCurDateStr(DATE_PATTERN);
    }

    public static String currentDatetime() {
        return getCurDateStr(DATETIME_PATTERN);
    }

    /** "2019-3-5" → "2019-03-05"; text that is not a date comes back unchanged. */
    public static String arrangeDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        try {
            return sdf.format(sdf.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static Date parseDate(String date) throws ParseException {
        return new SimpleDateFormat(DATE_PATTERN).parse(date);
    }

    /** "yyyy-MM-dd HH:mm:ss", or epoch milliseconds as the MTK2502 workout tables keep them. */
    public static Date parseDatetime(String datetime) throws ParseException {
        if (datetime.matches("\\d+")) return new Date(Long.parseLong(datetime));
        return new SimpleDateFormat(DATETIME_PATTERN).parse(datetime);
    }

    /** Parses with the given pattern; null when the text does not fit it. */
    public static Date str2Date(String str, String pattern) {
        return new SimpleDateFormat(pattern).parse(str, new ParsePosition(0));
    }

    public static Date StringToDate(String str, String pattern) {
        return str2Date(str, pattern);
    }

    /** "yyyy-MM-dd HH:mm:ss" text to a Date; null when it does not parse. */
    public static Date strToDate(String datetime) {
        return str2Date(datetime, DATETIME_PATTERN);
    }

    public static String date2Str(Date date) {
        return new SimpleDateFormat(DATETIME_PATTERN).format(date);
    }

    public static String formatTime(Date date) {
        return date2Str(date);
    }

    /** Epoch milliseconds to "yyyy-MM-dd". */
    public static String getDay(long millis) {
        return new SimpleDateFormat(DATE_PATTERN).format(new Date(millis));
    }

    /** Epoch milliseconds to "yyyy-MM-dd HH:mm:ss". */
    public static String getMillon(long millis) {
        return date2Str(new Date(millis));
    }

    /** Epoch milliseconds as text to "yyyy-MM-dd HH:mm:ss". */
    public static String conventDate(String millis) {
        return getMillon(Long.parseLong(millis));
    }

    public static String stampToDate(String millis) {
        return conventDate(millis);
    }

    public static String stampToDate(String millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }

    /** Epoch milliseconds as text to a Date, to the second. */
    public static Date getDate(String millis) throws ParseException {
        return parseDatetime(conventDate(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" to epoch milliseconds as text. */
    public static String dateToStamp(String datetime) throws ParseException {
        return String.valueOf(parseDatetime(datetime).getTime());
    }

    public static int getSecondTimestampTwo(Date date) {
        return (int) (date.getTime() / 1000);
    }

    /** Whole minutes between two epoch-millisecond texts. */
    public static long getTwoTimeStampSpace(String start, String end) {
        return getTwoTimeStampSpaceS(start, end) / 60;
    }

    /** Whole seconds between two epoch-millisecond texts. */
    public static long getTwoTimeStampSpaceS(String start, String end) {
        return (Long.parseLong(end) - Long.parseLong(start)) / 1000;
    }

    public static boolean isAfter(Date date, Date other) {
        return date.getTime() > other.getTime();
    }

    public static boolean isEqual(Date date, Date other) {
        return date.getTime() == other.getTime();
    }

    /** Seconds as "H:MM", e.g. 27000 → "7:30"; callers swap ":" for their hour unit. */
    public static String secToTime(int seconds) {
        int minutes = seconds / 60;
        int minute = minutes % 60;
        return minutes / 60 + ":" + (minute < 10 ? "0" + minute : "" + minute);
    }

    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /** Day of the week, 1 = Sunday … 7 = Saturday. */
    public static int getWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** Days in the month, month 1-12. */
    public static int getMonthLastDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The day before year-month-day (month 1-12) as "yyyy-MM-dd". */
    public static String getPreDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format(c);
    }

    /** The Sunday that starts the week of date. */
    public static String getWeekStartStr(String date) {
        return format(weekStart(date));
    }

    /** The Saturday that ends the week of date. */
    public static String getWeekEndStr(String date) {
        Calendar c = weekStart(date);
        c.add(Calendar.DAY_OF_MONTH, 6);
        return format(c);
    }

    /** The start of the week before the week of date. */
    public static String getPreviousWeekStr(String date) {
        Calendar c = weekStart(date);
        c.add(Calendar.DAY_OF_MONTH, -7);
        return format(c);
    }

    /** The start of the week after the week of date. */
    public static String getNextWeekStr(String date) {
        Calendar c = weekStart(date);
        c.add(Calendar.DAY_OF_MONTH, 7);
        return format(c);
    }

    /** The first day of the month of date. */
    public static String getMonthStartDay(String date) {
        return format(monthStart(date, 0));
    }

    public static String getPreviousMonthStr(String date) {
        return format(monthStart(date, -1));
    }

    public static String getNextMonthStr(String date) {
        return format(monthStart(date, 1));
    }

    /** January 1 of the year before date's. */
    public static String getPreviousYearStr(String date) {
        return (Integer.parseInt(date.split("-")[0].trim()) - 1) + "-01-01";
    }

    public static String getNextYearStr(String date) {
        return (Integer.parseInt(date.split("-")[0].trim()) + 1) + "-01-01";
    }

    private static Calendar toCalendar(String date) {
        String[] ymd = date.split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()) - 1,
                Integer.parseInt(ymd[2].trim().split(" ")[0]));
        return c;
    }

    private static Calendar weekStart(String date) {
        Calendar c = toCalendar(date);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return c;
    }

    private static Calendar monthStart(String date, int months) {
        Calendar c = toCalendar(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return c;
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat(DATE_PATTERN).format(c.getTime());
    }
}
