package com.dradanor.igetgo.function.sportmode.fundo;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.common.SportDetailsContract;
import com.dradanor.igetgo.function.sportmode.common.SportModePresenter;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.BleGPSSport;

import java.text.DecimalFormat;
import java.util.ArrayList;

import static com.dradanor.igetgo.function.sportmode.common.SportDetailsContract.row;

/**
 * Details of a FunDo GPS workout (BleGPSSport): distance in metres, time in seconds, pace in s/km, calories in cal.
 */
public class BleSportDetailsPresenter implements SportDetailsContract.Presenter {
    private SportDetailsContract.View mView;
    private BleGPSSport mSport;

    public BleSportDetailsPresenter(SportDetailsContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void createStart() {
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<String[]> items = new ArrayList<>();
        int seconds = mSport.getSportTime();
        items.add(row(R.string.sport_details_sport, UIUtils.getString(SportModePresenter.getModeName(1, mSport.getMode()))));
        items.add(row(R.string.sport_details_date, mSport.getDateTime()));
        items.add(row(R.string.sport_details_time, String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)));
        items.add(row(R.string.sport_details_distance, df.format(mSport.getSportDistance() / 1000.0) + " km"));
        items.add(row(R.string.sport_details_calorie, df.format(mSport.getSportCalorie() / 1000.0) + " kcal"));
        items.add(row(R.string.sport_details_step, mSport.getSportStep()));
        items.add(row(R.string.sport_details_pace, mSport.getAvgPace() / 60 + "\u0027" + String.format("%02d", mSport.getAvgPace() % 60) + "\""));
        items.add(row(R.string.sport_details_hr, mSport.getAvgHeart() + " / " + mSport.getMaxHeart() + " bpm"));
        items.add(row(R.string.sport_details_cadence, mSport.getAvgFrequency()));
        mView.showDetailsList(items);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setBleSport(BleGPSSport sport) {
        mSport = sport;
    }
}
