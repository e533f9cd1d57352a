/*
 * Uses NumberPickerView as a day wheel. refreshByNewDisplayedValues swaps the list of days and
 * must keep the value within it. After that, a D-pad key starts a scroll that the test drives by
 * advancing the main looper and calling computeScroll, and the listener must get the picker with
 * its old and new value.
 */
package com.dradanor.igetgo.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerViewTest {

    /**
     * The birthday wheels: the day list shrinks or grows when the month changes, the value stays within it,
     * and a day the user scrolls to reaches the listener (MyProfileFragment.onValueChange).
     */
    @Test
    public void newListKeepsValueInRangeAndUserScrollReachesListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NumberPickerView picker = new NumberPickerView(activity);
        // Values are 0-based indexes into the list: value 30 is the 31st entry, "31".
        picker.refreshByNewDisplayedValues(days(31));
        picker.setValue(30);
        // 28 entries give a largest index of 27, so value 30 is lowered to 27, the entry "28".
        picker.refreshByNewDisplayedValues(days(28));
        assertEquals(27, picker.getValue());
        assertEquals(27, picker.getMaxValue());
        assertArrayEquals(days(28), picker.getDisplayedValues());
        // Growing the list back to 31 keeps 27; the earlier 30 is not restored.
        picker.refreshByNewDisplayedValues(days(31));
        assertEquals(27, picker.getValue());
        assertArrayEquals(days(31), picker.getDisplayedValues());

        picker.setValue(3);
        // One-element arrays let the anonymous listener store what it got, for the asserts after
        // the scroll.
        final int[] change = {-1, -1};
        final NumberPickerView[] source = {null};
        picker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView p, int oldVal, int newVal) {
                source[0] = p;
                change[0] = oldVal;
                change[1] = newVal;
            }
        });
        activity.setContentView(picker);
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 400);
        // One step down moves the wheel to the next entry, so value 3 is expected to become 4.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Ten rounds of 100 ms of looper time, each followed by computeScroll, run the scroll to
        // its end; the change is only reported once the wheel has settled.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            picker.computeScroll();
        }
        assertSame(picker, source[0]);
        assertEquals(3, change[0]);
        assertEquals(4, change[1]);
        assertEquals(4, picker.getValue());
    }

    private static String[] days(int count) {
        String[] days = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = String.valueOf(i + 1);
        }
        return days;
    }
}
