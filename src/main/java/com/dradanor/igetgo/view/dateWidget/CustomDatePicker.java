package com.dradanor.igetgo.view.dateWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.view.NumberPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog of wheels (year, month, day, hour, minute) that picks a time between a start and an end,
 * both given and returned as "yyyy-MM-dd HH:mm". Each wheel offers only the values that keep the
 * time within the two bounds.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final int[] FIELD_MIN = {0, 1, 1, 0, 0};
    private static final int[] FIELD_MAX = {9999, 12, 31, 23, 59};

    private final ResultHandler handler;
    private final int[] start;
    private final int[] end;
    private final Dialog dialog;
    private final NumberPickerView[] pickers;
    private boolean isLoop;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        this.start = parse(startDate);
        this.end = parse(endDate);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_date_picker);
        pickers = new NumberPickerView[]{
                dialog.findViewById(R.id.picker_date_year),
                dialog.findViewById(R.id.picker_date_month),
                dialog.findViewById(R.id.picker_date_day),
                dialog.findViewById(R.id.picker_date_hour),
                dialog.findViewById(R.id.picker_date_minute)};
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        NumberPickerView.OnValueChangeListener rangeListener = new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        for (int i = 0; i < pickers.length; i++) {
            if (i > 0) {
                pickers[i].setFormatter(twoDigits);
            }
            pickers[i].setOnValueChangedListener(rangeListener);
        }
        dialog.findViewById(R.id.btn_date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handle(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", pickers[0].getValue(),
                        pickers[1].getValue(), pickers[2].getValue(), pickers[3].getValue(), pickers[4].getValue()));
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the dialog at the given time, moved into the bounds if it lies outside them; a time
     * that cannot be read opens at the end.
     */
    public void show(String time) {
        int[] fields = parse(time);
        if (fields == null || compare(fields, start) < 0 || compare(fields, end) > 0) {
            fields = compare(fields == null ? end : fields, start) < 0 ? start : end;
        }
        for (int i = 0; i < pickers.length; i++) {
            // The widest range first, so any value can be set before updateRanges narrows it.
            pickers[i].setMinValue(FIELD_MIN[i]);
            pickers[i].setMaxValue(FIELD_MAX[i]);
            pickers[i].setValue(fields[i]);
        }
        updateRanges();
        dialog.show();
    }

    /**
     * Shows or hides the hour and minute wheels; hidden ones keep their values.
     */
    public void showSpecificTime(boolean show) {
        pickers[3].setVisibility(show ? View.VISIBLE : View.GONE);
        pickers[4].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets every wheel run round from its last value to its first.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        for (NumberPickerView picker : pickers) {
            picker.setWrapSelectorWheel(isLoop);
        }
    }

    /**
     * Gives each wheel the range its higher wheels allow: a field is held to the start's (end's)
     * value only while every higher field equals the start's (end's).
     */
    private void updateRanges() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < pickers.length; i++) {
            int min = atStart ? start[i] : FIELD_MIN[i];
            int max = atEnd ? end[i] : (i == 2 ? daysInMonth(pickers[0].getValue(), pickers[1].getValue()) : FIELD_MAX[i]);
            int value = Math.max(min, Math.min(max, pickers[i].getValue()));
            if (min > pickers[i].getMaxValue()) {
                pickers[i].setMaxValue(max);
                pickers[i].setMinValue(min);
            } else {
                pickers[i].setMinValue(min);
                pickers[i].setMaxValue(max);
            }
            pickers[i].setValue(value);
            pickers[i].setWrapSelectorWheel(isLoop);
            atStart = atStart && value == start[i];
            atEnd = atEnd && value == end[i];
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Year, month (1-12), day, hour and minute of a "yyyy-MM-dd HH:mm" text, or null if it is not
     * one.
     */
    private static int[] parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return null;
        }
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }
}
