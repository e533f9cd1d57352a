/*
 * Declares the contract between the sleep details screen and its presenter. The presenter receives
 * the date, the day, week or month mode and the previous and next steps. It pushes text,
 * visibility and chart data back through the View methods.
 */
package com.dradanor.igetgo.function.sleepdatadetails;

import android.text.SpannableString;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;
import com.dradanor.igetgo.bean.SleepChart;
import com.dradanor.igetgo.view.LinChart.SleepLineChartData;

import java.util.ArrayList;
import java.util.List;

public interface SleepDetailsContract  {
    interface View extends BaseView<Presenter> {
        void showTvDateToday(String mTvDateToday);//显示tvDate
        void showTvDateWeek(String mTvDateWeek);//显示tvDate
        void showTvDateDay(String mTvDateDay);//显示tvDate
        void showTvDateMonth(String mTvDateMonth);//显示tvDate
        void showTvDateYear(String mTvDateYear);//显示tvDate
        /**
         * Takes an Android View visibility constant, which the fragment passes straight to the
         * calendar icon.
         */
        void setCalendarVisibility(int inVisibility);//日历图标是否显示，周计划和月统计不显示，睡眠详情日显示
        void showDayView();
        void showWeekView();
        void showTvSleepGoal(String today_goal);//显示SleepGoal
        void showTvWeekAverage(SpannableString weekSleepAverage);//显示tvTime
        void showDaySleepChartData(int sPos, ArrayList<SleepChart> data);//显示日统计图
        void showTvDayTime(SpannableString string);//显示Tvtotal时间
        void showTvDayProgress(SpannableString string);//显示TV 进度
        void showTvBedTime(String time);//上床时间
        void showTvWakeUpTime(String time);//起床时间
        void showTvLight(String string);//浅睡
        void showTvDeep(String string);//深睡
        void showTvTotal(String string);//总计睡眠时间
        /**
         * Uses the same convention: the value goes to setVisibility on both the bedtime row and
         * the wake-up row.
         */
        void hideSleepTimeView(int isInvisibility);//是否显示起床时间和上床时间
        void showWeekSleepChartData(int set, float[] sel);//周统计图
        void showWeekAndMonthSleepData(List<SleepLineChartData> data, int type);//显示周月统计图(柱状图),从模板中获取数据，生成图表
        void showTvWeekTotal(SpannableString string);//月累计睡眠时间
        void showMonthSleepChartData(int set, float[] sel);//月统计图
        void resetViewport(final int x);//重置统计图横坐标
    }

    interface Presenter extends BasePresenter {
        void setCurrentDate(String currentDate);//设置日期
        /**
         * The activity's tabs pass 0 for day, 1 for week and 2 for month.
         */
        void setDateType(int dateType);//日月周模式切换
        void setDatePrevious();//设置上一天
        void setDateNext();//设置下一天
    }
}
