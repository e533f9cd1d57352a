package com.dradanor.igetgo.function.bloodPressure;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;

import data.greendao.bean.FitCloudBP;
import data.greendao.dao.FitCloudBPDao;

import java.util.List;

/**
 * 血压: today's FitCloud blood-pressure readings of the bound watch, newest first.
 */
public class BloodPressureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_health_title)).setText(R.string.str_pro_bp);
        findViewById(R.id.bt_health_previous).setVisibility(View.GONE);
        findViewById(R.id.bt_health_next).setVisibility(View.GONE);
        String date = DateTools.getCurDateStr("yyyy-MM-dd");
        ((TextView) findViewById(R.id.tv_health_date)).setText(date);
        List<FitCloudBP> list = DBHelper.getInstance(this).getFitCloudBPDao().queryBuilder()
                .where(FitCloudBPDao.Properties.Mid.eq(PreferencesHelper.getInstance().getMidStr()),
                        FitCloudBPDao.Properties.BleMac.eq(PreferencesHelper.getInstance().getDeviceAddress()),
                        FitCloudBPDao.Properties.Date.eq(date))
                .orderDesc(FitCloudBPDao.Properties.Id).build().list();
        StringBuilder sb = new StringBuilder();
        for (FitCloudBP bp : list) {
            sb.append(bp.getTime()).append("   ").append(bp.getEcgSBP()).append("/").append(bp.getEcgDBP())
                    .append(" ").append(getString(R.string.str_main_mmhg)).append("\n");
        }
        ((TextView) findViewById(R.id.tv_health_list)).setText(sb.toString());
    }
}
