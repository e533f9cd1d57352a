/*
 * Declares the two halves of the Today screen's model-view-presenter pair. The presenter loads the
 * values and handles date stepping, pull-down refresh, connection queries and firmware checks. The
 * view receives ready-made values for dates, temperature, blood oxygen, heart rate, blood
 * pressure, ECG, sleep, weight, AGPS progress and an update prompt. The interface holds no state
 * of its own and only fixes the method set that both sides implement.
 */
package com.dradanor.igetgo.function.today;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;
import com.dradanor.igetgo.bean.SleepChart;
import com.dradanor.igetgo.bean.TodayData;

import data.greendao.bean.ZHECGOffLineEcg;

import java.text.ParseException;
import java.util.List;

/**
 * Contract between the Today screen and its presenter: the presenter loads the selected day's
 * values from the database and asks the watch for new data; the view only renders them.
 */
public interface TodayContract {

    /**
     * Through BaseView the view is tied to this contract's Presenter type, so a view
     * implementation can only be paired with a Today presenter.
     */
    interface View extends BaseView<Presenter> {
        void showTvDateToday(String str);

        void showTvDateWeek(String str);

        void showTvDateDay(String str);

        void showTvDateMonth(String str);

        void showTvDateYear(String str);

        void showTempDate(float temp, String t);

        void showBODate(int bo, String t);

        //当天汇总 (TodayType 1) 与运动记录 (TodayType 0)
        void showListViewValue(List<TodayData> listdate);

        void refreshHR(float valueUse, float lastTimeF);

        void showBPate(int lastTimeData, int dbpData, int sbpData);

        /**
         * Besides the numbers, the view gets the offline ECG record itself from the greenDAO bean
         * package.
         */
        void showECGDate(int hrValue, int lastTimeData, int hrvValue, int dbpData, int sbpData, ZHECGOffLineEcg ecg);

        void showSleepDate(int goalSleepStr, String lightTimeStr, String deepTimeStr, String totalTimeStr, String awakeTime, List<SleepChart> listSleep);

        /**
         * Declared with a checked ParseException, so the presenter has to catch or declare it
         * whenever it calls this method.
         */
        void showWeightDate(float bestWeight, float weight, float height, String weightTime, String unitSystem) throws ParseException;

        void showAGPSProgress(int progress);

        void hideAGPSProgress();

        //固件有新版本
        void showUpdateDialog(int startCode);
    }

    /**
     * Extends BasePresenter, so the view drives it through that base type along with the stop,
     * destroy and date methods listed here.
     */
    interface Presenter extends BasePresenter {
        void viewStop();

        void viewDestroy();

        void refreshHR();

        //"yyyy-MM-dd"
        String getCurrentDate();

        /**
         * getCurrentDate returns the date text that the previous and next steps and dateUpdate
         * move from.
         */
        void setDate(String date);

        void dateUpdate();

        void setDatePrevious();

        void setDateNext();

        //下拉刷新，请求手表数据
        void onPullDownToRefresh();

        boolean isConnection();

        int getDeviceType();

        void checkNewVersion();
    }
}
