/*
 * Builds the report for one recorded BLE GPS sport and pushes it into the view. createStart runs
 * the steps in a fixed order. It reads summary values and mode from the sport, loads the GPS rows
 * matching the sport's date-time from the database, and derives per-point chart arrays and
 * extremes. It then sends the text, the chart series and finally the viewport bounds to the view.
 * The mode decides between pace (seconds per unit, drawn as negative minutes) and speed (shown as
 * km/h).
 */
package com.dradanor.igetgo.function.sportmode.fundo;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SportReportContract;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;
import data.greendao.dao.BleGPSDao;

import java.text.DecimalFormat;
import java.util.List;

public class BleSportReportPresenter implements SportReportContract.Presenter {
    private final static String TAG = "BleSportReportPresenter";
    private SportReportContract.View mSportReportView;

    /**
     * setBleSport must be called before createStart or getSportType, which dereference this
     * without a null check.
     */
    private BleGPSSport mSport = null;
    /**
     * Taken from the sport in analysisSport and used as the GpsIndex key for its GPS rows, so
     * analysisSport must run before getIncrementData.
     */
    private String dateTime = "";

    private String paceTitle = "";
    private String paceChartUnit = "";
    private String paceBest = "";
    private String paceAverage = "";
    private String altitudeAverage = "";
    private String altitudeMaximum = "";

    /**
     * Stay null and numberOfPoints stays 0 when no GPS rows match; the view's chart methods then
     * draw empty series.
     */
    private float paceValue[];
    private float altitudeValue[];

    private int paceBes = 0;
    private int altitudeMaximu = 0;
    private int altitudeMinimu = 0;
    private int paceMinimu = 0;
    private int paceMaximu = 0;

    private List list = null;
    private int numberOfPoints = 0;

    /**
     * Registers itself with the view, which is how the fragment gets the presenter it calls in
     * onCreateView.
     */
    public BleSportReportPresenter(SportReportContract.View sportReportView) {
        mSportReportView = sportReportView;
        mSportReportView.setPresenter(this);
    }

    @Override
    public void createStart() {
        // Text and charts are shown before setYMaxHeight, which pads the extremes in place.
        analysisSport();
        getIncrementData();
        showTextViewData();
        showChart();
        setYMaxHeight();
        // Non-pace modes ask the view to hide cadence.
        if(!Utils.isPaceModeBle(mSport.getMode())){
            mSportReportView.hideCadenceView();
        }
    }

    @Override
    public void resumeStart() {

    }

    @Override
    public void setBleSport(BleGPSSport sport) {
        this.mSport = sport;
    }

    @Override
    public void setSport(Sport sport) {

    }

    @Override
    public void setSport2503(Sport2503 sport) {

    }

    @Override
    public void setWdbSport(WdbSport wdbSport) {

    }

    @Override
    public void setAlphaSport(AlphaSport alphaSport) {

    }

    @Override
    public int getSportType() {
        return mSport.getMode();
    }

