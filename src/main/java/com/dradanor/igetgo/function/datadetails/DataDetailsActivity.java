package com.dradanor.igetgo.function.datadetails;

import android.os.Bundle;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;

/**
 * 步数、距离、卡路里、活动时间详情: the screen the Today arcs and tiles open, with the extras
 * "data_type" (steps, distance, calorie, time) and "date" ("yyyy-MM-dd"). It holds the
 * container of the details fragment (DataDetailsFragment and its presenter).
 */
public class DataDetailsActivity extends BaseActivity {
    public static final String ACTION_DATA_TYPE = "data_type";
    public static final String ACTION_DATE = "date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_details);
        initView();
    }
}
