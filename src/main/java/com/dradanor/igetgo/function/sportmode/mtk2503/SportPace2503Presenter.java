/*
 * Turns the watch's per-kilometre times of a Sport2503 workout into the list that
 * SportPacePresenter.show draws, so rows, summaries, average and best pace come out as on the 2502
 * page. setSport2503 must run before createStart.
 */
package com.dradanor.igetgo.function.sportmode.mtk2503;

import com.dradanor.igetgo.function.sportmode.common.SportPaceContract;
import com.dradanor.igetgo.function.sportmode.mtk2502.SportPacePresenter;

import data.greendao.bean.Sport2503;

import java.util.ArrayList;

/**
 * Pace page of an MTK2503 workout: the watch sends the time of each kilometre (s) as "v|v|v".
 */
public class SportPace2503Presenter implements SportPaceContract.Presenter {
    private SportPaceContract.View sportPaceView;
    private Sport2503 mSport;

    public SportPace2503Presenter(SportPaceContract.View paceFragment) {
        sportPaceView = paceFragment;
        sportPaceView.setPresenter(this);
    }

    @Override
    public void createStart() {
        ArrayList<Integer> kmSeconds = new ArrayList<>();
        if (mSport.getPaceArray() != null) {
            for (String value : mSport.getPaceArray().split("[|]")) {
                int seconds = SportMap2503Presenter.toInt(value);
                // Zero, negative and unparsable entries are dropped, so "300|0|x|320" gives two
                // kilometres, 300 and 320.
                if (seconds > 0) kmSeconds.add(seconds);
            }
        }
        SportPacePresenter.show(sportPaceView, kmSeconds);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setSport2503(Sport2503 sport) {
        mSport = sport;
    }
}
