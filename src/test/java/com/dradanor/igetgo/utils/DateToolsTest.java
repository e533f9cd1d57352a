package com.dradanor.igetgo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The date rules the detail screens step through and the sync code files records under.
 */
public class DateToolsTest {

    /** A week runs Sunday to Saturday; the screens label it from its start and step by whole weeks. */
    @Test
    public void weekBoundsAndSteps() throws Exception {
        // Wednesday 2024-01-31: its week crosses into February.
        assertEquals("2024-01-28", DateTools.getWeekStartStr("2024-01-31"));
        assertEquals("2024-02-03", DateTools.getWeekEndStr("2024-01-31"));
        // The start of a week is its own start; Saturday still belongs to it.
        assertEquals("2024-01-28", DateTools.getWeekStartStr("2024-01-28"));
        assertEquals("2024-01-28", DateTools.getWeekStartStr("2024-02-03"));
        // Across the year end.
        assertEquals("2024-12-29", DateTools.getWeekStartStr("2025-01-02"));
        assertEquals("2025-01-04", DateTools.getWeekEndStr("2024-12-29"));
        assertEquals("2024-12-22", DateTools.getPreviousWeekStr("2025-01-02"));
        assertEquals("2025-01-05", DateTools.getNextWeekStr("2025-01-02"));
        // The weekday is a 1-based index into main_date_week_arr: the week start is 1, its end 7,
        // as WeightDetailsPresenter files a day's weight into slot getWeek - 1 of the shown week.
        assertEquals(1, DateTools.getWeek(DateTools.parseDate("2024-01-28")));
        assertEquals(4, DateTools.getWeek(DateTools.parseDate("2024-01-31")));
        assertEquals(7, DateTools.getWeek(DateTools.parseDate("2024-02-03")));
        // "Next" is refused once the next period starts after today (SleepDetailsPresenter).
        String today = DateTools.currentDate();
        assertTrue(DateTools.isAfter(DateTools.parseDate(DateTools.getNextWeekStr(today)), DateTools.parseDate(today)));
        assertFalse(DateTools.isAfter(DateTools.parseDate(DateTools.getNextWeekStr(DateTools.getPreviousWeekStr(today))),
                DateTools.parseDate(today)));
    }

    /** The week number the sync stores as DateWeek must be the one the week queries ask for. */
    @Test
    public void weekOfYearIsTheSameAcrossTheShownWeek() {
        String start = DateTools.getWeekStartStr("2024-05-15");
        int week = Utils.getYearToWeek(start);
        String day = start;
        for (int i = 0; i < 7; i++) {
            assertEquals(day, week, Utils.getYearToWeek(day));
            day = Utils.getAddDay(day);
        }
        assertEquals(week + 1, Utils.getYearToWeek(day));
        // The week holding January 1 is week 1, also on its December days.
        assertEquals(1, Utils.getYearToWeek("2024-12-29"));
        assertEquals(1, Utils.getYearToWeek("2025-01-04"));
        assertEquals(2, Utils.getYearToWeek("2025-01-05"));
    }

    @Test
    public void monthsYearsAndDaySteps() {
        assertEquals("2024-02-01", DateTools.getMonthStartDay("2024-02-29"));
        assertEquals("2023-12-01", DateTools.getPreviousMonthStr("2024-01-31"));
        assertEquals("2025-01-01", DateTools.getNextMonthStr("2024-12-15"));
        assertEquals("2023-01-01", DateTools.getPreviousYearStr("2024-06-30"));
        assertEquals("2025-01-01", DateTools.getNextYearStr("2024-06-30"));
        assertEquals(29, DateTools.getMonthLastDay(2024, 2));
        assertEquals(28, DateTools.getMonthLastDay(2023, 2));
        assertEquals(31, DateTools.getMonthLastDay(2024, 12));
        assertEquals(30, DateTools.getMonthLastDay(2024, 4));

        assertEquals("2024-03-01", Utils.getAddDay("2024-02-29"));
        assertEquals("2025-01-01", Utils.getAddDay("2024-12-31"));
        assertEquals("2024-02-29", Utils.getSubtractDay("2024-03-01"));
        assertEquals("2023-12-31", Utils.getSubtractDay("2024-01-01"));
        // The 2503 sleep night starts on the previous day (TodayPresenter, SleepDetailsPresenter).
        assertEquals("2023-12-31", DateTools.arrangeDate(DateTools.getPreDay(2024, 1, 1)));
        // Calendar picks come back unpadded.
        assertEquals("2024-03-05", DateTools.arrangeDate("2024-3-5"));
    }

    /** Workout lengths: minutes for the lists, seconds for totals and upload. */
    @Test
    public void spansAndTimestamps() throws Exception {
        long start = DateTools.parseDatetime("2024-05-15 07:00:00").getTime();
        String s = String.valueOf(start);
        String e = String.valueOf(start + (135 * 60 + 59) * 1000L);
        assertEquals(135, DateTools.getTwoTimeStampSpace(s, e));
        assertEquals(135 * 60 + 59, DateTools.getTwoTimeStampSpaceS(s, e));

        // UploadRequestUtil: end = start + sportTime seconds, through getMillon and parseDatetime.
        String end = DateTools.getMillon(DateTools.parseDatetime("2024-05-15 07:00:00").getTime() + 600 * 1000);
        assertEquals("2024-05-15 07:10:00", end);
        assertEquals(DateTools.getSecondTimestampTwo(DateTools.parseDatetime("2024-05-15 07:00:00")) + 600,
                DateTools.getSecondTimestampTwo(DateTools.parseDatetime(end)));
        assertEquals("2024-05-15 07:00:00", DateTools.conventDate(s));
        assertEquals(s, DateTools.dateToStamp("2024-05-15 07:00:00"));
        assertTrue(DateTools.isEqual(DateTools.getDate(s + ""), DateTools.parseDatetime("2024-05-15 07:00:00")));
        assertEquals(null, DateTools.strToDate("2024-05-15"));

        // Sleep totals in seconds read "H:MM"; the screens put their hour unit in place of ':'.
        assertEquals("7:30", DateTools.secToTime(27000));
        assertEquals("1:01", DateTools.secToTime(3660));
    }
}
