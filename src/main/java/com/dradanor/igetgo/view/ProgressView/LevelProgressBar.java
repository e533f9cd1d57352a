/*
 * Draws a horizontal, multi-colour range bar with fixed segment boundaries, text labels and
 * triangular pointers, laid out in one of several styles chosen by integer mode codes. Callers
 * pass colour resource ids, labels, pointer positions or a sleep list through chaining setters,
 * then call setProModel, which appends a mode to mdoellist and invalidates. onDraw then draws
 * every listed mode in turn, each inside its own save/translate/restore. onMeasure fixes
 * mTotalWidth, the padded content width, and every x position comes from it through getCurrProX or
 * getProX as a share of getMax(). Setters other than setProModel do not redraw, so changes made
 * after a mode is added need refresh().
 */
package com.dradanor.igetgo.view.ProgressView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.SleepChart;
import com.dradanor.igetgo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * onDraw reads getMax() but no progress value from the base class; pointer positions come only
 * from the fields that the setters fill.
 */
public class LevelProgressBar extends ProgressBar {
    private static final String TAG = "LevelProgressBar";
    /**
     * Static, so a write through any instance is seen by every instance.
     */
    private static int ProModel = 1;
    private Paint mPaint;
    private int mTotalWidth;
    private Rect rect;
    private Paint p;
    private Path path;
    /**
     * Pointer x for mode 1, recomputed on every draw from level and levelProportion.
     */
    private Float weightX;
    /**
     * Bar centre line for modes 2 to 4, recomputed on every draw.
     */
    private int lineY;
    /**
     * Set to 80 in onMeasure; every mode's y formula subtracts 80 again, so the bar centre ends up
     * at progressHeight / 2 + 10dp.
     */
    int textHeight;
    /**
     * Modes to draw, in insertion order; setProModel only appends, so a mode added twice is drawn
     * twice and nothing here removes one.
     */
    List<Integer> mdoellist = new ArrayList<Integer>();
    /**
     * This view's own list, filled by setSleepList and drawn only by mode 2.
     */
    private List<SleepChart> sleepList = new ArrayList<>();
    /**
     * Label text size and colour, read from attributes with defaults 30 and gray.
     */
    private int TextSize;
    private int TextColor;
    /**
     * Bar stroke width in px; the 30 here is replaced during construction by the attribute value
     * or its default of 20.
     */
    private int progressHeight = 30;
    /**
     * Segment labels for modes 1, 5 and 6; mode 1 needs more than three entries, and modes 5 and 6
     * read indices 0 to 2. The middle two defaults use the same string resource.
     */
    private String[] StrArr = {UIUtils.getString(R.string.str_main_partial),
            UIUtils.getString(R.string.str_main_standard),
            UIUtils.getString(R.string.str_main_standard),
            UIUtils.getString(R.string.str_main_overweight)};
    /**
     * Legend labels for mode 2, which reads entries 0 to 2.
     */
    private String[] StrsleepArr = {"0" + UIUtils.getString(R.string.str_main_hour),
            "0" + UIUtils.getString(R.string.str_main_hour),
            "0" + UIUtils.getString(R.string.str_main_hour)};
    /**
     * Pointer position in progress units (0 to getMax()) for modes 3, 5, 6, 8 and 9.
     */
    private int CurrX = 0;
    /**
     * Colour resource ids passed to getResources().getColor; which indices are read and what
     * length is required depends on the mode.
     */
    private int[] ColorArr;
    private AttributeSet Myattrs;
    private int lastWidth;
    /**
     * Mode 1 pointer: level picks a boundary in progress units, and levelProportion gives how far
     * the pointer has moved from level - 25 toward it.
     */
    private int level = 0;
    private float levelProportion = 0f;
    /**
     * The two pointers of mode 4, in progress units.
     */
    private int CurrXLow = 0;
    private int CurrXHight = 0;
    private float currSleepTime;
    private float lastSleepTime;

    /**
     * Runs only init(); attribute reading and creation of the shared paint happen in the
     * three-argument constructor.
     */
    private LevelProgressBar(Context context) {
        super(context);
        init();
    }

    public LevelProgressBar(Context context, AttributeSet attrs) {
        // The three-argument constructor already calls init(), so the init() after it sets
        // ColorArr to the same defaults a second time.
        this(context, attrs, 0);
        init();
    }

