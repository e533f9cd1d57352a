package com.dradanor.igetgo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * A TextView whose text turns white in the dark theme and keeps the layout's colour in the others,
 * as the detail screens do (UIUtils.detailsDefaultTheme).
 */
public class ThemeTextView extends AppCompatTextView {

    public ThemeTextView(Context context) {
        this(context, null);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!UIUtils.detailsDefaultTheme()) {
            setTextColor(context.getResources().getColor(R.color.white));
        }
    }
}
