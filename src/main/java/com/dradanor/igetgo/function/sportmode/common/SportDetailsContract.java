package com.dradanor.igetgo.function.sportmode.common;

import android.graphics.Bitmap;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.BleSwim;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

import java.util.ArrayList;

/**
 * The details page of a workout: the user's picture and name, then one row per value the record
 * holds (name and value). Each device family's presenter takes its own record type; the setters
 * of the other types do nothing.
 */
public interface SportDetailsContract {
    /**
     * A row of the details list: the name from a string resource and the value as text.
     */
    static String[] row(int nameRes, Object value) {
        return new String[]{UIUtils.getString(nameRes), String.valueOf(value)};
    }

    interface View extends BaseView<Presenter> {
        void showImgPortrait(Bitmap bitmap);

        void showTvName(String name);

        /**
         * Each item is {name, value}.
         */
        void showDetailsList(ArrayList<String[]> items);
    }

    interface Presenter extends BasePresenter {
        default void setSport(Sport sport) {
        }

        default void setAlphaSport(AlphaSport alphaSport) {
        }

        default void setWdbSport(WdbSport wdbSport) {
        }

        default void setSport2503(Sport2503 sport2503) {
        }

        default void setFitCloudSport(FitCloudSport fitCloudSport) {
        }

        default void setBleSwim(BleSwim bleSwim) {
        }

        default void setBleSport(BleSport bleSport) {
        }

        default void setBleSport(BleGPSSport bleGPSSport) {
        }
    }
}
