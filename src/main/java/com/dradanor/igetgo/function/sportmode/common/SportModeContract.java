package com.dradanor.igetgo.function.sportmode.common;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.BleSwim;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

/**
 * The contract between SportModeActivity (one recorded workout) and its presenter. The activity
 * hands the presenter the record it was started with; the presenter titles the screen, knows
 * whether the record has a track and sends that track to Strava.
 */
public interface SportModeContract {
    interface View extends BaseView<Presenter> {
        void initView();

        void showTvTitle(String string);//标题: 运动类型

        /**
         * May be called from a background thread.
         */
        void toastMessage(int tipStrRes);
    }

    interface Presenter extends BasePresenter {
        void setSport(Sport sport);

        void setAlphaSport(AlphaSport alphaSport);

        void setBleSwim(BleSwim bleSwim);

        void setBleGPSSport(BleGPSSport bleGPSSport);

        void setBleSport(BleSport bleSport);

        void setWdbSport(WdbSport wdbSport);

        void set2503Sport(Sport2503 sport2503);

        void setFitCloudSport(FitCloudSport fitCloudSport);

        /**
         * True when the record has GPS points, so the map page, the map tab and Strava apply.
         */
        boolean getMapState();

        /**
         * Writes the track as a GPX document (DOM) and uploads it to Strava. Runs off the UI thread.
         */
        void createXMLByDOM();

        /**
         * Exchanges the code of a Strava login for the tokens.
         */
        void getStravaToken(String code);
    }
}
