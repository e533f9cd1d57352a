/*
 * Builds the details rows for an MTK2502 Sport record. setSport stores the record, and createStart
 * formats each field into {label, value} pairs with row and hands them to showDetailsList. The
 * time format comes from SportMapPresenter.formatTime, so both pages show durations the same way.
 */
package com.dradanor.igetgo.function.sportmode.mtk2502;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.common.SportDetailsContract;
import com.dradanor.igetgo.function.sportmode.common.SportModePresenter;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.Sport;

import java.text.DecimalFormat;
import java.util.ArrayList;

import static com.dradanor.igetgo.function.sportmode.common.SportDetailsContract.row;

/**
 * Details of an MTK2502 workout (Sport): distance in metres, time in seconds, pace in s/km.
 */
public class SportDetailsPresenter implements SportDetailsContract.Presenter {
    private SportDetailsContract.View mView;
    private Sport mSport;

    public SportDetailsPresenter(SportDetailsContract.View view) {
        mView = view;
        // The view must learn its presenter here before its onCreateView calls createStart.
        mView.setPresenter(this);
    }

    @Override
    public void createStart() {
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<String[]> items = new ArrayList<>();
        items.add(row(R.string.sport_details_sport, UIUtils.getString(SportModePresenter.getModeName(0, mSport.getMode()))));
        items.add(row(R.string.sport_details_date, mSport.getDate()));
        // 3725 s becomes "01:02:05".
        items.add(row(R.string.sport_details_time, SportMapPresenter.formatTime(mSport.getTimes())));
        // Metres are scaled to kilometres: 5234 becomes "5.23 km".
        items.add(row(R.string.sport_details_distance, df.format(mSport.getDistance() / 1000.0) + " km"));
        items.add(row(R.string.sport_details_calorie, mSport.getCalories() + " kcal"));
        items.add(row(R.string.sport_details_step, mSport.getStep()));
        // Average and maximum heart rate share one row, for example "120 / 165 bpm".
        items.add(row(R.string.sport_details_hr, mSport.getAvgHeartRate() + " / " + mSport.getMaxHeartRate() + " bpm"));
        items.add(row(R.string.sport_details_altitude, mSport.getAvgAltitude() + " m"));
        mView.showDetailsList(items);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setSport(Sport sport) {
        // This must run before createStart, which reads mSport without a check.
        mSport = sport;
    }
}