    private void getIncrementData() {
        // Loads every BleGPS row whose GpsIndex equals this sport's dateTime.
        list = DBHelper.getInstance(UIUtils.getContext()).getBleGPSDao().queryBuilder().where(BleGPSDao.Properties.GpsIndex.eq(dateTime)).build().list();
        // With no rows, paceBest, altitudeAverage and altitudeMaximum stay empty strings and the
        // extremes stay 0.
        if (null == list || list.size() == 0) {
            return;
        }

        numberOfPoints = list.size();
        paceValue = new float[numberOfPoints];
        altitudeValue = new float[numberOfPoints];
        int averageA = 0;

        for (int idx = 0; idx < list.size(); idx++) {
            BleGPS point = (BleGPS) list.get(idx);

            int altitude = point.getHeight();
            //得到的是秒
            int pace = point.getPace();

            averageA += altitude;

            // The first row seeds the extremes so the comparisons below start from a real value.
            if (idx == 0) {
                altitudeMaximu = altitude;
                altitudeMinimu = altitude;
                paceBes = pace;
                if (Utils.isPaceModeBle(mSport.getMode())) {
                    // Pace in seconds is capped at 5000 and 0 is treated as 5000, so a stop draws
                    // as the slowest value.
                    if (pace == 0 || pace > 5000) {
                        pace = 5000;
                    }
                    paceMinimu = (int) -(pace / 60f);
                } else {
                    paceMaximu = pace;
                }
            }
            altitudeValue[idx] = altitude;

            altitudeMaximu = altitude > altitudeMaximu ? altitude : altitudeMaximu;
            altitudeMinimu = altitude < altitudeMinimu ? altitude : altitudeMinimu;

            if (Utils.isPaceModeBle(mSport.getMode())) {
                if (pace == 0 || pace > 5000) {
                    pace = 5000;
                }
                // Stored as negative minutes so faster pace plots higher. Example: 300 s becomes
                // -5.0. paceMinimu therefore tracks the slowest point.
                paceValue[idx] = -(pace / 60f);

                paceMinimu = paceMinimu < paceValue[idx] ? paceMinimu : (int) paceValue[idx];
                paceBes = pace < paceBes ? pace : paceBes;
            } else {
                paceValue[idx] = pace;

                paceMaximu = paceMaximu > paceValue[idx] ? paceMaximu : (int) paceValue[idx];
                paceBes = pace > paceBes ? pace : paceBes;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (Utils.isPaceModeBle(mSport.getMode())) {
            // Best pace comes from the sport's stored minimum, not from the samples. Example: 305
            // s gives 5'05".
            int bestPace = mSport.getMinPace();
            int best = bestPace % 60;
            int min = bestPace / 60;
            paceBest = min + "'" + (best < 10 ? "0" + best : best) + "\"";

        } else {
            // Converts seconds per km to km/h. Example: minPace 240 gives 3600/240 = 15.00km/h.
            paceBest = df.format(3600 / (double) (mSport.getMinPace())) + "km/h";

        }

        // The average is an integer division, truncated. Example: heights 10 and 11 give 21/2 =
        // 10.
        if (averageA != 0) {
            altitudeAverage = averageA / list.size() + " " + UIUtils.getString(R.string.sport_report_altitude_unit);
        } else {
            altitudeAverage = averageA + " " + UIUtils.getString(R.string.sport_report_altitude_unit);
        }
        altitudeMaximum = altitudeMaximu + " " + UIUtils.getString(R.string.sport_report_altitude_unit);
    }

    private void analysisSport() {
        DecimalFormat df = new DecimalFormat("0.00");
        this.dateTime = mSport.getDateTime();

        //得到的是秒
        int pace = mSport.getAvgPace();
        if (Utils.isPaceModeBle(mSport.getMode())) {
            paceTitle = UIUtils.getString(R.string.sport_pace);
            paceChartUnit = UIUtils.getString(R.string.sport_report_pace_chart_unit);

            // Example: avgPace 330 s gives min 5 and seconds 30, shown as 5'30".
            int min = pace / 60;
            int seconds = pace % 60;
            paceAverage = min + "'" + (seconds < 10 ? "0" + seconds : seconds) + "\"";
        } else {
            paceTitle = UIUtils.getString(R.string.sport_report_speed);
            paceChartUnit = UIUtils.getString(R.string.sport_report_speed_chart_unit);
            paceAverage = df.format(3600 / (double) pace) + "km/h";
        }
    }

    private void showTextViewData() {
        mSportReportView.showTvPaceTitle(paceTitle, paceChartUnit);
        mSportReportView.showTvPaceBest(paceBest);
        mSportReportView.showTvPaceAverage(paceAverage);

        mSportReportView.showTvAltitudeAverage(altitudeAverage);
        mSportReportView.showTvAltitudeMaximum(altitudeMaximum);
    }

    private void showChart() {
        mSportReportView.showAltitudeChartData(numberOfPoints, altitudeValue);
        mSportReportView.showPaceChartData(numberOfPoints, paceValue);
    }

    private void setYMaxHeight() {
        //海拔部分
        altitudeMaximu = altitudeMaximu + (int) (altitudeMaximu * 0.3);
        altitudeMinimu = altitudeMinimu < 0 ? altitudeMinimu : 0;
        mSportReportView.resetAltitudeViewport(numberOfPoints, altitudeMaximu, altitudeMinimu);

        //配速，跑步显示为负向上，骑行为正向上
        if (Utils.isPaceModeBle(mSport.getMode())) {
            // The bottom is the slowest pace pushed 30% further down, matching the fragment's
            // label range; the top is fixed at 2. Example: paceMinimu -10 gives -13.
            paceMinimu = -Math.abs(paceMinimu) + (int) -(Math.abs(paceMinimu) * 0.3);
            mSportReportView.resetPaceViewport(numberOfPoints, 2, paceMinimu);
        } else {
            // In speed mode the top is the maximum plus 30% and the bottom is 0. Example: 20 gives
            // 26.
            paceMaximu = paceMaximu + (int) (paceMaximu * 0.3);
            mSportReportView.resetPaceViewport(numberOfPoints, paceMaximu, 0);
        }
    }
}
