/*
 * Declares the two roles of the blood-oxygen screen: the presenter picks a day, reads that day's
 * stored readings, and hands the view the readings, their extremes and the split-up date text.
 */
package com.dradanor.igetgo.function.bloodoxygen;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

import data.greendao.bean.FitCloudBO;

import java.util.List;

public interface BloodOxygenContract {

    interface View extends BaseView<Presenter> {
        void showData(List<FitCloudBO> fitCloudBOS);

        /**
         * Receives 0 for both values when the chosen day has no readings.
         */
        void showMaxAndMinBO(int max, int min);

        void showTvDateYear(String year);

        void showTvDateMonth(String month);

        void showTvDateDay(String day);

        void showTvDateToday(String today);

        void showTvDateWeek(String week);
    }

    interface Presenter extends BasePresenter {

        void dateUpdate();


        void getBOData(String date);

        void setDatePrevious();

        void setDateNext();

        void setDate(String date);
    }

}
