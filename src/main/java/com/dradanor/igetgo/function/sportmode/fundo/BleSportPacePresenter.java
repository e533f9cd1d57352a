/*
 * Builds the per-kilometre split list and summary pace texts for a pace screen from the BleGPS
 * points of one sport. createStart runs a fixed order of steps: analysisSport copies the sport's
 * dateTime, getIncrementData queries the points by that key and walks them, adding up distance
 * into 1000 m splits, setArrayListData marks split rows against the slowest and fastest split, and
 * showTvView formats the best and average pace. The private step methods pass their results
 * through the instance fields below rather than through return values, so the order cannot change.
 */
package com.dradanor.igetgo.function.sportmode.fundo;

import android.text.SpannableStringBuilder;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.Pace;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SportPaceContract;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.dao.BleGPSDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class BleSportPacePresenter implements SportPaceContract.Presenter {
    private static final String TAG = BleSportPacePresenter.class.getSimpleName();
    private SportPaceContract.View sportPaceView;

    private BleGPSSport mSport = null;
    private String dateTime = "";
    /**
     * Points returned by the last query, stored as a raw List and cast back to BleGPS when read.
     */
    private List list = null;
    /**
     * Rows for the view: type 0 is one kilometre split, and type 1 is a text summary line.
     */
    private ArrayList<Pace> arrayList = null;
    private String averagePace = "0'00\"";
    private String bestPace = "0'00\"";
    /**
     * Slowest split in seconds; setArrayListData uses it as the full bar length.
     */
    private int iMaxPace = 0;
    /**
     * Fastest split in seconds, which is shown as the best pace.
     */
    private int iBestPace = 0;
    /**
     * Running total of the split seconds, used for the every-5-km summaries and for the average.
     */
    private int paceTotalTime5KM = 0;
    /**
     * Epoch milliseconds at which the current kilometre started.
     */
    private long startTimeStamp = 0;
    /**
     * Metres gathered toward the current kilometre, including the remainder carried from the last
     * split.
     */
    private int eachKMdDistance = 0;
    /**
     * Number of completed kilometres.
     */
    private int currentDistance = 0;

    public BleSportPacePresenter(SportPaceContract.View paceFragment) {
        sportPaceView = paceFragment;
        sportPaceView.setPresenter(this);
    }


    @Override
    public void createStart() {
        // This must run before getIncrementData, whose query key is dateTime.
        analysisSport();
        getIncrementData();
        setArrayListData();
        showTvView();
        sportPaceView.showRecyclerView(arrayList);
    }

    @Override
    public void resumeStart() {

    }

    private void initVariable() {
        arrayList = null;
        averagePace = "0'00\"";
        bestPace = "0'00\"";
        iMaxPace = 0;
        iBestPace = 0;
        paceTotalTime5KM = 0;
        startTimeStamp = 0;
        eachKMdDistance = 0;
        currentDistance = 0;
    }

    /**
     * 数据封装到列表
     */
    private void getIncrementData() {
        QueryBuilder<BleGPS> qb =
                DBHelper.getInstance(UIUtils.getContext()).getBleGPSDao().queryBuilder();
        list = qb.where(BleGPSDao.Properties.GpsIndex.eq(dateTime)).build().list();
        // When no points are found, every field keeps its earlier value, so arrayList may still be
        // null when passed to showRecyclerView.
        if (list == null || list.size() == 0) return;
        initVariable();
        arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BleGPS gps = (BleGPS) list.get(i);
            int distance = gps.getDistance();
            eachKMdDistance += distance;
            if (i == 0) {
                startTimeStamp = dateString2stamp(gps.getDateTime());
            }
            int eachKMTotalSecond = 0;
            // Several points can be added before the total reaches 1000 m, and one point can push
            // it past 1000 m.
            if (eachKMdDistance >= 1000) {
                currentDistance++;
                long endTimeStamp = dateString2stamp(gps.getDateTime());
                int eachKMCompletionTime = (int) (endTimeStamp - startTimeStamp);   // 使用的毫秒数
                // Scales the elapsed time down to exactly 1000 m; 1050 m covered in 315000 ms
                // gives 1000 / 1050 × 315000 = 300000 ms, so 300 s.
                eachKMTotalSecond = (int) ((1000 / (double) eachKMdDistance * eachKMCompletionTime) / 1000);

                if (currentDistance == 1) {
                    iMaxPace = eachKMTotalSecond;
                    iBestPace = eachKMTotalSecond;
                } else {
                    iMaxPace = eachKMTotalSecond > iMaxPace ? eachKMTotalSecond : iMaxPace;
                    // Larger seconds mean a slower split, so iMaxPace keeps the slowest and
                    // iBestPace keeps the fastest.
                    iBestPace = eachKMTotalSecond < iBestPace ? eachKMTotalSecond : iBestPace;
                }
                // 下一公里从本公里的推算结束时刻开始计时
                startTimeStamp = startTimeStamp + eachKMTotalSecond * 1000;
                paceTotalTime5KM = paceTotalTime5KM + eachKMTotalSecond;

                Pace pastVal = new Pace();
                pastVal.setType(0);
                pastVal.setKilometre(currentDistance);
                pastVal.setPace(eachKMTotalSecond);
                pastVal.setProgress(eachKMTotalSecond);
                arrayList.add(pastVal);

                // Carries the metres beyond 1000 into the next kilometre, so 1050 m leaves 50 m.
                eachKMdDistance -= 1000;

                // A cumulative time line is added after every fifth kilometre, and also when the
                // last point ends a kilometre.
                if (currentDistance % 5 == 0 || i == list.size() - 1) {
                    int hour = paceTotalTime5KM / 3600;
                    int minute = (paceTotalTime5KM % 3600) / 60;
                    int second = paceTotalTime5KM % 60;
                    // Only the seconds are zero-padded, so 1520 s is shown as "0:25:20".
                    String sportTimeString = hour + ":" + minute + ":" + (second < 10 ? "0" + second : second);

                    String str = currentDistance + UIUtils.getString(R.string.sport_pace_annotation1) + " " + sportTimeString;
                    Pace pastVal1 = new Pace();
                    pastVal1.setType(1);
                    pastVal1.setStr(str);
                    arrayList.add(pastVal1);

                }

            } else {
                // When the last point falls short of a full kilometre, a line shows the time since
                // the last split began.
                if (i == list.size() - 1) {
                    long endTimeStamp = dateString2stamp(gps.getDateTime());
                    // The millisecond difference is cast to int before dividing by 1000, which
                    // gives whole seconds.
                    int eachKMCompletionTime = (int) (endTimeStamp - startTimeStamp) / 1000;

                    int hour = eachKMCompletionTime / 3600;
                    int minute = (eachKMCompletionTime % 3600) / 60;
                    int second = eachKMCompletionTime % 60;
                    String sportTimeString = hour + ":" + minute + ":" + (second < 10 ? "0" + second : second);

                    String str = UIUtils.getString(R.string.sport_pace_annotation2) + " " + sportTimeString;
                    Pace pastVal1 = new Pace();
                    pastVal1.setType(1);
                    pastVal1.setStr(str);
                    arrayList.add(pastVal1);

                }
            }
        }
    }

    private void showTvView() {
        // With no completed kilometre, both texts stay at their 0'00" defaults, and this check
        // also avoids dividing by zero.
        if (currentDistance != 0) {
            int minuteTmp = iBestPace / 60;
            int secondTmp = iBestPace % 60;
            bestPace = minuteTmp + "'" + (secondTmp < 10 ? "0" + secondTmp : secondTmp) + "\"";

            // The average is the whole-second mean of the split times; 1520 s over 5 km gives 304
            // s, shown as 5'04".
            int paceTmp = paceTotalTime5KM / currentDistance;
            minuteTmp = paceTmp / 60;
            secondTmp = paceTmp % 60;
            averagePace = minuteTmp + "'" + (secondTmp < 10 ? "0" + secondTmp : secondTmp) + "\"";
        }

        // 改变指定文字颜色
        SpannableStringBuilder hourSpannable = UIUtils.changeTextColor(bestPace, UIUtils.getColor(R.color.progress_bg1_pace_color), 0, bestPace.length());
        SpannableStringBuilder averageSpannable = UIUtils.changeTextColor(averagePace, UIUtils.getColor(R.color.progress_bg1_pace_color), 0, averagePace.length());
        sportPaceView.showTvAveragePace(averageSpannable);
        sportPaceView.showTvMaxPace(hourSpannable);
    }


    /**
     * This must run after getIncrementData, since it needs the final slowest and fastest values.
     */
    private void setArrayListData() {
        if (arrayList != null && arrayList.size() > 0) {
            Pace mPace = null;
            for (int i = 0; i < arrayList.size(); i++) {
                mPace = arrayList.get(i);
                if (mPace.getType() == 0) {
                    mPace.setTotalProgress(iMaxPace);
                    // Every split equal to the fastest time is marked best, so ties each get the
                    // mark.
                    if (iBestPace == mPace.getPace()) {
                        mPace.setBest(true);
                    }
                }
            }
        }
    }

    @Override
    public void setSport(Sport sport) {

    }

    @Override
    public void setSport2503(Sport2503 sport) {

    }

    @Override
    public void setBleSport(BleGPSSport sport) {
        mSport = sport;
    }

    /**
     * 2、分析运动数据数据
     */
    private void analysisSport() {
        dateTime = mSport.getDateTime();
    }

    /**
     * dateTime转换为时间戳
     *
     * @param dateString 时间字符串
     * @return long
     */
    private long dateString2stamp(String dateString) {
        // Returns 0 when the date string cannot be parsed, so a bad timestamp turns the time
        // differences into large or negative values.
        long eachKMtimstamp = 0;
        try {
            eachKMtimstamp = Long.valueOf(DateTools.dateToStamp(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return eachKMtimstamp;
    }


}
