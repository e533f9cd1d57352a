package com.dradanor.igetgo.function.sportmode.mtk2503;

import com.dradanor.igetgo.function.sportmode.common.SampleReportPresenter;
import com.dradanor.igetgo.function.sportmode.common.SportReportContract;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.Sport2503;

/**
 * Report page of an MTK2503 workout from the series the watch sent with it. Its sport codes for
 * walking, running and trail running are the BLE ones, so those show pace, the others speed.
 */
public class SportReport2503Presenter extends SampleReportPresenter {
    private Sport2503 mSport;

    public SportReport2503Presenter(SportReportContract.View view) {
        super(view);
    }

    @Override
    protected void load() {
        pace = parseSeries(Utils.isPaceModeBle(getSportType()) ? mSport.getPaceArray() : mSport.getSpeedArray());
        altitude = parseSeries(mSport.getAltitudeArray());
    }

    @Override
    public void setSport2503(Sport2503 sport) {
        mSport = sport;
    }

    @Override
    public int getSportType() {
        return SportMap2503Presenter.toInt(mSport.getSportType());
    }
}
