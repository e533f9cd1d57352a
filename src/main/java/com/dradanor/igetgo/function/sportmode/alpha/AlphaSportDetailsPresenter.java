/*
 * Builds the Alpha details list: six {name, value} rows from the AlphaSport set through
 * setAlphaSport, handed to the view in one showDetailsList call. The record must be set before
 * createStart.
 */
package com.dradanor.igetgo.function.sportmode.alpha;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.common.SportDetailsContract;
import com.dradanor.igetgo.function.sportmode.common.SportModePresenter;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.AlphaSport;

import java.text.DecimalFormat;
import java.util.ArrayList;

import static com.dradanor.igetgo.function.sportmode.common.SportDetailsContract.row;

/**
 * Details of an Alpha workout (AlphaSport): distance (stored in metres) in km, time from start to end.
 */
public class AlphaSportDetailsPresenter implements SportDetailsContract.Presenter {
    private SportDetailsContract.View mView;
    private AlphaSport mSport;

    public AlphaSportDetailsPresenter(SportDetailsContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void createStart() {
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<String[]> items = new ArrayList<>();
        // Family code 2 selects the Alpha numbering in getModeName, where, for example, mode 1
        // reads as indoor running and an unknown mode as walking.
        items.add(row(R.string.sport_details_sport, UIUtils.getString(SportModePresenter.getModeName(2, mSport.getMode()))));
        items.add(row(R.string.sport_details_date, mSport.getDate()));
        // Integer division leaves whole minutes: 150000 ms shows as "2 min".
        items.add(row(R.string.sport_details_time, (mSport.getEndTime().getTime() - mSport.getStartTime().getTime()) / 60000 + " min"));
        // The stored metres are divided by 1000 and formatted to two decimals with "0.00".
        items.add(row(R.string.sport_details_distance, df.format(mSport.getDistance() / 1000) + " km"));
        items.add(row(R.string.sport_details_calorie, df.format(mSport.getCalories()) + " kcal"));
        items.add(row(R.string.sport_details_step, mSport.getStep()));
        mView.showDetailsList(items);
    }

    @Override
    public void resumeStart() {
    }

    /**
     * The only record setter this presenter overrides; the contract's other setters do nothing
     * here.
     */
    @Override
    public void setAlphaSport(AlphaSport sport) {
        mSport = sport;
    }
}
