package com.dradanor.igetgo.function.sportmode.common;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;
import com.google.android.gms.maps.model.LatLng;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

import java.util.ArrayList;

/**
 * The map page of a workout: summary texts and the track. Each device family's presenter takes
 * its own record type; the setters of the other types do nothing.
 */
public interface SportMapContract {
    interface View extends BaseView<Presenter> {
        void showGPSData(ArrayList<LatLng> triangle);//轨迹

        void showTvDiatance(String string);

        void showTvDiatanceSuffix(String string);

        void showTvTime(String string);

        void showTvPace(String string);

        void showTvCalorie(String string);

        void showTvMaximum(String string);

        void showTvMinimum(String string);

        /**
         * Shows a snapshot of the map and then shares the screen.
         */
        void showImageView();
    }

    interface Presenter extends BasePresenter {
        /**
         * Called once the map is ready; loads the track and hands it to showGPSData.
         */
        void startSetData();

        default void setSport(Sport sport) {
        }

        default void setWdbSport(WdbSport wdbSport) {
        }

        default void setAlphaSport(AlphaSport alphaSport) {
        }

        default void setSport2503(Sport2503 sport2503) {
        }

        default void setBleSport(BleGPSSport sport) {
        }
    }
}
