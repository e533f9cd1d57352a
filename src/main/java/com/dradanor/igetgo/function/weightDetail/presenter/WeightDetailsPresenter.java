/*
 * Presenter for the weight detail chart, switching between week, month and year views. Each view
 * keeps its own selected "yyyy-MM-dd" date. setDateType picks the view and optionally a date, then
 * shows the title and loads data. setDateTime steps the current view's date backward or forward,
 * refusing dates after today. Loading splits the stored date, queries WeightDetailsModel, fills
 * one float slot per day or month and hands the array to the view.
 */
package com.dradanor.igetgo.function.weightDetail.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.weightDetail.model.WeightDetailsModel;
import com.dradanor.igetgo.function.weightDetail.view.WeightDetailsView;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.MyProfile;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class WeightDetailsPresenter {

    private WeightDetailsModel model;
    private WeightDetailsView view;

    private int timeType = 0;//0 周 1 月 2 年
    /**
     * The three dates are kept separately, so switching views returns to that view's last date;
     * they are parsed by splitting on "-".
     */
    private String weekDate;
    private String monthDate;
    private String yearDate;

    /**
     * Rebuilt on each load with numberOfPoints slots; slots without a record stay 0.
     */
    private float[] weightCollection ;
    private int numberOfPoints=7;
    public WeightDetailsPresenter(WeightDetailsView view){
        this.view = view;
        model = new WeightDetailsModel();
        weekDate = DateTools.currentDate();
        monthDate = DateTools.currentDate();
        yearDate = DateTools.currentDate();
    }

    public void getWeightWeek(int year,int month,int week){
        numberOfPoints = 7;
        weightCollection = new float[numberOfPoints];
        List list = model.getWeightWeekData(year,month,week);
        for(int i=0;i<list.size();i++){
            MyProfile myProfile = (MyProfile) list.get(i);
            try {
                // The slot is DateTools.getWeek of the record's date minus one, so values 1..7 map
                // to slots 0..6. Several records on one day leave the last one's weight, and a
                // record with an unparseable date is skipped.
                weightCollection[DateTools.getWeek(DateTools.parseDate(myProfile.getDate()))-1]= Float.valueOf(myProfile.getWeight());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        view.showWeightChartData(weightCollection,numberOfPoints);
    }

    public void getWeightMonth(int year,int month){
        // One slot per day, using DateTools.getMonthLastDay for the length.
        numberOfPoints = DateTools.getMonthLastDay(year,month);
        weightCollection = new float[numberOfPoints];
        List list =  model.getWeightMonthData(year,month);
        for(int i=0;i<list.size();i++){
            MyProfile myProfile = (MyProfile) list.get(i);
            String[] ymd = myProfile.getDate().split("-");
            // Uses the day part of the record's date, e.g. "15" goes to slot 14. Parse errors are
            // not caught here.
            weightCollection[Integer.valueOf(ymd[2])-1]= Float.valueOf(myProfile.getWeight());
        }
        view.showWeightChartData(weightCollection,numberOfPoints);
    }

    public void getWeightYear(int year){
        numberOfPoints = 12;
        weightCollection = new float[numberOfPoints];
        List list = model.getWeightYearData(year);
        // Each month holds one of its records' weights, matched on the month field: as in the week
        // and month views, the last one in query order wins. Months without records stay 0.
        for(int i=0;i<weightCollection.length;i++){
            float stepCount = 0;
            for (int j=0;j<list.size();j++){
                MyProfile myProfile = (MyProfile) list.get(j);
                if(myProfile.getMonth()==i+1)
                    stepCount=Float.valueOf(myProfile.getWeight());
            }
            weightCollection[i] = stepCount;
        }
        view.showWeightChartData(weightCollection,numberOfPoints);
    }

    /**
     * add==0 steps back and any other value steps forward. Returns true only when the new date is
     * after today; the stored date and chart are then left unchanged.
     */
    public boolean setDateTime(int add){
        switch (timeType){
            case 0:
                // The local variable shadows the field, so the field is assigned only after
                // moreTime accepts the date.
                String weekDate = add==0?DateTools.getPreviousWeekStr(this.weekDate):DateTools.getNextWeekStr(this.weekDate);
                try {
                    if (moreTime(DateTools.parseDate(weekDate)))return true;
                    else{
                        this.weekDate = weekDate;
                    }
                    view.showTitleDate(weekDate,0);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Also runs after a ParseException, reloading the unchanged stored date.
                setWeightWeekData();
                break;
            case 1:
                String monthDate = add==0?DateTools.getPreviousMonthStr(this.monthDate):DateTools.getNextMonthStr(this.monthDate);
                try {
                    if (moreTime(DateTools.parseDate(monthDate)))return true;
                    else{
                        this.monthDate = monthDate;
                    }
                    view.showTitleDate(monthDate,1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                setWeightMonthData();
                break;
            case 2:
                String yearDate = add==0?DateTools.getPreviousYearStr(this.yearDate):DateTools.getNextYearStr(this.yearDate);
                try {
                    if (moreTime(DateTools.parseDate(yearDate)))return true;
                    else{
                        this.yearDate = yearDate;
                    }
                    view.showTitleDate(yearDate,2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                setWeightYearData();
                break;
        }
        return false;
    }

    /*
     *时间超过当天
     */
    private boolean moreTime(Date srcDate){
        // Compares against today's date reparsed from "yyyy-MM-dd", and shows the "beyond" toast
        // when srcDate is later. A parse failure returns false, which lets the step through.
        try {
            if(DateTools.isAfter(srcDate,DateTools.parseDate(DateTools.getCurDateStr("yyyy-MM-dd")))){
                Toast.makeText(UIUtils.getContext(), R.string.activity_sport_details_beyond,Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An empty or null date keeps the stored one, and an unknown type does nothing. timeType is
     * set first so later setDateTime calls step this view.
     */
    public void setDateType(int type,String date){
        switch (type){
            case 0:
                timeType = 0;
                if(!TextUtils.isEmpty(date))weekDate = date;
                view.showTitleDate(weekDate,0);
                setWeightWeekData();
                break;
            case 1:
                timeType = 1;
                if(!TextUtils.isEmpty(date))monthDate = date;
                view.showTitleDate(monthDate,1);
                setWeightMonthData();
                break;
            case 2:
                timeType = 2;
                if(!TextUtils.isEmpty(date))yearDate = date;
                view.showTitleDate(yearDate,2);
                setWeightYearData();
                break;
        }
    }

    private void setWeightYearData() {
        String[] ymd = yearDate.split("-");
        getWeightYear(Integer.valueOf(ymd[0]));
    }

    private void setWeightMonthData() {
        String[] ymd = monthDate.split("-");
        getWeightMonth(Integer.valueOf(ymd[0]),Integer.valueOf(ymd[1]));
    }

    private void setWeightWeekData() {
        String[] ymd = weekDate.split("-");
        // The week number comes from Utils.getYearToWeek; the month is passed but ignored by the
        // week query.
        getWeightWeek(Integer.valueOf(ymd[0]),Integer.valueOf(ymd[1]), Utils.getYearToWeek(weekDate));
    }

    public String getWeekDate() {
        return weekDate;
    }

    public int getTimeType() {
        return timeType;
    }
}
