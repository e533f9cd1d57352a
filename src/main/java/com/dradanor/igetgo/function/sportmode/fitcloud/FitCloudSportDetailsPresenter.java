/*
 * Turns one FitCloudSport record into labelled rows for the details page. The owner first passes
 * the record to setFitCloudSport. createStart then builds {label, value} pairs with row and sends
 * them to the view's showDetailsList. The constructor registers the presenter with its view, and
 * resumeStart does nothing.
 */
package com.dradanor.igetgo.function.sportmode.fitcloud;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.common.SportDetailsContract;
import com.dradanor.igetgo.function.sportmode.common.SportModePresenter;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.FitCloudSport;

import java.text.DecimalFormat;
import java.util.ArrayList;

import static com.dradanor.igetgo.function.sportmode.common.SportDetailsContract.row;

/**
 * Details of a FitCloud workout (FitCloudSport): distance in km, time in seconds.
 */
public class FitCloudSportDetailsPresenter implements SportDetailsContract.Presenter {
    private SportDetailsContract.View mView;
    private FitCloudSport mSport;

    public FitCloudSportDetailsPresenter(SportDetailsContract.View view) {
        mView = view;
        // Registering here ties the view to this presenter, so the view can call createStart once
        // its layout exists.
        mView.setPresenter(this);
    }

    @Override
    public void createStart() {
        // Formats with two decimals using the default locale's symbols, so 5.0 becomes "5.00".
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<String[]> items = new ArrayList<>();
        items.add(row(R.string.sport_details_sport, UIUtils.getString(SportModePresenter.getModeName(8, mSport.getMode()))));
        items.add(row(R.string.sport_details_date, mSport.getDateTime()));
        // Integer division truncates: 150 s shows as "2 min", and anything under 60 s shows "0
        // min".
        items.add(row(R.string.sport_details_time, mSport.getTimes() / 60 + " min"));
        // The stored distance is already in kilometres, so it is formatted without scaling.
        items.add(row(R.string.sport_details_distance, df.format(mSport.getDistance()) + " km"));
        items.add(row(R.string.sport_details_calorie, df.format(mSport.getCalories()) + " kcal"));
        items.add(row(R.string.sport_details_step, mSport.getStep()));
        mView.showDetailsList(items);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setFitCloudSport(FitCloudSport sport) {
        // This must run before createStart, which reads mSport without a null check.
        mSport = sport;
    }
}
