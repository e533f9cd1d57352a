/*
 * Fills the Alpha map page from two sources: the AlphaSport row for distance, time, average pace
 * and calories, and the AlphaSportGPS points in the workout's time window for the fastest and
 * slowest pace and for the track. createStart and startSetData each run the window query anew
 * through getPoints. setAlphaSport must come before either, since both read mSport.
 */
package com.dradanor.igetgo.function.sportmode.alpha;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SportMapContract;
import com.dradanor.igetgo.function.sportmode.mtk2503.SportMap2503Presenter;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.google.android.gms.maps.model.LatLng;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.dao.AlphaSportGPSDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Map page of an Alpha workout: summary from the AlphaSport row (distance in metres), the track and
 * the paces (s/km, the "speed" the watch gives each point) from the AlphaSportGPS points between its
 * start and end.
 */
public class AlphaSportMapPresenter implements SportMapContract.Presenter {
    private SportMapContract.View mSportMapView;
    private AlphaSport mSport;

    public AlphaSportMapPresenter(SportMapContract.View sportMapView) {
        mSportMapView = sportMapView;
        mSportMapView.setPresenter(this);
    }

    /**
     * Points whose Date lies between the record's start and end, oldest first.
     */
    private List<AlphaSportGPS> getPoints() {
        return DBHelper.getInstance(UIUtils.getContext()).getAlphaSportGPSDao().queryBuilder()
                .where(AlphaSportGPSDao.Properties.Date.between(mSport.getStartTime(), mSport.getEndTime()))
                .orderAsc(AlphaSportGPSDao.Properties.Date).build().list();
    }

    @Override
    public void createStart() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Elapsed seconds, worked out by DateTools from the two millisecond timestamps passed as
        // strings.
        int seconds = (int) DateTools.getTwoTimeStampSpaceS(String.valueOf(mSport.getStartTime().getTime()),
                String.valueOf(mSport.getEndTime().getTime()));
        mSportMapView.showTvDiatance(df.format(mSport.getDistance() / 1000));
        mSportMapView.showTvDiatanceSuffix(UIUtils.getString(R.string.distance_unit));
        // Hours, minutes, seconds: 3725 s shows as 01:02:05.
        mSportMapView.showTvTime(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
        // Average pace in seconds per km: 1800 s over 6000 m gives 300, which formatPace renders.
        // Zero distance gives 0.
        mSportMapView.showTvPace(SportMap2503Presenter.formatPace(
                mSport.getDistance() == 0 ? 0 : (int) (seconds * 1000 / mSport.getDistance())));
        mSportMapView.showTvCalorie(df.format(mSport.getCalories()));
        // The lowest figure is the fastest pace.
        int best = 0, worst = 0;
        for (AlphaSportGPS gps : getPoints()) {
            if (gps.getSpeed() == null || gps.getSpeed() <= 0) continue;
            // best uses 0 as "unset", so the first valid figure seeds it: paces 320, 290, 350 give
            // best 290 and worst 350. With no positive figure, both stay 0.
            best = best == 0 ? gps.getSpeed() : Math.min(best, gps.getSpeed());
            worst = Math.max(worst, gps.getSpeed());
        }
        // Maximum is the best, that is the lowest, pace figure.
        mSportMapView.showTvMaximum(UIUtils.getString(R.string.sport_report_maximum) + " " + SportMap2503Presenter.formatPace(best));
        mSportMapView.showTvMinimum(UIUtils.getString(R.string.sport_report_minimum) + " " + SportMap2503Presenter.formatPace(worst));
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void startSetData() {
        // Only points with both coordinates become LatLng; the others are skipped, not filled with
        // zeros.
        ArrayList<LatLng> triangle = new ArrayList<>();
        for (AlphaSportGPS gps : getPoints()) {
            if (gps.getLat() != null && gps.getLon() != null) {
                triangle.add(new LatLng(gps.getLat(), gps.getLon()));
            }
        }
        // With no usable point, showGPSData is not called.
        if (triangle.size() != 0) {
            mSportMapView.showGPSData(triangle);
        }
    }

    @Override
    public void setAlphaSport(AlphaSport alphaSport) {
        mSport = alphaSport;
    }
}
