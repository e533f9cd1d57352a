package com.dradanor.igetgo.function.activity;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.WdbSport;

import java.util.List;

/**
 * The contract between the workouts tab (ActivityFragment) and ActivityPresenter: each device
 * family's stored workouts, newest first, filtered by the chosen sport.
 */
public interface ActivityContract {
    interface View extends BaseView<Presenter> {
        void showListViewValue(List<Sport> list);//自己手表

        void showBleListViewValue(List<BleSport> list);

        void showBleGPSListViewValue(List<BleGPSSport> list);

        void showAlphaListViewValue(List<AlphaSport> list);

        void showWdbListViewValue(List<WdbSport> list);

        void showFitCListViewValue(List<FitCloudSport> list);

        /**
         * The elements are Sport2503.
         */
        void show2503ListViewValue(List list);
    }

    interface Presenter extends BasePresenter {
        /**
         * Reloads the list for the sport chosen in the preference SPORT_MODE (0 = all).
         */
        void setSportMode();

        /**
         * Asks the watch for its workout history.
         */
        void onPullDownToRefresh();

        void updataBleSport();

        void updataBleGPSSport();

        void updataAlphaSport();

        void updataWdbSport();

        void updataFitCloudSport();

        boolean isConnection();

        int getDeviceType();
    }
}
