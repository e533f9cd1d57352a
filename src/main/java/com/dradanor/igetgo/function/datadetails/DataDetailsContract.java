/*
 * Splits the details screen between a view and a presenter. The view only writes texts, colours,
 * visibilities and chart data. The presenter picks the measure and the range, queries the stored
 * rows and decides what each view call receives.
 */
package com.dradanor.igetgo.function.datadetails;

import android.graphics.Bitmap;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

/**
 * Contract between the steps/distance/calories/active-time details screen and its presenter.
 */
public interface DataDetailsContract {

    /**
     * Receives its presenter through BaseView's setPresenter; each method draws one field or one
     * chart.
     */
    interface View extends BaseView<Presenter> {
        void showTvDateToday(String value);

        void showTvDateWeek(String value);

        void showTvDateDay(String value);

        void showTvDateMonth(String value);

        void showTvDateYear(String value);

        /**
         * Receives View visibility constants: VISIBLE for the day range, GONE for week and month.
         */
        void setCalendarVisibility(int visibility);

        /**
         * The value text arrives together with the measure's colour.
         */
        void showTvDeilyGoalValue(String value, int color);

        void showTvDeilyGoalUnit(String value);

        /**
         * This and showLlDayView switch between the week/month layout and the day layout.
         */
        void showLlWeekView();

        void showImgWeekIco(Bitmap bmp);

        void showTvWeekAverage(String value);

        void showTvWeekTotal(String value);

        void showTvWeekIncreaseNum(String value);

        void showTvWeekIncreasePercent(String value);

        void showTvWeekPrompt(String value);

        void showTvWeekUnit(String value);

        void showTvWeekColor(int color);

        void showLlDayView();

        void showImgDayIco(Bitmap bmp);

        void showTvDayProgress(String value);

        void showTvDayUnit(String value);

        void showTvDayValue(String value, int color);

        /**
         * Each chart method takes a point count and one value per point. The count is 24 for a
         * day, one per hour, and the number of days for a week or month.
         */
        void showDayStepsChartData(int numberOfPoints, float[] values);

        void showDayDistanceChartData(int numberOfPoints, float[] values);

        void showDayTimeChartData(int numberOfPoints, float[] values);

        void showDayCaloriesChartData(int numberOfPoints, float[] values);

        void showWeekStepsChartData(int numberOfPoints, float[] values);

        void showWeekDistanceChartData(int numberOfPoints, float[] values);

        void showWeekTimeChartData(int numberOfPoints, float[] values);

        void showWeekCaloriesChartData(int numberOfPoints, float[] values);

        void showMonthStepsChartData(int numberOfPoints, float[] values);

        void showMonthDistanceChartData(int numberOfPoints, float[] values);

        void showMonthTimeChartData(int numberOfPoints, float[] values);

        void showMonthCaloriesChartData(int numberOfPoints, float[] values);

        void resetViewport(int numberOfPoints, float maxViewPortNum);
    }

    interface Presenter extends BasePresenter {
        /** One of "steps", "distance", "calorie", "time" (the extra data_type). */
        void setDataType(String dataType);

        /** 0 day, 1 week, 2 month. */
        void setDateType(int dateType);

        /**
         * Sets the day the ranges start from, as yyyy-MM-dd.
         */
        void setCurrentDate(String date);

        /** The day shown, or the first day of the week or month shown (yyyy-MM-dd). */
        String getCurrentDate();

        /**
         * Moves one range back and reloads it.
         */
        void setDatePrevious();

        void setDateNext();

        /** 1 for imperial units (miles). */
        int getUnitSystem();
    }
}
