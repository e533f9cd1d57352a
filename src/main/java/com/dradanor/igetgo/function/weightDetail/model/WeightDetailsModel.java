/*
 * Loads stored weight records (MyProfile rows) from the greenDAO database for the weight detail
 * screen. Every query is filtered to one device address, which the constructor resolves once from
 * PreferencesHelper according to the saved device type. The week, month and year queries then also
 * narrow by year and by week or month number.
 */
package com.dradanor.igetgo.function.weightDetail.model;

import android.content.Context;

import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.MyProfile;
import data.greendao.dao.MyProfileDao;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

public class WeightDetailsModel {
    /**
     * Holds the device address as resolved at construction; later preference changes are not
     * picked up by an existing instance.
     */
    public Context mContext;
    public String deviceAddress="";
    public int deviceType;
    public PreferencesHelper preferencesHelper;
    public WeightDetailsModel(){
        mContext = UIUtils.getContext();
        preferencesHelper = PreferencesHelper.getInstance();
        deviceType = preferencesHelper.getDeviceType();
        Slog.d(" 地址"+preferencesHelper.getDeviceAddressMTK());
        // BLE device types read getDeviceAddress, while the watch and 2503 types read the MTK
        // address. Any other type leaves deviceAddress as "", so queries then match only rows
        // whose BleMac equals "".
        switch (deviceType) {
            case Constants.DEVICE_TYPE_FUNDO:
            case Constants.DEVICE_TYPE_ALPHA:
            case Constants.DEVICE_TYPE_UET:
            case Constants.DEVICE_TYPE_WDB:
            case Constants.DEVICE_TYPE_FITCLOUD:
                deviceAddress = preferencesHelper.getDeviceAddress();
                Slog.d("获取ble的手表  "+deviceAddress);
                break;
            case Constants.DEVICE_TYPE_WATCH:
            case Constants.DEVICE_TYPE_2503:
                deviceAddress = preferencesHelper.getDeviceAddressMTK();
                Slog.d("获取MTK的手表  "+deviceAddress);
                break;
        }

    }

    /**
     * Filters on year and DateWeek only; the month argument is not used by the query.
     */
    public List getWeightWeekData(int year,int month,int week){
        Query<MyProfile> query = DBHelper.getInstance(mContext).getMyProfileDao().queryBuilder()
                .where(MyProfileDao.Properties.BleMac.eq(deviceAddress))
                .where(MyProfileDao.Properties.Year.eq(year))
                .where(MyProfileDao.Properties.DateWeek.eq(week))
                .build();
        // Stays the empty list if query.list() throws, so callers get an empty result instead of
        // an exception.
        List secondList = new ArrayList();
        try {
            secondList = query.list();
            Slog.d("周数据大小 "+secondList.size());
        }

        catch (Exception e){

        }
        return secondList;
    }

    /**
     * Unlike the week query, database failures here propagate to the caller.
     */
    public List getWeightMonthData(int year,int month){
        Query<MyProfile> query = DBHelper.getInstance(mContext).getMyProfileDao().queryBuilder()
                .where(MyProfileDao.Properties.BleMac.eq(deviceAddress))
                .where(MyProfileDao.Properties.Year.eq(year))
                .where(MyProfileDao.Properties.Month.eq(month))
                .build();
        return query.list();
    }

    /**
     * Returns every record of the year for this device; the presenter groups them by month.
     */
    public List getWeightYearData(int year){
        Query<MyProfile> query = DBHelper.getInstance(mContext).getMyProfileDao().queryBuilder()
                .where(MyProfileDao.Properties.BleMac.eq(deviceAddress))
                .where(MyProfileDao.Properties.Year.eq(year))
                .build();
        return query.list();
    }
}
