/*
 * Fills the map page for an MTK2502 Sport record. createStart shows the summary texts and reads
 * the record's SportDelta samples to find the extremes. startSetData loads the SportGPS points as
 * the track. Both look up their rows by the index fields stored in mSport, so setSport must come
 * first. Whether values read as pace or speed is decided from the record's mode.
 */
package com.dradanor.igetgo.function.sportmode.mtk2502;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SportMapContract;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import data.greendao.bean.Sport;
import data.greendao.bean.SportDelta;
import data.greendao.bean.SportGPS;
import data.greendao.dao.SportDeltaDao;
import data.greendao.dao.SportGPSDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Map page of an MTK2502 workout: summary from the Sport row, fastest and slowest from its
 * SportDelta samples (pace in s/km, or speed in m/h), the track from SportGPS.
 */
public class SportMapPresenter implements SportMapContract.Presenter {
    private SportMapContract.View mSportMapView;
    private Sport mSport;

    public SportMapPresenter(SportMapContract.View sportMapView) {
        mSportMapView = sportMapView;
        mSportMapView.setPresenter(this);
    }

    @Override
    public void createStart() {
        DecimalFormat df = new DecimalFormat("0.00");
        // This flag decides both the unit formatting and which end of the sorted samples counts as
        // the maximum.
        boolean paceMode = Utils.isPaceMode(mSport.getMode());
        // Metres are scaled to kilometres with two decimals: 12345 gives "12.35".
        mSportMapView.showTvDiatance(df.format(mSport.getDistance() / 1000.0));
        mSportMapView.showTvDiatanceSuffix(UIUtils.getString(R.string.distance_unit));
        mSportMapView.showTvTime(formatTime(mSport.getTimes()));
        mSportMapView.showTvPace(formatPace(mSport.getAvgPace(), paceMode));
        mSportMapView.showTvCalorie(String.valueOf(mSport.getCalories()));
        // Sorting ascending by DeltaPace puts the lowest sample first and the highest last, so no
        // further scan is needed.
        List<SportDelta> deltas = DBHelper.getInstance(UIUtils.getContext()).getSportDeltaDao().queryBuilder()
                .where(SportDeltaDao.Properties.DeltaIndex.eq(mSport.getDeltaIndex()))
                .orderAsc(SportDeltaDao.Properties.DeltaPace).build().list();
        // With no samples, both extremes fall back to 0.
        int low = deltas.isEmpty() ? 0 : deltas.get(0).getDeltaPace();
        int high = deltas.isEmpty() ? 0 : deltas.get(deltas.size() - 1).getDeltaPace();
        // In pace mode the lowest figure is the fastest.
        mSportMapView.showTvMaximum(UIUtils.getString(R.string.sport_report_maximum) + " " + formatPace(paceMode ? low : high, paceMode));
        mSportMapView.showTvMinimum(UIUtils.getString(R.string.sport_report_minimum) + " " + formatPace(paceMode ? high : low, paceMode));
    }

    /**
     * Hours are not wrapped: 90000 s gives "25:00:00". Package-private so SportDetailsPresenter
     * can reuse it.
     */
    static String formatTime(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * In pace mode, 330 s/km gives 5'30". Otherwise the value is read as m/h and scaled, so 8500
     * gives "8.50" followed by the speed unit string.
     */
    private static String formatPace(int value, boolean paceMode) {
        return paceMode ? value / 60 + "'" + String.format("%02d", value % 60) + "\""
                : new DecimalFormat("0.00").format(value / 1000.0) + UIUtils.getString(R.string.sport_report_speed_chart_unit);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void startSetData() {
        ArrayList<LatLng> triangle = new ArrayList<>();
        // Ordering by GpsTimestamp keeps the track points in recorded order.
        for (SportGPS gps : DBHelper.getInstance(UIUtils.getContext()).getSportGPSDao().queryBuilder()
                .where(SportGPSDao.Properties.GpsIndex.eq(mSport.getGpsIndex()))
                .orderAsc(SportGPSDao.Properties.GpsTimestamp).build().list()) {
            triangle.add(new LatLng(gps.getLatitude(), gps.getLongitude()));
        }
        // The view is not called when the record has no GPS points.
        if (triangle.size() != 0) {
            mSportMapView.showGPSData(triangle);
        }
    }

    @Override
    public void setSport(Sport sport) {
        // This must be set before createStart or startSetData, both of which read mSport.
        mSport = sport;
    }
}
