/*
 * Pairs a view and a presenter for the heart-rate details screen: the presenter takes a period
 * type and a date and can step that date backward or forward, while the view receives styled
 * summary text, date labels, calendar visibility and chart data.
 */
package com.dradanor.igetgo.function.hrdatadetails;

import android.text.SpannableString;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;
import com.dradanor.igetgo.bean.HeartRateChartDay;

import java.util.ArrayList;

public interface HRDerailsContract {

    interface View extends BaseView<Presenter> {

        void showDayView();

        void showWeekView();

        void showMonthView();

        void showTvAverage(SpannableString spannableString);

        void showTvMinimum(SpannableString spannableString);

        void showTvMaximum(SpannableString spannableString);

        /**
         * Day charts receive a list of entries, while week and month charts receive a float array,
         * each with an int ruler.
         */
        void showDayHRChartData(int baseType, ArrayList<HeartRateChartDay> list, int[] timesRuler);

        void showWeekHRChartData(int baseType, float[] actualRuler, int[] timesRuler);

        void showMonthHRChartData(int baseType, float[] actualRuler, int[] timesRuler);

        void showTvDateToday(String date);

        void showTvDateDay(String date);

        void showTvDateWeek(String date);

        void showTvDateMonth(String date);

        void showTvDateYear(String date);

        void setCalendarVisibility(int visibility);
    }

    interface Presenter extends BasePresenter {

        /**
         * The activity in this package passes 0, 1 or 2 for its day, week and month tabs.
         */
        void setDateType(int type);

        String getCurrentDate();

        void setCurrentDate(String date);

        void setDatePrevious();

        void setDateNext();
    }
}
