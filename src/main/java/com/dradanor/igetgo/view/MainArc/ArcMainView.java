package com.dradanor.igetgo.view.MainArc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The large ring of the day's steps against the step goal; the middle shows the steps and the
 * goal below them.
 */
public class ArcMainView extends ArcView {

    public ArcMainView(Context context) {
        this(context, null);
    }

    public ArcMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringColor = Color.rgb(0xFF, 0x98, 0x00);
    }

    public void refresh(float goal, float value) {
        this.goal = goal;
        this.value = value;
        setText(format(value) + "\n/ " + format(goal));
        invalidate();
    }
}
