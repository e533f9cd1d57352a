/*
 * Drives the blood-oxygen screen one day at a time. createStart loads the member id and device
 * address from preferences, sets the day to today and calls setDate. setDate, setDatePrevious and
 * setDateNext each change currentDate and then call two steps. showDate splits the date into year,
 * month name, day and weekday text for the view. getBOData queries the stored readings for that
 * day and sends them to the view with their highest and lowest values.
 */
package com.dradanor.igetgo.function.bloodoxygen;

import android.widget.Toast;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.FitCloudBO;
import data.greendao.dao.FitCloudBODao;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.util.List;

class BloodOxygenPresenter implements BloodOxygenContract.Presenter {

    BloodOxygenContract.View mView;

    /**
     * Both are filled by createStart and used as query filters; until then they are null.
     */
    private String mid, deviceAddress;
    //当前日期
    private String currentDate;
    private PreferencesHelper preferencesHelper;

    public BloodOxygenPresenter(BloodOxygenContract.View view) {
        mView = view;
    }


    @Override
    public void resumeStart() {

    }


    @Override
    public void getBOData(String date) {

        queryBODate(date);
    }


    /**
     * Selects readings for this member, device and exact date string that have History set,
     * ordered by descending Id.
     */
    private void queryBODate(String date) {
        QueryBuilder<FitCloudBO> queryBuilder = DBHelper.getInstance(UIUtils.getContext()).getFitCloudBODao().queryBuilder();
        List<FitCloudBO> list = queryBuilder.where(FitCloudBODao.Properties.Mid.eq(mid)).
                where(FitCloudBODao.Properties.BleMac.eq(deviceAddress)).
                where(FitCloudBODao.Properties.Date.eq(date)).
                where(FitCloudBODao.Properties.History.eq(true)).orderDesc(FitCloudBODao.Properties.Id).build().list();
        for(FitCloudBO fitCloudBO:list){
            Slog.d("\u8840\u6c27\u67e5\u8be2\u7684\u6570\u636e"+fitCloudBO.toString());
        }

        if (list != null && list.size() > 0) {

            // Both extremes start at the first reading, so a day with one reading gives max = min
            // = that value; readings 95, 98 and 97 give max 98 and min 95.
            int min = list.get(0).getBloodOxygen();
            int max = list.get(0).getBloodOxygen();
            for (FitCloudBO ppg : list) {
                max = Math.max(ppg.getBloodOxygen(), max);
                min = Math.min(ppg.getBloodOxygen(), min);

            }

            //显示最大值和最小值
            mView.showMaxAndMinBO(max, min);
            mView.showData(list);
        } else {
            // An empty day reports 0 and 0 and still passes the empty list to showData.
            mView.showMaxAndMinBO(0, 0);
            mView.showData(list);
        }


    }

    @Override
    public void setDatePrevious() {
        currentDate = Utils.getSubtractDay(currentDate);
        showDate();
        getBOData(currentDate);
    }

    /**
     * Nothing happens only when currentDate equals today's yyyy-MM-dd string; the toast explains
     * why the date did not change.
     */
    @Override
    public void setDateNext() {

        //如果当前日期等于今天 则提示并不做操作
        if (currentDate.equals(DateTools.getCurDateStr("yyyy-MM-dd"))) {
            Toast.makeText(UIUtils.getContext(), R.string.date_switch_day_prompt, Toast.LENGTH_SHORT).show();

            return;
        }
        currentDate = Utils.getAddDay(currentDate);
        showDate();
        getBOData(currentDate);
    }

    @Override
    public void setDate(String date) {
        currentDate = date;
        showDate();
        getBOData(currentDate);
    }

    /**
     * If DateTools.parseDate throws, nothing is sent to the view, because every show call comes
     * after it.
     */
    private void showDate() {


        try {

            String setArr[] = currentDate.split("-");
            String currentYear = setArr[0];

            /*月份转换为显示名称*/
            String currentMonth = setArr[1];
            // The month part becomes an index into my_birthday_month: "03" gives 3, which is index
            // 2, the third name.
            int month = Integer.valueOf(currentMonth.trim());
            String[] stringArray = UIUtils.getResources().getStringArray(R.array.my_birthday_month);
            int index = month - 1;
            currentMonth = stringArray[index];

            String currentDay = setArr[2];


            int weekNumber = DateTools.getWeek(DateTools.parseDate(currentDate));

            // The value from getWeek is treated as 1-based: 1 selects the first entry of
            // main_date_week_arr.
            String currentWeek = UIUtils.getStringArray(R.array.main_date_week_arr)[weekNumber - 1];


            mView.showTvDateYear(currentYear);
            mView.showTvDateMonth(currentMonth);
            mView.showTvDateDay(currentDay);

            //如果是今天 则显示今天和星期 否则只显示星期
            if (currentDate.equals(DateTools.getCurDateStr("yyyy-MM-dd"))) {
                mView.showTvDateToday(UIUtils.getString(R.string.main_tab_today));
                mView.showTvDateWeek(currentWeek);
            }else {
                mView.showTvDateToday(currentWeek);
                mView.showTvDateWeek("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dateUpdate() {

    }

    /**
     * Must run before the other methods, since it sets mid, deviceAddress and currentDate, which
     * they read.
     */
    @Override
    public void createStart() {
        preferencesHelper = PreferencesHelper.getInstance();
        mid = preferencesHelper.getMidStr();
        deviceAddress = preferencesHelper.getDeviceAddress();
        currentDate = DateTools.getCurDateStr("yyyy-MM-dd");
        setDate(currentDate);
    }
}
