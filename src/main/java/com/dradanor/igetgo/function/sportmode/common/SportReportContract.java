package com.dradanor.igetgo.function.sportmode.common;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

/**
 * The report page of a workout: pace, altitude, cadence and heart-rate charts with their texts.
 */
public interface SportReportContract {
    interface View extends BaseView<Presenter> {
        void showPaceChartData(int numberOfPoints, float[] randomNumbersTab);

        void showAltitudeChartData(int numberOfPoints, float[] randomNumbersTab);

        void showCadenceChartData(int numberOfPoints, float[] randomNumbersTab);

        /**
         * limitHr: the labels of the Y axis, in steps of 10 % of the maximum heart rate.
         */
        void showHRChartData(int numberOfPoints, float[] randomNumbersTab, int[] limitHr);

        void resetPaceViewport(int numberOfPoints, int top, int bottom);

        void resetAltitudeViewport(int numberOfPoints, int top, int bottom);

        void resetCadenceViewport(int numberOfPoints, int maxCadence);

        void resetHRViewport(int numberOfPoints, int min, int max);

        void hideCadenceView();

        void showTvPaceTitle(String title, String unit);

        void showTvPaceBest(String best);

        void showTvPaceAverage(String pace);

        void showTvCadenceAverage(String cadence);

        void showTvCadenceMaximum(String cadence);

        void showTvAltitudeAverage(String altitude);

        void showTvAltitudeMaximum(String altitude);

        void showTvHRAverage(String hr);

        void showTvHRMaximum(String hr);

        /**
         * Five heart-rate zones, from the highest (≥90 %) to the lowest (≥50 %), in percent.
         */
        void showHRZonePercent(int[] percent);

        void showHRTimes(String[] time);
    }

    interface Presenter extends BasePresenter {
        default void setSport(Sport sport) {
        }

        default void setWdbSport(WdbSport wdbSport) {
        }

        default void setAlphaSport(AlphaSport sport) {
        }

        default void setSport2503(Sport2503 sport) {
        }

        default void setBleSport(BleGPSSport sport) {
        }

        /**
         * The record's mode; the view picks pace or speed axes from it.
         */
        int getSportType();
    }
}
