/*
 * Fills the map page of a Sport2503 workout. createStart shows distance, time, average pace,
 * calories and the best and worst kilometre pace. startSetData turns the track text into LatLng
 * points for the map. Both read the workout stored by setSport2503, so that must be called first.
 * The static helpers toInt and formatPace are shared with the other 2503 presenters.
 */
package com.dradanor.igetgo.function.sportmode.mtk2503;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.common.SportMapContract;
import com.dradanor.igetgo.utils.UIUtils;
import com.google.android.gms.maps.model.LatLng;

import data.greendao.bean.Sport2503;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Map page of an MTK2503 workout. The watch sends every value as text: time in seconds, distance
 * in metres, pace in s/km, speed in km/h, and the track as "lat|lon:lat|lon:...".
 */
public class SportMap2503Presenter implements SportMapContract.Presenter {
    private SportMapContract.View mSportMapView;
    private Sport2503 mSport;

    public SportMap2503Presenter(SportMapContract.View sportMapView) {
        mSportMapView = sportMapView;
        mSportMapView.setPresenter(this);
    }

    /**
     * Truncates decimal text to an int, so " 12.9 " gives 12; null, empty or unparsable text gives
     * 0 instead of throwing.
     */
    static int toInt(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A pace in s/km as m'ss". */
    public static String formatPace(int pace) {
        return pace / 60 + "'" + String.format("%02d", pace % 60) + "\"";
    }

    @Override
    public void createStart() {
        int seconds = toInt(mSport.getTime());
        mSportMapView.showTvDiatance(new DecimalFormat("0.00").format(toInt(mSport.getDistance()) / 1000.0));
        mSportMapView.showTvDiatanceSuffix(UIUtils.getString(R.string.distance_unit));
        mSportMapView.showTvTime(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
        mSportMapView.showTvPace(formatPace(toInt(mSport.getPace())));
        mSportMapView.showTvCalorie(mSport.getCalorie());
        int best = 0, worst = 0;
        if (mSport.getPaceArray() != null) {
            for (String value : mSport.getPaceArray().split("[|]")) {
                int pace = toInt(value);
                // Zero and negative entries, including unparsable ones that toInt turns into 0,
                // are left out so they cannot become the best pace. With no valid entry, both
                // values stay 0 and show as 0'00".
                if (pace <= 0) continue;
                best = best == 0 ? pace : Math.min(best, pace);
                worst = Math.max(worst, pace);
            }
        }
        // The lowest s/km is the fastest kilometre, so best fills the maximum label and worst the
        // minimum.
        mSportMapView.showTvMaximum(UIUtils.getString(R.string.sport_report_maximum) + " " + formatPace(best));
        mSportMapView.showTvMinimum(UIUtils.getString(R.string.sport_report_minimum) + " " + formatPace(worst));
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void startSetData() {
        ArrayList<LatLng> triangle = new ArrayList<>();
        if (mSport.getTragjectoryArray() != null) {
            for (String point : mSport.getTragjectoryArray().split("[:]")) {
                String[] latLon = point.split("[|]");
                // Entries without two parts are skipped, as are points whose second value is
                // exactly 1.
                if (latLon.length >= 2 && Double.valueOf(latLon[1]) != 1) {
                    triangle.add(new LatLng(Double.valueOf(latLon[0]), Double.valueOf(latLon[1])));
                }
            }
        }
        // The map is given a track only when at least one point was kept.
        if (triangle.size() != 0) {
            mSportMapView.showGPSData(triangle);
        }
    }

    @Override
    public void setSport2503(Sport2503 sport2503) {
        mSport = sport2503;
    }
}
