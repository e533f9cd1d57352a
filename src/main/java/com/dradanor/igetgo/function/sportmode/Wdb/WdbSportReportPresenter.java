package com.dradanor.igetgo.function.sportmode.Wdb;

import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SampleReportPresenter;
import com.dradanor.igetgo.function.sportmode.common.SportReportContract;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSportPace;
import data.greendao.dao.WdbSportPaceDao;

import java.util.List;

/**
 * Report page of a WDB workout: its WdbSportPace samples in time order, which hold speeds (km/h,
 * as the map page reads them). The watch records no altitude.
 */
public class WdbSportReportPresenter extends SampleReportPresenter {
    private WdbSport mSport;

    public WdbSportReportPresenter(SportReportContract.View view) {
        super(view);
    }

    @Override
    protected void load() {
        List<WdbSportPace> samples = DBHelper.getInstance(UIUtils.getContext()).getWdbSportPaceDao().queryBuilder()
                .where(WdbSportPaceDao.Properties.Date.between(mSport.getStartTime(), mSport.getEndTime()))
                .orderAsc(WdbSportPaceDao.Properties.Date).build().list();
        pace = new float[samples.size()];
        for (int i = 0; i < samples.size(); i++) {
            pace[i] = samples.get(i).getPace().floatValue();
        }
    }

    @Override
    public void setWdbSport(WdbSport wdbSport) {
        mSport = wdbSport;
    }

    /** No pace mode: 0 is none of the pace codes. */
    @Override
    public int getSportType() {
        return 0;
    }
}
