package com.dradanor.igetgo.function.temp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;

import data.greendao.bean.BleTemp;
import data.greendao.dao.BleTempDao;

import java.util.List;

/**
 * 体温: today's body-temperature readings of the bound watch, newest first.
 */
public class TempActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_health_title)).setText(R.string.str_pro_temp);
        findViewById(R.id.bt_health_previous).setVisibility(View.GONE);
        findViewById(R.id.bt_health_next).setVisibility(View.GONE);
        String date = DateTools.getCurDateStr("yyyy-MM-dd");
        ((TextView) findViewById(R.id.tv_health_date)).setText(date);
        List<BleTemp> list = DBHelper.getInstance(this).getBleTempDao().queryBuilder()
                .where(BleTempDao.Properties.BleMac.eq(PreferencesHelper.getInstance().getDeviceAddress()),
                        BleTempDao.Properties.Date.eq(date))
                .orderDesc(BleTempDao.Properties.Id).build().list();
        StringBuilder sb = new StringBuilder();
        for (BleTemp temp : list) {
            sb.append(temp.getDateTime()).append("   ").append(temp.getTemp()).append(" ℃\n");
        }
        ((TextView) findViewById(R.id.tv_health_list)).setText(sb.toString());
    }
}
