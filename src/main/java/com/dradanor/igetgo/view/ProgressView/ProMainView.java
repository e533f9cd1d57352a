package com.dradanor.igetgo.view.ProgressView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.SleepChart;

import java.util.List;

/**
 * A card of the Today screen: a title with a time on its right, the main value, the segmented
 * LevelProgressBar of the card's model (1 weight/BMI, 2 sleep, 3 heart rate, 4 blood pressure,
 * 8 temperature, 9 blood oxygen) and a line of text below it.
 */
public class ProMainView extends LinearLayout {
    private TextView tvTitle;
    private TextView tvRightTitle;
    private TextView tvImgRight;
    private TextView tvLlRight;
    private LevelProgressBar progressBar;
    private int model;

    public ProMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pro_main, this, true);
        tvTitle = findViewById(R.id.tv_pro_title);
        tvRightTitle = findViewById(R.id.tv_pro_right_title);
        tvImgRight = findViewById(R.id.tv_pro_img_right);
        tvLlRight = findViewById(R.id.tv_pro_ll_right);
        progressBar = findViewById(R.id.lpb_pro);
    }

    /**
     * 设置模式; the bar draws each model it is given, so it gets a model only once.
     */
    public void setPro_Model(int model) {
        if (this.model == model) {
            return;
        }
        this.model = model;
        progressBar.setProModel(model);
        switch (model) {
            case 1:
                tvTitle.setText(R.string.str_pro_weight);
                break;
            case 2:
                tvTitle.setText(R.string.str_pro_sleep);
                break;
            case 3:
                tvTitle.setText(R.string.str_pro_hr);
                break;
            case 4:
                tvTitle.setText(R.string.str_pro_bp);
                break;
            case 8:
                tvTitle.setText(R.string.str_pro_temp);
                break;
        }
    }

    private void setText(TextView tv, int sp, String text) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setText(text);
    }

    public void setTv_title(int sp, String text) {
        setText(tvTitle, sp, text);
    }

    public void setTv_right_title(int sp, String text) {
        setText(tvRightTitle, sp, text);
    }

    public void setTv_img_right(int sp, String text) {
        setText(tvImgRight, sp, text);
    }

    public void setTv_ll_right(int sp, String text) {
        setText(tvLlRight, sp, text);
    }

    public void setColorArr(int[] colorRes) {
        progressBar.setColorArr(colorRes);
    }

    public void setTextArr(String[] textArr) {
        progressBar.setTextArr(textArr);
    }

    public void setLevel(int level, float proportion) {
        progressBar.setLevel(level, proportion);
    }

    public void setSleepList(List<SleepChart> list, String[] textArr) {
        progressBar.setSleepList(list, textArr);
    }

    //指针位置 value，刻度 0..max
    public void setProgress(int max, int value) {
        progressBar.setMax(max);
        progressBar.setCurrX(value);
    }

    /**
     * Blood pressure: the low (diastolic) pointer on a scale of lowMax and the high (systolic)
     * one on a scale of highMax, both drawn on the bar's 0..100.
     */
    public void setProgressBP(int lowMax, int highMax, int low, int high) {
        progressBar.setMax(100);
        progressBar.setCurrXBP(low * 100 / lowMax, high * 100 / highMax);
    }

    public void refresh() {
        progressBar.refresh();
    }
}
