package com.dradanor.igetgo.function.sportmode.alpha;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SportMapContract;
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
 * Map page of an Alpha workout: summary from the AlphaSport row, the track and the speeds (km/h)
 * from the AlphaSportGPS points between its start and end.
 */
public class AlphaSportMapPresenter implements SportMapContract.Presenter {
    private SportMapContract.View mSportMapView;
    private AlphaSport mSport;

    public AlphaSportMapPresenter(SportMapContract.View sportMapView) {
        mSportMapView = sportMapView;
        mSportMapView.setPresenter(this);
    }

    private List<AlphaSportGPS> getPoints() {
        return DBHelper.getInstance(UIUtils.getContext()).getAlphaSportGPSDao().queryBuilder()
                .where(AlphaSportGPSDao.Properties.Date.between(mSport.getStartTime(), mSport.getEndTime()))
                .orderAsc(AlphaSportGPSDao.Properties.Date).build().list();
    }

    @Override
    public void createStart() {
        DecimalFormat df = new DecimalFormat("0.00");
        String unit = UIUtils.getString(R.string.sport_report_speed_chart_unit);
        int seconds = (int) DateTools.getTwoTimeStampSpaceS(String.valueOf(mSport.getStartTime().getTime()),
                String.valueOf(mSport.getEndTime().getTime()));
        mSportMapView.showTvDiatance(df.format(mSport.getDistance()));
        mSportMapView.showTvDiatanceSuffix(UIUtils.getString(R.string.distance_unit));
        mSportMapView.showTvTime(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
        mSportMapView.showTvPace(df.format(seconds == 0 ? 0 : mSport.getDistance() * 3600 / seconds) + unit);
        mSportMapView.showTvCalorie(df.format(mSport.getCalories()));
        int max = 0, min = Integer.MAX_VALUE;
        for (AlphaSportGPS gps : getPoints()) {
            if (gps.getSpeed() == null) continue;
            max = Math.max(max, gps.getSpeed());
            min = Math.min(min, gps.getSpeed());
        }
        mSportMapView.showTvMaximum(UIUtils.getString(R.string.sport_report_maximum) + " " + max + unit);
        mSportMapView.showTvMinimum(UIUtils.getString(R.string.sport_report_minimum) + " " + (max == 0 ? 0 : min) + unit);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void startSetData() {
        ArrayList<LatLng> triangle = new ArrayList<>();
        for (AlphaSportGPS gps : getPoints()) {
            if (gps.getLat() != null && gps.getLon() != null) {
                triangle.add(new LatLng(gps.getLat(), gps.getLon()));
            }
        }
        if (triangle.size() != 0) {
            mSportMapView.showGPSData(triangle);
        }
    }

    @Override
    public void setAlphaSport(AlphaSport alphaSport) {
        mSport = alphaSport;
    }
}
