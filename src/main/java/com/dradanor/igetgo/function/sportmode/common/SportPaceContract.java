/*
 * Declares both sides of the pace page. The view receives a list of Pace rows plus two styled
 * texts for average and maximum pace. The presenter is given its record through one of three
 * setters, each of which does nothing by default, so an implementation overrides only the setter
 * for the record type it reads.
 */
package com.dradanor.igetgo.function.sportmode.common;

import android.text.SpannableStringBuilder;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;
import com.dradanor.igetgo.bean.Pace;

import data.greendao.bean.BleGPSSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;

import java.util.ArrayList;

/**
 * The pace page of a workout: one row per kilometre and summary rows.
 */
public interface SportPaceContract {
    interface View extends BaseView<Presenter> {
        void showRecyclerView(ArrayList<Pace> arrayList);

        void showTvAveragePace(SpannableStringBuilder string);

        void showTvMaxPace(SpannableStringBuilder string);
    }

    interface Presenter extends BasePresenter {
        /**
         * With the empty default body, a presenter that does not override this setter ignores a
         * record passed to it.
         */
        default void setSport(Sport sport) {
        }

        default void setSport2503(Sport2503 sport) {
        }

        default void setBleSport(BleGPSSport sport) {
        }
    }
}
