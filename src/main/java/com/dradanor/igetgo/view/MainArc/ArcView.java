/*
 * Draws a grey 270-degree track, then a coloured arc for the share of the goal reached, then the
 * centred text. refresh stores goal and value and invalidates, so the next onDraw reads them
 * through getRatio.
 */
package com.dradanor.igetgo.view.MainArc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small ring showing how much of a day's goal is reached (distance, active time, calories),
 * with the value and its unit in the middle.
 */
public class ArcView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    protected float goal;
    protected float value;
    protected int ringColor = Color.rgb(0x26, 0xA6, 0x9A);

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param goal  当天目标
     * @param value 当天数值
     * @param unit  单位
     */
    public void refresh(float goal, float value, String unit) {
        this.goal = goal;
        this.value = value;
        setText(format(value) + " " + unit);
        invalidate();
    }

    /**
     * Whole numbers lose the ".0": 12.0 gives "12", while 12.5 stays "12.5".
     */
    static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    //已完成的比例，0 到 1
    protected float getRatio() {
        // A zero or negative goal shows an empty arc instead of dividing by it.
        if (goal <= 0) {
            return 0;
        }
        return Math.min(1f, value / goal);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a fourteenth of the shorter side, at least 4 px: a 280-px square gives 20.
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 14f);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        // Inset by half a stroke on each side so the thick line stays inside the view: 280 − 20 =
        // 260, so the oval runs from 10 to 270.
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        // Starts at 135 degrees, lower left, and sweeps 270 clockwise, leaving the bottom open; a
        // ratio of 0.5 fills 135 degrees.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(ringColor);
        canvas.drawArc(oval, 135, 270 * getRatio(), false, paint);
        super.onDraw(canvas);
    }
}
