package com.dradanor.igetgo.function.sportmode.alpha;

import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SampleReportPresenter;
import com.dradanor.igetgo.function.sportmode.common.SportReportContract;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.dao.AlphaSportGPSDao;

import java.util.List;

/**
 * Report page of an Alpha workout: pace (s/km, the field named speed) and height of its GPS points.
 * The watch records paces only, so the report is always in pace.
 */
public class AlphaSportReportPresenter extends SampleReportPresenter {
    private AlphaSport mSport;

    public AlphaSportReportPresenter(SportReportContract.View view) {
        super(view);
    }

    @Override
    protected void load() {
        List<AlphaSportGPS> points = DBHelper.getInstance(UIUtils.getContext()).getAlphaSportGPSDao().queryBuilder()
                .where(AlphaSportGPSDao.Properties.Date.between(mSport.getStartTime(), mSport.getEndTime()))
                .orderAsc(AlphaSportGPSDao.Properties.Date).build().list();
        pace = new float[points.size()];
        altitude = new float[points.size()];
        for (int i = 0; i < points.size(); i++) {
            AlphaSportGPS point = points.get(i);
            pace[i] = point.getSpeed() == null ? 0 : point.getSpeed();
            altitude[i] = point.getHeight() == null ? 0 : point.getHeight();
        }
    }

    @Override
    public void setAlphaSport(AlphaSport sport) {
        mSport = sport;
    }

    /** Always pace: 2 is one of the pace codes. */
    @Override
    public int getSportType() {
        return 2;
    }
}
