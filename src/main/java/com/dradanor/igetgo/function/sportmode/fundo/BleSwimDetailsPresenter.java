/*
 * Builds the details rows for a FunDo BleSwim record. setBleSwim stores it, and createStart
 * produces {label, value} pairs with row and hands them to showDetailsList. Unlike the other
 * families, the sport row is a fixed swimming label rather than a mode lookup.
 */
package com.dradanor.igetgo.function.sportmode.fundo;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.common.SportDetailsContract;
import com.dradanor.igetgo.function.sportmode.common.SportModePresenter;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.BleSwim;

import java.text.DecimalFormat;
import java.util.ArrayList;

import static com.dradanor.igetgo.function.sportmode.common.SportDetailsContract.row;

/**
 * Details of a FunDo swim (BleSwim): time in seconds, length of the pool in metres.
 */
public class BleSwimDetailsPresenter implements SportDetailsContract.Presenter {
    private SportDetailsContract.View mView;
    private BleSwim mSport;

    public BleSwimDetailsPresenter(SportDetailsContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void createStart() {
        // This formatter is created but none of the rows below use it.
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<String[]> items = new ArrayList<>();
        items.add(row(R.string.sport_details_sport, UIUtils.getString(R.string.activity_swimming)));
        items.add(row(R.string.sport_details_date, mSport.getDateTime()));
        // Truncated to whole minutes: 1830 s gives "30 min".
        items.add(row(R.string.sport_details_time, mSport.getSwimTime() / 60 + " min"));
        // Distance is the pool length times the lengths swum: a 25 m pool and 40 lengths give
        // "1000 m".
        items.add(row(R.string.sport_details_distance, mSport.getSwimLength() * mSport.getSwimNumber() + " m"));
        // The calorie figure is shown as stored, without scaling.
        items.add(row(R.string.sport_details_calorie, mSport.getSwimCalorie() + " kcal"));
        mView.showDetailsList(items);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setBleSwim(BleSwim sport) {
        // This must be set before createStart reads it.
        mSport = sport;
    }
}
