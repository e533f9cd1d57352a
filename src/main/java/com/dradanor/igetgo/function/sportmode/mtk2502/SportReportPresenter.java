/*
 * Builds a workout report for one Sport record and pushes it to the view. createStart reads
 * summary values from the Sport, loads its SportDelta samples by delta index into chart arrays,
 * tracks extremes and heart-rate zone counts, then sends text, charts and axis ranges to the view.
 * setSport must be called before createStart. The private steps share state through fields, so
 * their order in createStart matters. In pace mode pace is stored as negative minutes, so a faster
 * pace lies nearer zero.
 */
package com.dradanor.igetgo.function.sportmode.mtk2502;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportmode.common.SportReportContract;
import com.dradanor.igetgo.utils.Arith;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilAlphaCode;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.SportDelta;
import data.greendao.bean.WdbSport;
import data.greendao.dao.SportDeltaDao;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class SportReportPresenter implements SportReportContract.Presenter {
    private static final String TAG = "SportReportPresenter";
    private SportReportContract.View mSportReportView;
    private Sport mSport = null;
    /**
     * Delta index of the current Sport, copied from it in analysisSport; it keys the SportDelta
     * query in getIncrementData.
     */
    private long index = 0L;

    private String paceTitle = "";
    private String paceChartUnit = "";
    private String paceBest = "";
    private String paceAverage = "";

    private String altitudeAverage = "";
    private String altitudeMaximum = "";
    private String cadenceAverage = "";
    private String cadenceMaximum = "";
    private String hrAverage = "";
    private String hrMaximum = "";

    private int hrZone5 = 0;
    private int hrZone4 = 0;
    private int hrZone3 = 0;
    private int hrZone2 = 0;
    private int hrZone1 = 0;

    /**
     * Raw extremes gathered from the samples; setYMaxHeight later enlarges them in place for axis
     * ranges.
     */
    private int paceBes = 0;
    private int altitudeMaximu = 0;
    private int cadenceMaximu = 0;
    private int hrMaximu = 0;
    private int altitudeMinimu = 0;
    private int paceMinimu = 0;
    private int paceMaximu = 0;

    private float[] altitudeValue;  //海拔
    private float[] paceValue; //配速 或 速度
    private float[] hrValue;   // 心率
    private float[] cadenceValue;  // 步频节奏

    /**
     * Ten heart-rate thresholds at 10% to 100% of 220 minus age, passed with the heart-rate chart
     * data.
     */
    private int[] labelValue;
    private List list = null;

    private int labelMin;
    private int labelMax;
    /**
     * Stays 0 when the query returns no rows; in that case the sample arrays are not allocated and
     * the zone percentages stay 0.
     */
    private int numberOfPoints = 0;

    private PreferencesHelper preferencesHelper;

    public SportReportPresenter(SportReportContract.View sportReportView) {
        mSportReportView = sportReportView;
        mSportReportView.setPresenter(this);
    }

    @Override
    public void createStart() {
        // Must be set first, since the heart-rate label and zone steps read the birthday from it.
        preferencesHelper = PreferencesHelper.getInstance();

        getHeartRateSectionLabel(); //获取心率分区
        // Runs before getIncrementData because it assigns index, which the delta query filters on.
        analysisSport();
        getIncrementData();
        showTextViewData();
        showChart();
        // Runs last because it inflates the stored maxima by 30% for chart headroom.
        setYMaxHeight();
        if (!Utils.isPaceMode(mSport.getMode())) {
            mSportReportView.hideCadenceView();
        }
    }

    private void getHeartRateSectionLabel() {
        // The birthday string is parsed as yyyy-MM-dd; for an age of 30 the maximum is 190.
        int maxHeartRate = 220 - UtilAlphaCode.getAgeByBirthday(DateTools.str2Date(preferencesHelper.getBirthdayStr(), "yyyy-MM-dd")); // 220 - 年龄
        labelValue = new int[10];
        for (int i = 0; i < labelValue.length; i++) {

            // Each label is the maximum times the fraction (i+1)/10, so with 190 the labels run
            // 19, 38, up to 190.
            labelValue[i] = (int) (maxHeartRate * Arith.div(i + 1, 10.0, 1));
            // The first and last labels become the heart-rate axis bounds used in setYMaxHeight.
            if (i == 0) {
                labelMin = labelValue[i];
            } else if (i == labelValue.length - 1) {
                labelMax = labelValue[i];
            }
        }
    }

    /**
     * Zone counts are cleared before counting, so a repeated createStart does not add to the old
     * totals.
     */
    private void initHRZone() {
        hrZone5 = 0;
        hrZone4 = 0;
        hrZone3 = 0;
        hrZone2 = 0;
        hrZone1 = 0;
    }

    @Override
    public void setSport(Sport sport) {
        mSport = sport;
    }

    @Override
    public void setWdbSport(WdbSport wdbSport) {

    }

    @Override
    public void resumeStart() {

    }

    @Override
    public void setAlphaSport(AlphaSport sport) {

    }

    @Override
    public int getSportType() {
        return mSport.getMode();
    }

    @Override
    public void setSport2503(Sport2503 sport) {

    }

    @Override
    public void setBleSport(BleGPSSport sport) {

    }

    private void getIncrementData() {
        initHRZone();

        // Fetches every SportDelta row whose DeltaIndex equals this Sport's index, in the order
        // the query returns them.
        list = DBHelper.getInstance(UIUtils.getContext()).getSportDeltaDao().queryBuilder().where(SportDeltaDao.Properties.DeltaIndex.eq(index)).build().list();
        if (list != null && list.size() != 0) {
            numberOfPoints = list.size();
            paceValue = new float[list.size()];  //配速
            altitudeValue = new float[list.size()];  //海拔
            cadenceValue = new float[list.size()];   //步频
            hrValue = new float[list.size()];  //心率
            SportDelta sportDelta;
            int altitude; //海拔
            int cadence;  //步频
            int pace;     //配速 or 速度
            int hr;       //心率
            for (int i = 0; i < list.size(); i++) {
                sportDelta = (SportDelta) list.get(i);
                altitude = sportDelta.getAltitude();
                cadence = sportDelta.getDeltaStep();
                pace = sportDelta.getDeltaPace();
                hr = sportDelta.getHeartRate();
                hrZoneTimesDispose(hr);
                // The first sample seeds the extremes; in pace mode paceBes and paceMinimu are
                // seeded again after the clamp below.
                if (i == 0) {
                    paceBes = pace;
                    altitudeMaximu = altitude;
                    altitudeMinimu = altitude;
                    cadenceMaximu = cadence;
                    if (Utils.isPaceMode(mSport.getMode())) {
                        // A pace of 0 or above 5000 seconds is treated as 5000, so empty samples
                        // do not count as the best pace.
                        if (pace == 0 || pace > 5000) {
                            pace = 5000;
                        }
                        paceBes = pace;
                        paceMinimu = (int) -(pace / 60.0f);
                    } else {
                        paceMaximu = (int) (pace / 1000f);
                    }
                }
                altitudeValue[i] = altitude;
                cadenceValue[i] = cadence;
                hrValue[i] = hr;
                altitudeMaximu = altitude > altitudeMaximu ? altitude : altitudeMaximu;//  最大海拔
                altitudeMinimu = altitude < altitudeMinimu ? altitude : altitudeMinimu; //  最小海拔
                cadenceMaximu = cadence > cadenceMaximu ? cadence : cadenceMaximu; //  最大步频

                if (Utils.isPaceMode(mSport.getMode())) {
                    if (pace == 0 || pace > 5000) {
                        pace = 5000;
                    }
                    // Pace in seconds becomes negative minutes: 300 becomes -5.0, and a faster
                    // pace plots higher.
                    paceValue[i] = -(pace / 60.0f);
                    // Keeps the most negative (slowest) value; the int cast truncates toward zero,
                    // so -5.5 becomes -5.
                    paceMinimu = paceMinimu < paceValue[i] ? paceMinimu : (int) (paceValue[i]);
                    paceBes = pace < paceBes ? pace : paceBes;
                } else {
                    // Speed is divided by 1000, so 12500 becomes 12.5 and paceMaximu keeps the
                    // truncated 12.
                    paceValue[i] = pace / 1000f;
                    paceMaximu = paceMaximu > paceValue[i] ? paceMaximu : (int) (+paceValue[i]);
                    paceBes = pace > paceBes ? pace : paceBes;
                }

            }

            DecimalFormat decimalformat = new DecimalFormat("0.00");//格式化设置
            int m;
            int s;
            if (Utils.isPaceMode(mSport.getMode())) {
                // Seconds are formatted as minutes'seconds", with seconds padded to two digits:
                // 305 gives 5'05".
                m = paceBes / 60;
                s = paceBes % 60;
                paceBest = m + "'" + (s < 10 ? "0" : "") + s + "\"";
            } else {
                // The raw value divided by 1000 gets two decimals: 12500 gives "12.50km/h".
                paceBest = decimalformat.format(paceBes / (1000.0)) + "km/h";
            }

            cadenceMaximum = "" + cadenceMaximu;
            altitudeMaximum = altitudeMaximu + " " + UIUtils.getString(R.string.sport_report_altitude_unit);
        }
    }

    private void analysisSport() {
        DecimalFormat decimalformat = new DecimalFormat("0.00");//格式化设置
        // 配速
        index = mSport.getDeltaIndex();
        int averagePace = mSport.getAvgPace();//  平均配速
        int m;
        int s;
        if (Utils.isPaceMode(mSport.getMode())) {
            paceTitle = UIUtils.getString(R.string.sport_pace);
            paceChartUnit = UIUtils.getString(R.string.sport_report_pace_chart_unit);
            m = averagePace / 60;
            s = averagePace % 60;
            paceAverage = m + "'" + (s < 10 ? "0" : "") + s + "\"";
        } else {
            paceTitle = UIUtils.getString(R.string.sport_report_speed);
            paceChartUnit = UIUtils.getString(R.string.sport_report_speed_chart_unit);
            paceAverage = decimalformat.format(averagePace / (1000.0)) + "km/h";
        }
        // 步频
        int step = mSport.getStep();
        // Average cadence is steps per whole minute of time: 3000 steps over 1530 seconds gives 25
        // minutes and 120. Under one minute, the raw step count is shown.
        int sportTimes = mSport.getTimes().intValue();
        sportTimes = sportTimes / 60;
        cadenceAverage = "" + (sportTimes == 0 ? step : step / sportTimes);
        // 海拔
        altitudeAverage = mSport.getAvgAltitude() + " " + UIUtils.getString(R.string.sport_report_altitude_unit);
        // 心率
        hrAverage = mSport.getAvgHeartRate() + " " + UIUtils.getString(R.string.heart_rate_unit);
        hrMaximu = mSport.getMaxHeartRate();
        hrMaximum = hrMaximu + " " + UIUtils.getString(R.string.heart_rate_unit);
    }

    private void showTextViewData() {
        /*********配速************************************************/
        mSportReportView.showTvPaceTitle(paceTitle, paceChartUnit);
        mSportReportView.showTvPaceBest(paceBest);
        mSportReportView.showTvPaceAverage(paceAverage);
        /*********步频************************************************/
        mSportReportView.showTvCadenceAverage(cadenceAverage);
        mSportReportView.showTvCadenceMaximum(cadenceMaximum);
        /*********海拔************************************************/
        mSportReportView.showTvAltitudeAverage(altitudeAverage);
        mSportReportView.showTvAltitudeMaximum(altitudeMaximum);
        /*********心率************************************************/
        mSportReportView.showTvHRAverage(hrAverage);
        mSportReportView.showTvHRMaximum(hrMaximum);

        // Zone bars are built here because the zone counts are filled only during
        // getIncrementData.
        hrZoneProgressDispose();
    }

    private void showChart() {
        // 显示海拔数据表
        mSportReportView.showAltitudeChartData(numberOfPoints, altitudeValue);
        // 显示配速数据表
        mSportReportView.showPaceChartData(numberOfPoints, paceValue);
        // 显示步频数据表
        mSportReportView.showCadenceChartData(numberOfPoints, cadenceValue);
        // 显示心率数据表
        mSportReportView.showHRChartData(numberOfPoints, hrValue, labelValue);

    }

    private void setYMaxHeight() {
        /** 设置海拔坐标最大最小值 */
        altitudeMaximu = altitudeMaximu + (int) (altitudeMaximu * 0.3);
        altitudeMinimu = altitudeMinimu >= 0 ? 0 : altitudeMinimu;
        mSportReportView.resetAltitudeViewport(numberOfPoints, altitudeMaximu, altitudeMinimu);
        /** 设置步频坐标最大最小值 */
        cadenceMaximu = cadenceMaximu + (int) (cadenceMaximu * 0.3);
        mSportReportView.resetCadenceViewport(numberOfPoints, cadenceMaximu);
        /** 设置心率坐标最大最小值 */
        hrMaximu = hrMaximu + (int) (hrMaximu * 0.3);
        // The heart-rate axis spans the 10% and 100% labels rather than the recorded maximum.
        mSportReportView.resetHRViewport(numberOfPoints, labelMin, labelMax);
        /** 设置配速或速度坐标最大最小值 */
        if (Utils.isPaceMode(mSport.getMode())) {
            // The slowest pace is pushed 30% further down with a fixed top of 2: -5 becomes -5 +
            // (int)(-1.5) = -6.
            paceMinimu = -Math.abs(paceMinimu) + (int) (-Math.abs(paceMinimu) * 0.3);
            mSportReportView.resetPaceViewport(numberOfPoints, 2, paceMinimu);
        } else {
            paceMaximu = paceMaximu + (int) (paceMaximu * 0.3);
            mSportReportView.resetPaceViewport(numberOfPoints, paceMaximu, 0);
        }

    }

    /**
     * Counts one sample into a zone by its share of 220 minus age. Here age is the current year
     * minus the birth year taken from the birthday string, ignoring month and day. With a maximum
     * of 190, a rate of 171 gives 0.9 and counts in hrZone1. Shares below 0.5 are not counted.
     */
    private void hrZoneTimesDispose(int heartRate) {
        // 计算出心率
        Date date = new Date();
        int year = DateTools.getYear(date);
        String birthday = preferencesHelper.getBirthdayStr();
        String[] birthdaysSplit = birthday.split("-");
        int byear = Integer.valueOf(birthdaysSplit[0].trim());
        int age = year - byear;
        double heartRateV = 220;
        heartRateV = heartRateV - age;
        double heartRatePercent = (float) heartRate / (float) heartRateV;
        if (heartRatePercent >= 0.9) {
            hrZone1++;
        } else if (heartRatePercent >= 0.8) {
            hrZone2++;
        } else if (heartRatePercent >= 0.7) {
            hrZone3++;
        } else if (heartRatePercent >= 0.6) {
            hrZone4++;
        } else if (heartRatePercent >= 0.5) {
            hrZone5++;
        }
    }

    private void hrZoneProgressDispose() {
        // Arrays run from hrZone5 (50–60%) to hrZone1 (90% and up), so index 0 is the lowest
        // intensity.
        String[] times = new String[5];
        times[0] = "" + hrZone5;
        times[1] = "" + hrZone4;
        times[2] = "" + hrZone3;
        times[3] = "" + hrZone2;
        times[4] = "" + hrZone1;
        int[] progress = new int[5];
        if (numberOfPoints != 0) {
            // Each percentage is rounded up, so 7 of 30 samples gives 23.33 and then 24. Because
            // of this rounding, the five values can add up to more than 100.
            progress[0] = hrZone5 == 0 ? 0 : (int) Math.ceil(hrZone5 / (float) numberOfPoints * 100);
            progress[1] = hrZone4 == 0 ? 0 : (int) Math.ceil(hrZone4 / (float) numberOfPoints * 100);
            progress[2] = hrZone3 == 0 ? 0 : (int) Math.ceil(hrZone3 / (float) numberOfPoints * 100);
            progress[3] = hrZone2 == 0 ? 0 : (int) Math.ceil(hrZone2 / (float) numberOfPoints * 100);
            progress[4] = hrZone1 == 0 ? 0 : (int) Math.ceil(hrZone1 / (float) numberOfPoints * 100);
        }
        mSportReportView.showHRTimes(times);
        mSportReportView.showHRZonePercent(progress);
    }
}
