/*
 * Opens the calendar picker and checks that a day after today is refused while today's date is
 * handed back to the caller. A recursive view search finds day cells by their text, and the
 * children of the calendar's first child move between months.
 */
package com.dradanor.igetgo.function.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradanor.igetgo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    /**
     * Depth-first search from view for the first TextView whose text equals number; it returns
     * null when none matches, so a caller that clicks the result needs that number on screen.
     */
    private static TextView day(View view, String number) {
        if (view instanceof TextView && number.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = day(((ViewGroup) view).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickingADayReturnsItAndLaterDaysAreIgnored() {
        Calendar now = Calendar.getInstance();
        CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        View calendar = a.findViewById(R.id.calendar_oneCalendar);
        // a day of next month is after today
        ((ViewGroup) ((ViewGroup) calendar).getChildAt(0)).getChildAt(2).performClick();
        // The first "1" found in the next month is after today, so clicking it leaves the activity
        // open.
        day(calendar, "1").performClick();
        assertFalse(a.isFinishing());
        ((ViewGroup) ((ViewGroup) calendar).getChildAt(0)).getChildAt(0).performClick();

        // Picking today finishes the activity, with the chosen date in a bundle stored under
        // RESULT_CALENDAR in the result intent.
        day(calendar, String.valueOf(now.get(Calendar.DAY_OF_MONTH))).performClick();
        assertTrue(a.isFinishing());
        Bundle result = shadowOf(a).getResultIntent().getBundleExtra(CalendarActivity.RESULT_CALENDAR);
        assertEquals(now.get(Calendar.YEAR), result.getInt(CalendarActivity.RESULT_CALENDAR_YEAR));
        // The month in the result is 1-based: one more than Calendar.MONTH, which counts from 0.
        assertEquals(now.get(Calendar.MONTH) + 1, result.getInt(CalendarActivity.RESULT_CALENDAR_MONTH));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), result.getInt(CalendarActivity.RESULT_CALENDAR_DAY));
    }
}
