package com.dradanor.igetgo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * An EditText whose text turns white in the dark theme and keeps the layout's colour in the others,
 * like ThemeTextView.
 */
public class ThemeEditText extends AppCompatEditText {

    public ThemeEditText(Context context) {
        this(context, null);
    }

    public ThemeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!UIUtils.detailsDefaultTheme()) {
            setTextColor(context.getResources().getColor(R.color.white));
        }
    }
}