    public LevelProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Myattrs = attrs;
        // ColorArr must exist before any draw because modes 3 to 9 index it without a null check;
        // setWillNotDraw(false) makes the framework call onDraw for this view.
        init();
        setWillNotDraw(false);
        // Overwrites the field values of TextSize and progressHeight with the attribute values or
        // their defaults.
        obtainStyledAttributes(attrs);
        // Shared stroke paint; each mode resets its colour, cap and width before drawing with it.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Reads by raw index into the LevelProgressBar styleable, so the indices must match the order
     * of its declared attributes: 0 is bar height, 2 text colour, 3 text size.
     */
    private void obtainStyledAttributes(AttributeSet attributeSet) {
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attributeSet, R.styleable.LevelProgressBar);
        TextSize = typedArray.getInteger(3, 30);
        TextColor = typedArray.getColor(2, Color.GRAY);
        progressHeight = typedArray.getInteger(0, 20);
        // recycle returns the array to the framework; it must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * Converts dp to px and truncates; at density 2, dpTopx(10) is 20 and dpTopx(5) is 10.
     */
    private int dpTopx(int value) {
        return ((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec as given in every case; only the height may be computed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the parent does not fix the height, it is built from padding, an 80 px text band,
        // the bar thickness and 10dp. With no padding, progressHeight 20 and density 2, that is 80
        // + 20 + 20 = 120. textHeight is 80 for an EXACTLY height as well.
        textHeight = 80;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = getPaddingTop() + getPaddingBottom() + textHeight + progressHeight;
            height = dpTopx(10) + height;
        }
        setMeasuredDimension(width, height);
        // mTotalWidth is the only width that onDraw scales by; for a 1000 px view with 20 px
        // padding on each side it is 960.
        mTotalWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The base ProgressBar drawing runs first, then each mode in mdoellist paints over it in
        // list order.
        super.onDraw(canvas);
        // Codes 1 to 6, 8 and 9 have layouts; any other code falls to default and draws nothing.
        for (Integer mdoel : mdoellist) {
            switch (mdoel) {
                case 1:
                    // Mode 1: four equal quarter segments with centred labels beneath and one
                    // pointer placed by level. The whole mode is skipped unless StrArr has at
                    // least four entries.
                    if (StrArr.length > 3) {
                        canvas.save();
                        // Translating by the padding makes every coordinate relative to the
                        // content box that mTotalWidth measures; restore() at the end undoes it
                        // before the next mode draws.
                        canvas.translate(getPaddingLeft(), getPaddingTop());
                        // With textHeight 80 this is progressHeight / 2 + 10dp; for height 20 at
                        // density 2 that is 10 + 20 = 30.
                        int y = textHeight + progressHeight / 2 +dpTopx(10)-80;
                        mPaint.setColor(Color.GRAY);
                        mPaint.setStrokeCap(Paint.Cap.SQUARE);
                        mPaint.setStrokeWidth(progressHeight);
                        // Gray track from progressHeight / 2 + 5dp to 20 px short of the width
                        // minus half the thickness; the SQUARE cap extends each end by half the
                        // stroke width.
                        canvas.drawLine(progressHeight / 2  +dpTopx(5), y,
                                mTotalWidth - progressHeight / 2-20, y, mPaint);

                        // Coloured segments overlay the track; with max 100 and width 1000, the
                        // boundaries getCurrProX(25), (50), (75) and (100) are 268, 518, 768 and
                        // 1018.
                        mPaint.setColor(getResources().getColor(ColorArr[0]));
                        canvas.drawLine(progressHeight / 2  +dpTopx(5), y, getCurrProX(25), y,
                                mPaint);
                        // Text paint is centre-aligned, so x is the label centre; here it is half
                        // of the first boundary minus half the bar height, (268 - 10) / 2 = 129 in
                        // the example, and 60 px below the bar centre.
                        canvas.drawText(StrArr[0],
                                (getCurrProX(25) - (progressHeight / 2)) / 2,
                                y + 60, getTextPaint(TextSize, TextColor));

                        mPaint.setColor(getResources().getColor(ColorArr[1]));
                        canvas.drawLine(getCurrProX(25), y, getCurrProX(50), y, mPaint);
                        canvas.drawText(StrArr[1],
                                getCurrProX(25) + (getCurrProX(50) - getCurrProX(25)) / 2, y + 60,
                                getTextPaint(TextSize, TextColor));

                        mPaint.setColor(getResources().getColor(ColorArr[2]));
                        canvas.drawLine(getCurrProX(50), y, getCurrProX(75), y, mPaint);
                        canvas.drawText(StrArr[2],
                                getCurrProX(50) + (getCurrProX(75) - getCurrProX(50)) / 2, y + 60,
                                getTextPaint(TextSize, TextColor));

                        mPaint.setColor(getResources().getColor(ColorArr[3]));
                        canvas.drawLine(getCurrProX(75), y, getCurrProX(100), y, mPaint);
                        // The last label is moved 20 px left of its segment middle.
                        canvas.drawText(StrArr[3],
                                getCurrProX(75) + (getCurrProX(100) - getCurrProX(75)) / 2 - 20, y + 60,
                                getTextPaint(TextSize, TextColor));

                        // A new fill paint for the pointer triangle is built on every draw.
                        p = new Paint();
                        p.setAntiAlias(true);                           //设置画笔的锯齿效果
                        p.setColor(Color.GRAY);
                        p.setStyle(Paint.Style.FILL);          //设置是否填充
                        p.setStrokeWidth(3);

                        // Level 0 pins the pointer to the start; otherwise it moves from the
                        // boundary level - 25 toward level by levelProportion. With width 1000,
                        // max 100, level 50 and proportion 0.5: 268 + (518 - 268) * 0.5 = 393.
                        if (level == 0){
                            weightX = (float)getCurrProX(0);
                        }else {
                            weightX = getCurrProX(level-25)+(getCurrProX(level)-getCurrProX(level-25))*levelProportion;
                        }
                        // Clamping to getCurrProX(0) and getCurrProX(100) keeps the pointer on the
                        // bar even for a level below 25 or above 100 or a proportion outside 0 to
                        // 1.
                        if (weightX < getCurrProX(0)) {
                            weightX = (float)getCurrProX(0);
                        }

                        if (weightX > getCurrProX(100)) {
                            weightX = (float)getCurrProX(100);
                        }
                        // Downward triangle: tip 30 px above the bar centre, base 50 px above,
                        // running from 32 px left to 28 px right of weightX.
                        path = new Path();
                        path.moveTo(weightX, y - 30);
                        path.lineTo(weightX - 32, y - 50);
                        path.lineTo(weightX + 28, y - 50);
                        path.close(); //使这些点构成封闭的多边形
                        canvas.drawPath(path, p);

                        canvas.restore();
                    }
                    break;
                // Mode 2: coloured sleep segments sized by their share of the total time, followed
                // by a three-entry legend.
                case 2:
                    canvas.save();
                    canvas.translate(getPaddingLeft(), getPaddingTop());

                    lineY = textHeight + progressHeight / 2  +dpTopx(10)-80;
                    mPaint.setColor(Color.GRAY);
                    mPaint.setStrokeCap(Paint.Cap.SQUARE);
                    mPaint.setStrokeWidth(progressHeight);
                    canvas.drawLine(progressHeight / 2 +dpTopx(5), lineY,
                            mTotalWidth - progressHeight / 2-20, lineY, mPaint);

                    // With an empty list only the gray track and the legend are drawn.
                    if (sleepList!=null&&sleepList.size()>0){
                        // Only positive times count; CurrPx divides getCurrProX(100) by this sum,
                        // so together the segments reach that x, e.g. times 2, 3 and 5 with width
                        // 1000 and max 100 give 1018 / 10 = 101.8 px per unit.
                        float sleepSum = 0;
                        for (SleepChart sleep : sleepList) {
                            if (sleep.getSleepTimes()>0){
                                sleepSum = sleepSum + sleep.getSleepTimes();
                            }
                        }
                        //每单位睡眠时间的长度
                        float CurrPx = getCurrProX(100)/(sleepSum);

                        // lastLong holds the running right edge, so segments sit end to end; with
                        // 101.8 px per unit and times 2, 3 and 5 the edges fall at 203.6, 509 and
                        // 1018.
                        float lastLong = 0.0f;
                        for (int i = 0; i < sleepList.size(); i++) {
                            float sleeptimes = 0;
                            // A non-positive time leaves sleeptimes at 0, giving a zero-length
                            // segment that still advances nothing.
                            if (sleepList.get(i).getSleepTimes()>0){
                                sleeptimes = sleepList.get(i).getSleepTimes();
                            }
                            //判断睡眠类型
                            mPaint.setColor(
                                    getResources().getColor(sleepList.get(i).getSleepStateColor()));

                            currSleepTime = getSleepCurrProX(CurrPx) * sleeptimes;
                            // The first segment starts at the track's left edge but its end,
                            // sleeptimes * CurrPx, is measured from x 0, as are all later edges.
                            if (i == 0) {
                                canvas.drawLine(progressHeight / 2 +dpTopx(5), lineY,
                                        sleeptimes*CurrPx, lineY, mPaint);
                                lastLong = lastLong+sleeptimes*CurrPx-0;
                            } else {
                                canvas.drawLine(lastLong, lineY, (lastLong+sleeptimes*CurrPx), lineY,
                                        mPaint);
                                lastLong = lastLong+sleeptimes*CurrPx;
                            }
                        }
                    }
                    float lineX;
                    // Legend: three coloured swatches with labels centred at the middles of the
                    // thirds 0-33, 33-66 and 66-99, reading StrsleepArr entries 0 to 2.
                    if (StrsleepArr.length > 0) {
                        lineX = (getCurrProX(33) - (progressHeight / 2)) / 2;
                        int textY = lineY + 60;
                        // Each swatch is a 20 px square whose right edge lies 70 px left of the
                        // label centre lineX + 10, with its bottom on the baseline textY.
                        canvas.drawRect(rect = new Rect((int)lineX+10- 90, textY - 20, (int)lineX+10 -70, textY),
                                getTextPaint(TextSize, getResources().getColor(R.color.colorBblue)));
                        canvas.drawText(StrsleepArr[0], lineX+10,
                                textY, getTextPaint(TextSize, TextColor));

                        lineX = getCurrProX(33) + (getCurrProX(66) - getCurrProX(33)) / 2;
                        canvas.drawRect(rect = new Rect((int)lineX+10 - 90, textY - 20, (int)lineX+10 -70, textY),
                                getTextPaint(TextSize, getResources().getColor(R.color.colorDblue)));
                        canvas.drawText(StrsleepArr[1], lineX+10,
                                textY, getTextPaint(TextSize, TextColor));

                        lineX = getCurrProX(66) + (getCurrProX(99) - getCurrProX(66)) / 2;
                        canvas
                                .drawRect(rect = new Rect((int)lineX+10 - 90, textY - 20, (int)lineX+10 - 70, textY),
                                        getTextPaint(TextSize,
                                                getResources().getColor(R.color.colorLorenge)));
                        canvas.drawText(StrsleepArr[2], lineX+10,
                                textY, getTextPaint(TextSize, TextColor));
                    }
                    canvas.restore();
                    break;
                // Mode 3: six bands at 0-50, 50-60, 60-70, 70-80, 80-90 and 90-100, the last
                // ending 20 px early, plus one pointer; bands and pointer are drawn only when
                // ColorArr has at least six entries.
                case 3:
                    canvas.save();
                    canvas.translate(getPaddingLeft(), getPaddingTop());

                    lineY = textHeight + progressHeight / 2  +dpTopx(10)-80;
                    mPaint.setColor(Color.GRAY);
                    mPaint.setStrokeCap(Paint.Cap.SQUARE);
                    mPaint.setStrokeWidth(progressHeight);
                    canvas.drawLine(progressHeight / 2  +dpTopx(5), lineY,
                            mTotalWidth - progressHeight / 2-20, lineY, mPaint);
                    if (ColorArr.length > 5) {
                        mPaint.setColor(getResources().getColor(ColorArr[0]));
                        canvas.drawLine(progressHeight / 2 +dpTopx(5), lineY, getCurrProX(50), lineY,
                                mPaint);

                        mPaint.setColor(getResources().getColor(ColorArr[1]));
                        canvas.drawLine(getCurrProX(50), lineY, getCurrProX(60), lineY, mPaint);
                        mPaint.setColor(getResources().getColor(ColorArr[2]));
                        canvas.drawLine(getCurrProX(60), lineY, getCurrProX(70), lineY, mPaint);

                        mPaint.setColor(getResources().getColor(ColorArr[3]));
                        canvas.drawLine(getCurrProX(70), lineY, getCurrProX(80), lineY, mPaint);
                        mPaint.setColor(getResources().getColor(ColorArr[4]));
                        canvas.drawLine(getCurrProX(80), lineY, getCurrProX(90), lineY, mPaint);

                        mPaint.setColor(getResources().getColor(ColorArr[5]));
                        canvas.drawLine(getCurrProX(90), lineY, getCurrProX(100)-20, lineY, mPaint);

                        p = new Paint();
                        p.setAntiAlias(true);                           //设置画笔的锯齿效果
                        p.setColor(Color.GRAY);
                        p.setStyle(Paint.Style.FILL);          //设置是否填充
                        p.setStrokeWidth(3);
                        path = new Path();
                        // Same triangle as mode 1 with its tip at getCurrProX(CurrX); CurrX 55
                        // with max 100 and width 1000 puts the tip at 568.
                        path.moveTo(getCurrProX(CurrX), lineY - 30);
                        path.lineTo(getCurrProX(CurrX) - 32, lineY - 50);
                        path.lineTo(getCurrProX(CurrX) + 28, lineY - 50);
                        path.close(); //使这些点构成封闭的多边形
                        canvas.drawPath(path, p);
                    }
                    canvas.restore();
                    break;
                // Mode 4: six bands at 0-10, 10-30, 30-40, 40-70, 70-90 and 90-100, number labels
                // one unit left of each inner boundary, and two pointers for the low and high
                // values; needs at least six colours.
                case 4:
                    canvas.save();
                    canvas.translate(getPaddingLeft(), getPaddingTop());

                    lineY = textHeight + progressHeight / 2  +dpTopx(10)-80;
                    mPaint.setColor(Color.GRAY);
                    mPaint.setStrokeCap(Paint.Cap.SQUARE);
                    mPaint.setStrokeWidth(progressHeight);
                    canvas.drawLine(progressHeight / 2  +dpTopx(5), lineY, mTotalWidth - progressHeight / 2-20,
                            lineY, mPaint);
                    if (ColorArr.length > 5) {
                        mPaint.setColor(getResources().getColor(ColorArr[0]));
                        canvas.drawLine(progressHeight / 2 +dpTopx(5), lineY, getCurrProX(10), lineY,
                                mPaint);
                        mPaint.setColor(getResources().getColor(ColorArr[1]));
                        canvas.drawLine(getCurrProX(10), lineY, getCurrProX(30), lineY, mPaint);
                        // Labels here sit 40 px below the bar centre.
                        canvas.drawText("60", getCurrProX(9), lineY + 40,
                                getTextPaint(TextSize, TextColor));
                        mPaint.setColor(getResources().getColor(ColorArr[2]));
                        canvas.drawLine(getCurrProX(30), lineY, getCurrProX(40), lineY, mPaint);
                        canvas.drawText("80", getCurrProX(29), lineY + 40,
                                getTextPaint(TextSize, TextColor));
                        mPaint.setColor(getResources().getColor(ColorArr[3]));
                        canvas.drawLine(getCurrProX(40), lineY, getCurrProX(70), lineY, mPaint);
                        canvas.drawText("90", getCurrProX(39), lineY + 40,
                                getTextPaint(TextSize, TextColor));
                        mPaint.setColor(getResources().getColor(ColorArr[4]));
                        canvas.drawLine(getCurrProX(70), lineY, getCurrProX(90), lineY, mPaint);
                        canvas.drawText("120", getCurrProX(69), lineY + 40,
                                getTextPaint(TextSize, TextColor));
                        mPaint.setColor(getResources().getColor(ColorArr[5]));
                        canvas.drawLine(getCurrProX(90), lineY, getCurrProX(100)-20, lineY, mPaint);
                        canvas.drawText("140", getCurrProX(89), lineY + 40,
                                getTextPaint(TextSize, TextColor));

                        p = new Paint();
                        p.setAntiAlias(true);                           //设置画笔的锯齿效果
                        p.setColor(Color.GRAY);
                        p.setStyle(Paint.Style.FILL);          //设置是否填充
                        p.setStrokeWidth(3);
                        path = new Path();
                        // Pointer size scales with width through getProX: with width 1000 and max
                        // 100 the tip is 30 px above the bar and the 60 px wide base is 50 px
                        // above.
                        path.moveTo(getCurrProX(CurrXLow), lineY - getProX(3));
                        path.lineTo(getCurrProX(CurrXLow) - getProX(3), lineY - getProX(5));
                        path.lineTo(getCurrProX(CurrXLow) + getProX(3), lineY - getProX(5));
                        path.close(); //使这些点构成封闭的多边形
                        canvas.drawPath(path, p);

                        p = new Paint();
                        p.setAntiAlias(true);                           //设置画笔的锯齿效果
                        p.setColor(Color.GRAY);
                        p.setStyle(Paint.Style.FILL);          //设置是否填充
                        p.setStrokeWidth(3);
                        path = new Path();
                        // The high pointer is drawn the same way at CurrXHight; equal values put
                        // both triangles in the same place.
                        path.moveTo(getCurrProX(CurrXHight), lineY - getProX(3));
                        path.lineTo(getCurrProX(CurrXHight) - getProX(3), lineY - getProX(5));
                        path.lineTo(getCurrProX(CurrXHight) + getProX(3), lineY - getProX(5));
                        path.close(); //使这些点构成封闭的多边形
                        canvas.drawPath(path, p);
                    }
                    canvas.restore();
                    break;
                // Mode 5: three bands split at 33 and 66, labels StrArr[0] to [2] near the band
                // middles, number labels at the splits and one pointer at CurrX. There is no
                // length check here, so an index past the end of ColorArr or StrArr throws
                // ArrayIndexOutOfBoundsException.
                case 5:
                    canvas.save();
                    canvas.translate(getPaddingLeft(), getPaddingTop());
                    int y5 = textHeight + progressHeight / 2 +dpTopx(10)-80;
                    mPaint.setColor(Color.GRAY);
                    mPaint.setStrokeCap(Paint.Cap.SQUARE);
                    mPaint.setStrokeWidth(progressHeight);
                    canvas.drawLine(progressHeight / 2  +dpTopx(5), y5, mTotalWidth - progressHeight / 2-20,
                            y5, mPaint);
                    mPaint.setColor(getResources().getColor(ColorArr[0]));
                    canvas.drawLine(progressHeight / 2 +dpTopx(5), y5, getCurrProX(33), y5,
                            mPaint);
                    canvas.drawText(StrArr[0],
                            getCurrProX(10), y5 + 50,
                            getTextPaint(TextSize, TextColor));

                    mPaint.setColor(getResources().getColor(ColorArr[1]));
                    canvas.drawLine(getCurrProX(33), y5, getCurrProX(66), y5, mPaint);
                    canvas.drawText("70", getCurrProX(32), y5 + 50,
                            getTextPaint(TextSize, TextColor));
                    canvas.drawText(StrArr[1],
                            getCurrProX(49), y5 + 50,
                            getTextPaint(TextSize, TextColor));

                    mPaint.setColor(getResources().getColor(ColorArr[2]));
                    canvas.drawLine(getCurrProX(66), y5, getCurrProX(99), y5, mPaint);
                    canvas.drawText("90", getCurrProX(65), y5 + 50,
                            getTextPaint(TextSize, TextColor));
                    canvas.drawText(StrArr[2],
                            getCurrProX(90), y5 + 50,
                            getTextPaint(TextSize, TextColor));

                    p = new Paint();
                    p.setAntiAlias(true);
                    p.setColor(Color.GRAY);
                    p.setStyle(Paint.Style.FILL);
                    p.setStrokeWidth(3);//设置画笔粗细
                    path = new Path();
                    path.moveTo(getCurrProX(CurrX), y5 - getProX(3));
                    path.lineTo(getCurrProX(CurrX) - getProX(3), y5 - getProX(5));
                    path.lineTo(getCurrProX(CurrX) + getProX(3), y5 - getProX(5));
                    path.close();
                    canvas.drawPath(path, p);

                    canvas.restore();
                    break;
                // Mode 6 draws exactly what mode 5 draws.
                case 6:
                    canvas.save();
                    canvas.translate(getPaddingLeft(), getPaddingTop());
                    int y6 = textHeight + progressHeight / 2 +dpTopx(10)-80;
                    mPaint.setColor(Color.GRAY);
                    mPaint.setStrokeCap(Paint.Cap.SQUARE);
                    mPaint.setStrokeWidth(progressHeight);
                    canvas.drawLine(progressHeight / 2  +dpTopx(5), y6, mTotalWidth - progressHeight / 2-20,
                            y6, mPaint);
                    mPaint.setColor(getResources().getColor(ColorArr[0]));
                    canvas.drawLine(progressHeight / 2 +dpTopx(5), y6, getCurrProX(33), y6,
                            mPaint);
                    canvas.drawText(StrArr[0],
                            getCurrProX(10), y6 + 50,
                            getTextPaint(TextSize, TextColor));

                    mPaint.setColor(getResources().getColor(ColorArr[1]));
                    canvas.drawLine(getCurrProX(33), y6, getCurrProX(66), y6, mPaint);
                    canvas.drawText("70", getCurrProX(32), y6 + 50,
                            getTextPaint(TextSize, TextColor));
                    canvas.drawText(StrArr[1],
                            getCurrProX(49), y6 + 50,
                            getTextPaint(TextSize, TextColor));

                    mPaint.setColor(getResources().getColor(ColorArr[2]));
                    canvas.drawLine(getCurrProX(66), y6, getCurrProX(99), y6, mPaint);
                    canvas.drawText("90", getCurrProX(65), y6 + 50,
                            getTextPaint(TextSize, TextColor));
                    canvas.drawText(StrArr[2],
                            getCurrProX(90), y6 + 50,
                            getTextPaint(TextSize, TextColor));

                    p = new Paint();
                    p.setAntiAlias(true);
                    p.setColor(Color.GRAY);
                    p.setStyle(Paint.Style.FILL);
                    p.setStrokeWidth(3);//设置画笔粗细
                    path = new Path();
                    path.moveTo(getCurrProX(CurrX), y6 - getProX(3));
                    path.lineTo(getCurrProX(CurrX) - getProX(3), y6 - getProX(5));
                    path.lineTo(getCurrProX(CurrX) + getProX(3), y6 - getProX(5));
                    path.close();
                    canvas.drawPath(path, p);

                    canvas.restore();
                    break;
                // Mode 8: three bands split at 34 and 71 with number labels centred on the splits;
                // drawn only when ColorArr holds exactly three colours, so the six-colour default
                // shows just the gray track.
                case 8:
                    canvas.save();
                    canvas.translate(getPaddingLeft(), getPaddingTop());

                    int y8 = textHeight + progressHeight / 2 +dpTopx(10)-80;
                    mPaint.setColor(Color.GRAY);
                    mPaint.setStrokeCap(Paint.Cap.SQUARE);
                    mPaint.setStrokeWidth(progressHeight);
                    canvas.drawLine(progressHeight / 2 +dpTopx(5), y8, mTotalWidth - progressHeight / 2-20,
                            y8, mPaint);

                    if (ColorArr.length == 3) {
                        mPaint.setColor(getResources().getColor(ColorArr[0]));
                        canvas.drawLine(progressHeight / 2 + dpTopx(5), y8, getCurrProX(34), y8,
                                mPaint);

                        mPaint.setColor(getResources().getColor(ColorArr[1]));
                        canvas.drawLine(getCurrProX(34), y8, getCurrProX(71), y8, mPaint);
                        canvas.drawText("36", getCurrProX(34), y8 + 50,
                                getTextPaint(TextSize, TextColor));

                        mPaint.setColor(getResources().getColor(ColorArr[2]));
                        canvas.drawLine(getCurrProX(71), y8, getCurrProX(99), y8, mPaint);
                        // This label takes the middle band's colour rather than TextColor.
                        canvas.drawText("37.1", getCurrProX(71), y8 + 50,
                                getTextPaint(TextSize, getResources().getColor(ColorArr[1])));

                        p = new Paint();
                        p.setAntiAlias(true);
                        p.setColor(Color.GRAY);
                        p.setStyle(Paint.Style.FILL);
                        p.setStrokeWidth(3);//设置画笔粗细
                        path = new Path();
                        path.moveTo(getCurrProX(CurrX), y8 - getProX(3));
                        path.lineTo(getCurrProX(CurrX) - getProX(3), y8 - getProX(5));
                        path.lineTo(getCurrProX(CurrX) + getProX(3), y8 - getProX(5));
                        path.close();
                        canvas.drawPath(path, p);
                    }
                    canvas.restore();
                    break;
                // Mode 9: the same three bands as mode 8 with no labels, drawn only when ColorArr
                // has exactly four entries, of which the first three are read.
                case 9:
                    canvas.save();
                    canvas.translate(getPaddingLeft(), getPaddingTop());

                    int y9 = textHeight + progressHeight / 2 +dpTopx(10)-80;
                    mPaint.setColor(Color.GRAY);
                    mPaint.setStrokeCap(Paint.Cap.SQUARE);
                    mPaint.setStrokeWidth(progressHeight);
                    canvas.drawLine(progressHeight / 2 +dpTopx(5), y9, mTotalWidth - progressHeight / 2-20,
                            y9, mPaint);

                    if (ColorArr.length == 4) {
                        mPaint.setColor(getResources().getColor(ColorArr[0]));
                        canvas.drawLine(progressHeight / 2 +dpTopx(5), y9, getCurrProX(34), y9,
                                mPaint);

                        mPaint.setColor(getResources().getColor(ColorArr[1]));
                        canvas.drawLine(getCurrProX(34), y9, getCurrProX(71), y9, mPaint);

                        mPaint.setColor(getResources().getColor(ColorArr[2]));
                        canvas.drawLine(getCurrProX(71), y9, getCurrProX(99), y9, mPaint);

                        p = new Paint();
                        p.setAntiAlias(true);
                        p.setColor(Color.GRAY);
                        p.setStyle(Paint.Style.FILL);
                        p.setStrokeWidth(3);//设置画笔粗细
                        path = new Path();
                        path.moveTo(getCurrProX(CurrX), y9 - getProX(3));
                        path.lineTo(getCurrProX(CurrX) - getProX(3), y9 - getProX(5));
                        path.lineTo(getCurrProX(CurrX) + getProX(3), y9 - getProX(5));
                        path.close();
                        canvas.drawPath(path, p);
                    }
                    canvas.restore();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Default six colour ids: enough for modes 3 and 4, while modes 8 and 9 draw their bands only
     * after setColorArr supplies exactly three or four.
     */
    private void init() {
        ColorArr = new int[]{
                R.color.colorLgray,
                R.color.colorBgray,
                R.color.colorQgreen,
                R.color.colorLyellow,
                R.color.colorQblue,
                R.color.colorBred
        };
    }

    /**
     * Maps a progress value to x in the translated canvas: its share of getMax() times
     * mTotalWidth, truncated, plus 18 px. With max 100 and width 1000, 33 gives 330 + 18 = 348;
     * values above max land past the content width.
     */
    private int getCurrProX(int currpro) {
        return ((int) ((1.0f * (currpro) / getMax()) * this.mTotalWidth))+18;
    }

    /**
     * Float form of the same mapping, with no truncation.
     */
    private float getSleepCurrProX(float currpro) {
        return ((1.0f * (currpro) / getMax()) * this.mTotalWidth)+18;
    }

    /**
     * Builds a new centre-aligned, anti-aliased paint on each call; inside this method the
     * parameter Color hides the android.graphics.Color class.
     */
    private Paint getTextPaint(int TextSize, int Color) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TextSize);
        mPaint.setColor(Color);
        return mPaint;
    }

    /**
     * Replaces the sleep entries and keeps the caller's label array for the legend; every entry
     * must be a SleepChart, since onDraw reads them as that type. Nothing is redrawn here.
     */
    public LevelProgressBar setSleepList(List bedTimeList,String[] strArr) {
        this.StrsleepArr = null;
        this.StrsleepArr = strArr;
        // clear then addAll keeps this view's own list, so later additions or removals in
        // bedTimeList do not reach it, though the entry objects are shared.
        this.sleepList.clear();
        this.sleepList.addAll(bedTimeList);
        return this;
    }

    /**
     * 设置颜色数组
     */
    public LevelProgressBar setColorArr(int[] ColorArr) {
        // Array length decides what modes 3, 4, 8 and 9 draw; the values are resource ids, not
        // colour ints.
        this.ColorArr = null;
        this.ColorArr = ColorArr;
        return this;
    }

    /**
     * 设置分段
     */
    public LevelProgressBar setLevel(int level, Float levelProportion) {
        // Mode 1 interpolates from level - 25 to level, so level 50 with 0.5 lands midway between
        // the 25 and 50 boundaries; a null levelProportion throws on unboxing.
        this.level = level;
        this.levelProportion = levelProportion;
        return this;
    }

    /**
     * 设置指针坐标
     */
    public LevelProgressBar setCurrX(int CurrX) {
        // Progress units, not pixels.
        this.CurrX = CurrX;
        return this;
    }

    /**
     * 设置模式
     */
    public void setProModel(int ProModel) {
        // Sets the static field, shared by all instances.
        this.ProModel = ProModel;
        // Appends rather than replaces, so each call adds one more layer to draw; invalidate
        // schedules onDraw.
        mdoellist.add(ProModel);
        invalidate();//刷新
    }


    /**
     * 设置文字数组
     */
    public LevelProgressBar setTextArr(String[] StrArr) {
        // Stores the caller's array reference; modes 1, 5 and 6 read it on the next draw.
        this.StrArr = null;
        this.StrArr = StrArr;
        return this;
    }

    /**
     * 设置血压高低指针坐标
     */
    public LevelProgressBar setCurrXBP(int CurrXLow, int CurrXHight) {
        // Both in progress units and read only by mode 4.
        this.CurrXLow = CurrXLow;
        this.CurrXHight = CurrXHight;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Needed after setters other than setProModel, none of which invalidates.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * Like getCurrProX but with no truncation and no 18 px offset, so it yields lengths rather
     * than positions; getProX(3) with max 100 and width 1000 is 30.
     */
    private float getProX(double pro) {
        return (float) (pro * 1.0 / getMax() * this.mTotalWidth);
    }

}
