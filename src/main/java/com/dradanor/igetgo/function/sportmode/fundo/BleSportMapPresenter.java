/*
 * Turns one BleGPSSport record into text for a map-screen view and loads that sport's GPS track
 * for the same view. setBleSport must supply the record first, because createStart and
 * startSetData both read mSport without a null check. createStart calls getSportData, which
 * formats distance, elapsed time, calories and pace or speed into string fields, and then pushes
 * each field to the view. startSetData looks up the BleGPS rows whose GpsIndex matches the sport's
 * dateTime and hands the points to the view as a polyline.
 */
package com.dradanor.igetgo.function.sportmode.fundo;

import com.google.android.gms.maps.model.LatLng;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SportMapContract;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;
import data.greendao.dao.BleGPSDao;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BleSportMapPresenter implements SportMapContract.Presenter {

    private static final String TAG = BleSportMapPresenter.class.getSimpleName();
    /**
     * View that receives the formatted strings and the track; the constructor binds it in both
     * directions by calling setPresenter(this).
     */
    private SportMapContract.View mSportMapView;

    /**
     * Sport record being shown; it stays null until setBleSport runs.
     */
    private BleGPSSport mSport;
    /**
     * Track points for the map; startSetData rebuilds this list on each call.
     */
    ArrayList<LatLng> triangle = null;
    private List list = null;

    /**
     * 数据分析展示用
     */
    private String distance = "";
    private String distanceSuffix = "";
    private String time = "";
    private String pace = "";
    private String calorie = "";
    private String maximum = "";
    private String minimum = "";


    public BleSportMapPresenter(SportMapContract.View mapFragment) {
        mSportMapView = mapFragment;
        mSportMapView.setPresenter(this);
    }

    @Override
    public void createStart() {
        // getSportData must run first, because the show calls below read the string fields it
        // fills in.
        getSportData();
        mSportMapView.showTvDiatance(distance);
        mSportMapView.showTvDiatanceSuffix(distanceSuffix);
        mSportMapView.showTvTime(time);
        mSportMapView.showTvPace(pace);
        mSportMapView.showTvCalorie(calorie);
        mSportMapView.showTvMaximum(maximum);
        mSportMapView.showTvMinimum(minimum);

    }

    @Override
    public void resumeStart() {

    }

    /**
     * 8、获取数据
     */
    private void getSportData() {
        String speedUnit;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // The stored distance is in metres, so 5234 m becomes 5.234 km, which the two-decimal
        // format shows as "5.23".
        float distanceTemp = mSport.getSportDistance() / 1000f;
        distance = decimalFormat.format(distanceTemp);
        distanceSuffix = UIUtils.getString(R.string.distance_unit);

        int sportSecond = mSport.getSportTime();
        // Seconds, minutes modulo 60 and whole hours give a zero-padded hh:mm:ss; 3725 s gives 5
        // s, 62 min (shown as 02) and 1 h, so "01:02:05".
        int seconds = sportSecond % 60;
        int minutes = sportSecond / 60;
        int hours = sportSecond / 3600;
        String distanceSuffix;
        if (seconds < 10) {

            distanceSuffix = "0" + seconds;
        } else {

            distanceSuffix = "" + seconds;
        }
        String distincSuffix;
        if (minutes % 60 < 10) {

            distincSuffix = "0" + (minutes % 60);
        } else {

            distincSuffix = "" + (minutes % 60);
        }
        String difference;
        if (hours < 10) {

            difference = "0" + hours;
        } else {

            difference = "" + hours;
        }
        time = difference + ":" + distincSuffix + ":" + distanceSuffix;

        int avgPace = mSport.getAvgPace();
        // Divides the stored calorie value by 1000 and keeps two decimals, so 152300 is shown as
        // "152.30".
        float caloriesTemp = (float) mSport.getSportCalorie() / 1000;
        calorie = decimalFormat.format(caloriesTemp);

        int maxPace = mSport.getMaxPace();
        int minPace = mSport.getMinPace();
        // In pace mode the values are seconds per km shown as m'ss"; otherwise each is turned into
        // a speed by dividing 3600 by the seconds per km.
        if (Utils.isPaceModeBle(mSport.getMode())) {
            int paceSeconds = avgPace % 60;
            int paceMinutes = avgPace / 60;
            // An average of 330 s gives 5 minutes and 30 seconds, so the text is 5'30".
            pace = paceMinutes + "'" + (paceSeconds < 10 ? "0" + paceSeconds : paceSeconds) + "\"";

            int maxSeconds = maxPace % 60;
            int maxMinutes = maxPace / 60;
            maximum = UIUtils.getString(R.string.sport_report_minimum) + " " + maxMinutes + "'" + (maxSeconds < 10 ? "0" + maxSeconds : maxSeconds) + '\"';

            int minSeconds = minPace % 60;
            int minMinutes = minPace / 60;
            minimum = UIUtils.getString(R.string.sport_report_maximum) + " " + minMinutes + "'" + (minSeconds < 10 ? "0" + minSeconds : minSeconds) + '\"';
        } else {
            speedUnit = UIUtils.getString(R.string.sport_report_speed_chart_unit);
            // A pace of 300 s per km gives 3600 / 300 = 12.00, followed by the speed unit string.
            pace = decimalFormat.format(3600 / (double) avgPace) + speedUnit;
            maximum = UIUtils.getString(R.string.sport_report_minimum) + " " + decimalFormat.format(3600 / (double) maxPace) + speedUnit;
            minimum = UIUtils.getString(R.string.sport_report_maximum) + " " + decimalFormat.format(3600 / (double) minPace) + speedUnit;
        }
    }


    /**
     * 9、获得gps数据画线
     */
    @Override
    public void startSetData() {
        triangle = new ArrayList<>();
        QueryBuilder<BleGPS> queryBuilder =
                DBHelper.getInstance(UIUtils.getContext()).getBleGPSDao().queryBuilder();
        // GPS points are tied to a sport by storing the sport's dateTime string in their GpsIndex
        // column.
        WhereCondition condition = BleGPSDao.Properties.GpsIndex.eq(mSport.getDateTime());
        list = queryBuilder.where(condition)
                .build().list();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                BleGPS gps = (BleGPS) list.get(i);
                float lat = gps.getLat();
                float lon = gps.getLon();
                LatLng latLng = new LatLng(lat, lon);
                triangle.add(latLng);
            }
        }
        // The view gets the track only when at least one point was found, so an empty track draws
        // nothing.
        if (!triangle.isEmpty()) {
            // 1、运行轨迹数据展示
            mSportMapView.showGPSData(triangle);
        }
    }


    @Override
    public void setSport(Sport sport) {

    }

    @Override
    public void setWdbSport(WdbSport sport) {

    }

    @Override
    public void setAlphaSport(AlphaSport sport) {

    }

    @Override
    public void setSport2503(Sport2503 sport) {

    }

    @Override
    public void setBleSport(BleGPSSport sport) {
        // Must be called before createStart or startSetData, since both read this field.
        mSport = sport;
    }

}
