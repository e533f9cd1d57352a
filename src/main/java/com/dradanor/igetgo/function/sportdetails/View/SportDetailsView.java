/*
 * Declares one display callback per device family, each taking a list of that family's own record
 * class, so a presenter can hand the statistics screen its results without a shared list type
 * across the seven record classes.
 */
package com.dradanor.igetgo.function.sportdetails.View;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

import java.util.List;

/**
 * The statistics screen: each device family's workouts of the chosen period and sport.
 */
public interface SportDetailsView {
    void showBleSport(List<BleSport> sport);

    void showBleGPSSport(List<BleGPSSport> sport);

    void showAlphaSport(List<AlphaSport> sport);

    void showWatchSport(List<Sport> sport);

    void showWdbSport(List<WdbSport> sport);

    void show2503Sport(List<Sport2503> sport);

    void showFitCSport(List<FitCloudSport> sport);
}
