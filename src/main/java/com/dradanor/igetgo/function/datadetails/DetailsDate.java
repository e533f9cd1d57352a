package com.dradanor.igetgo.function.datadetails;

import android.widget.Toast;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.Utils;

import java.text.ParseException;

/**
 * The day/week/month range the data and heart-rate details screens show, stepped like the sleep
 * screen's: currentDate is the day, the Sunday starting the week or the month's first day;
 * selectDate keeps the picked day for the switch back to day mode. No step goes past today.
 */
public class DetailsDate {
    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;

    private String currentDate = DateTools.getCurDateStr("yyyy-MM-dd");
    private String selectDate = currentDate;
    private int dateType = DAY;

    public String getCurrentDate() {
        return currentDate;
    }

    public int getDateType() {
        return dateType;
    }

    /** A null or empty date means today; "y-m-d" is padded to yyyy-MM-dd. */
    public void setCurrentDate(String date) {
        currentDate = UtilTools.isNullOrEmpty(date) ? DateTools.getCurDateStr("yyyy-MM-dd") : DateTools.arrangeDate(date);
        selectDate = currentDate;
        if (dateType != DAY) {
            setDateType(dateType);
        }
    }

    public void setDateType(int type) {
        dateType = type;
        currentDate = type == WEEK ? DateTools.getWeekStartStr(selectDate)
                : type == MONTH ? DateTools.getMonthStartDay(selectDate) : selectDate;
    }

    public void previous() {
        currentDate = dateType == WEEK ? DateTools.getPreviousWeekStr(currentDate)
                : dateType == MONTH ? DateTools.getPreviousMonthStr(currentDate) : Utils.getSubtractDay(currentDate);
        if (dateType == DAY) {
            selectDate = currentDate;
        }
    }

    /** Returns false, after a toast, when the next range would start after today. */
    public boolean next() {
        String next = dateType == WEEK ? DateTools.getNextWeekStr(currentDate)
                : dateType == MONTH ? DateTools.getNextMonthStr(currentDate) : Utils.getAddDay(currentDate);
        try {
            if (DateTools.isAfter(DateTools.parseDate(next), DateTools.parseDate(DateTools.getCurDateStr("yyyy-MM-dd")))) {
                int prompt = dateType == WEEK ? R.string.date_switch_week_prompt
                        : dateType == MONTH ? R.string.date_switch_month_prompt : R.string.date_switch_day_prompt;
                Toast.makeText(UIUtils.getContext(), prompt, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        currentDate = next;
        if (dateType == DAY) {
            selectDate = currentDate;
        }
        return true;
    }

    /** Days the range covers: 1, 7 or the month's length. */
    public int getDays() {
        String[] d = currentDate.split("-");
        return dateType == WEEK ? 7 : dateType == MONTH ? DateTools.getMonthLastDay(Integer.valueOf(d[0]), Integer.valueOf(d[1])) : 1;
    }

    /** The range's last day. */
    public String getEndDate() {
        String end = currentDate;
        for (int i = 1; i < getDays(); i++) {
            end = Utils.getAddDay(end);
        }
        return end;
    }

    /**
     * The header texts {year, month name, day (or "d-d" for a week, "" for a month), today label,
     * weekday label}: a day shows "Today" plus the weekday for today, else the weekday alone.
     */
    public String[] getHeader() {
        String[] d = currentDate.split("-");
        String month = UIUtils.getResources().getStringArray(R.array.my_birthday_month)[Integer.valueOf(d[1]) - 1];
        if (dateType == WEEK) {
            return new String[]{d[0], month, d[2] + "-" + DateTools.getWeekEndStr(currentDate).split("-")[2], UIUtils.getString(R.string.data_details_week), ""};
        }
        if (dateType == MONTH) {
            return new String[]{d[0], month, "", UIUtils.getString(R.string.data_details_month), ""};
        }
        String week = "";
        try {
            week = UIUtils.getResources().getStringArray(R.array.main_date_week_arr)[DateTools.getWeek(DateTools.parseDate(currentDate)) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (currentDate.equals(DateTools.getCurDateStr("yyyy-MM-dd"))) {
            return new String[]{d[0], month, d[2], UIUtils.getString(R.string.main_tab_today), week};
        }
        return new String[]{d[0], month, d[2], week, ""};
    }
}
