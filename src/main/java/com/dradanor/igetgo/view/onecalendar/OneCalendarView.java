/*
 * Rebuilds its whole view tree from the month field each time the month changes: a header row with
 * the arrows and title, then week rows of seven equal-width cells. Arrow taps move month through
 * page, which rebuilds before telling the change listener. Day cells capture their own Day and
 * report taps to the click listener, always with TYPE_CURRENT_MONTH.
 */
package com.dradanor.igetgo.view.onecalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradanor.igetgo.bean.Day;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A one-month calendar: a "<  month year  >" header and the month's days in week rows starting on
 * Sunday. Tapping or long-pressing a day hands it to the click listener; the arrows page months.
 */
public class OneCalendarView extends LinearLayout {
    /** The type passed with a day of the month on show. */
    public static final int TYPE_CURRENT_MONTH = 0;

    public interface OneCalendarClickListener {
        void dateOnClick(Day day, int type);

        void dateOnLongClick(Day day, int type);
    }

    public interface OnCalendarChangeListener {
        void prevMonth();

        void nextMonth();
    }

    /**
     * Kept on day 1 of the month shown, so DAY_OF_WEEK gives the month's first weekday.
     */
    private final Calendar month = Calendar.getInstance();
    private OneCalendarClickListener clickListener;
    private OnCalendarChangeListener changeListener;

    public OneCalendarView(Context context) {
        this(context, null);
    }

    public OneCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        build();
    }

    public void setOneCalendarClickListener(OneCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Adding months to day 1 never spills into the following month. The listener hears only the
     * direction, after the view already shows the new month.
     */
    private void page(int amount) {
        month.add(Calendar.MONTH, amount);
        build();
        if (changeListener != null) {
            if (amount < 0) {
                changeListener.prevMonth();
            } else {
                changeListener.nextMonth();
            }
        }
    }

    private void build() {
        // Each build drops the old header and rows, so nothing stale remains.
        removeAllViews();
        LinearLayout header = row();
        Button prev = new Button(getContext());
        prev.setText("<");
        prev.setOnClickListener(v -> page(-1));
        TextView title = cell(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        Button next = new Button(getContext());
        next.setText(">");
        next.setOnClickListener(v -> page(1));
        header.addView(prev);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);

        // Counts the blank cells before day 1: Calendar.SUNDAY is 1, so a month starting on a
        // Wednesday (4) gets 3.
        int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int i = 0; i < lead + days; i++) {
            // Every seventh cell opens a new row, so week is set on the first pass and is not null
            // below.
            if (i % 7 == 0) {
                week = row();
                addView(week);
            }
            TextView cell = cell(i < lead ? "" : String.valueOf(i - lead + 1));
            if (i >= lead) {
                // Works on a copy, so setting its day leaves month on day 1.
                Calendar c = (Calendar) month.clone();
                c.set(Calendar.DAY_OF_MONTH, i - lead + 1);
                final Day day = new Day(c.getTime());
                cell.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.dateOnClick(day, TYPE_CURRENT_MONTH);
                    }
                });
                cell.setOnLongClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.dateOnLongClick(day, TYPE_CURRENT_MONTH);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                });
            }
            week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // pad the last week so its cells keep their columns
        for (int i = (lead + days) % 7; i != 0 && i < 7; i++) {
            // With 3 blanks and 31 days, 34 cells leave 6 in the last row and one blank is added;
            // when the count divides by 7, the loop does not run.
            week.addView(cell(""), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // This padding is in pixels.
        tv.setPadding(0, 16, 0, 16);
        return tv;
    }
}
