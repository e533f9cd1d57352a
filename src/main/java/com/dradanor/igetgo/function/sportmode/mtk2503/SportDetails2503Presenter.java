/*
 * Builds the details list of a Sport2503 workout as label-value rows and hands it to the view in
 * one call. setSport2503 must run before createStart, which reads the stored workout. Numeric text
 * fields are turned into ints with SportMap2503Presenter.toInt, which yields 0 for anything it
 * cannot parse; the other fields are shown as received, with a unit appended.
 */
package com.dradanor.igetgo.function.sportmode.mtk2503;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.common.SportDetailsContract;
import com.dradanor.igetgo.function.sportmode.common.SportModePresenter;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.Sport2503;

import java.text.DecimalFormat;
import java.util.ArrayList;

import static com.dradanor.igetgo.function.sportmode.common.SportDetailsContract.row;

/**
 * Details of an MTK2503 workout (Sport2503); the watch sends the values as text.
 */
public class SportDetails2503Presenter implements SportDetailsContract.Presenter {
    private SportDetailsContract.View mView;
    private Sport2503 mSport;

    public SportDetails2503Presenter(SportDetailsContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void createStart() {
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<String[]> items = new ArrayList<>();
        // Duration in seconds, split below into hh:mm:ss; 3725 becomes 01:02:05.
        int seconds = SportMap2503Presenter.toInt(mSport.getTime());
        // The name lookup gets the family code 5 and the workout's sport type.
        items.add(row(R.string.sport_details_sport, UIUtils.getString(SportModePresenter.getModeName(5, SportMap2503Presenter.toInt(mSport.getSportType())))));
        items.add(row(R.string.sport_details_date, mSport.getDate() + " " + mSport.getDatetime()));
        items.add(row(R.string.sport_details_time, String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)));
        // Metres to kilometres with two decimals: 5230 m shows as 5.23 km.
        items.add(row(R.string.sport_details_distance, df.format(SportMap2503Presenter.toInt(mSport.getDistance()) / 1000.0) + " km"));
        items.add(row(R.string.sport_details_calorie, mSport.getCalorie() + " kcal"));
        items.add(row(R.string.sport_details_step, mSport.getStep()));
        items.add(row(R.string.sport_details_pace, SportMap2503Presenter.formatPace(SportMap2503Presenter.toInt(mSport.getPace()))));
        items.add(row(R.string.sport_details_hr, mSport.getHeart() + " bpm"));
        items.add(row(R.string.sport_details_cadence, mSport.getFrequency()));
        items.add(row(R.string.sport_details_altitude, mSport.getAltitude() + " m"));
        mView.showDetailsList(items);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setSport2503(Sport2503 sport) {
        mSport = sport;
    }
}
