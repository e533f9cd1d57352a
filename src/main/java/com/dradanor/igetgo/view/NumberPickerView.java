package com.dradanor.igetgo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.dradanor.igetgo.R;

/**
 * A scroll wheel of values. Its value is an index: into the displayed strings when there are any
 * (refreshByNewDisplayedValues, or npv_DisplayedValues in the layout), else the number shown.
 * The listener hears the changes the user scrolls to, not those made by setValue.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        CharSequence[] values = a.getTextArray(R.styleable.NumberPickerView_npv_DisplayedValues);
        a.recycle();
        if (values != null) {
            String[] strings = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                strings[i] = values[i].toString();
            }
            refreshByNewDisplayedValues(strings);
        }
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    /**
     * Shows a new list, which may be longer or shorter than the last: the range becomes
     * 0..length-1 and a value past the new end moves to the last entry.
     */
    public void refreshByNewDisplayedValues(String[] display) {
        int value = getValue();
        // NumberPicker checks the strings against the current range, so they are dropped before
        // the range changes and set after.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(display.length - 1);
        setDisplayedValues(display);
        setValue(Math.min(value, display.length - 1));
    }
}
