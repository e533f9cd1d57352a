package com.dradanor.igetgo.view.LinChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Week/month sleep chart: one column per day, its segments stacked from the bottom in the order
 * they were slept, each coloured by its sleep mode and as tall as its share of the longest night.
 */
public class LinChartLayout extends View {
    /** Colours by sleep mode code 0..3. */
    private static final int[] TYPE_COLORS = {Color.rgb(255, 179, 0), Color.rgb(121, 134, 203), Color.rgb(57, 73, 171), Color.rgb(255, 112, 67)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<SleepLineChartData> data = new ArrayList<>();
    private int screenWidth;
    private int type;

    public LinChartLayout(Context context) {
        super(context);
    }

    public LinChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param type 0 week, 1 month
     */
    public void setData(List<SleepLineChartData> data, int screenWidth, int type) {
        this.data = data == null ? new ArrayList<SleepLineChartData>() : data;
        this.screenWidth = screenWidth;
        this.type = type;
    }

    public void setView() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = data.size();
        if (n == 0) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : screenWidth;
        float slot = (float) width / n;
        // a week gets wide columns, a month thin ones
        float barWidth = slot * (type == 0 ? 0.5f : 0.7f);
        float max = 0;
        for (SleepLineChartData day : data) {
            max = Math.max(max, day.getSleepDuration());
        }
        if (max <= 0) {
            return;
        }
        for (int i = 0; i < n; i++) {
            List<SleepData> segments = data.get(i).getSleepDatas();
            if (segments == null) {
                continue;
            }
            float left = i * slot + (slot - barWidth) / 2;
            float bottom = getHeight();
            for (SleepData segment : segments) {
                float h = segment.getSleepTypeTime() / max * getHeight();
                int t = segment.getSleepType();
                paint.setColor(TYPE_COLORS[t >= 0 && t < TYPE_COLORS.length ? t : 0]);
                canvas.drawRect(left, bottom - h, left + barWidth, bottom, paint);
                bottom -= h;
            }
        }
    }
}
