/*
 * Loads one sport mode's workouts for a period from the table of the chosen device family, oldest
 * first. Each private family method fills in that table's columns and passes them to query, which
 * builds one greenDAO query. Except for the MTK2502 watch table, every query is also limited to
 * the current device address. MTK2503 reads its own address setting and compares the mode as text.
 * The public methods fix the period to week, month, year or all. The all methods pass no day.
 */
package com.dradanor.igetgo.function.sportdetails.Model;

import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.dao.AlphaSportDao;
import data.greendao.dao.BleGPSSportDao;
import data.greendao.dao.BleSportDao;
import data.greendao.dao.FitCloudSportDao;
import data.greendao.dao.Sport2503Dao;
import data.greendao.dao.SportDao;
import data.greendao.dao.WdbSportDao;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Reads the workouts of one sport mode in a period, per device family: the week around a day
 * ("yyyy-MM-dd"), the month or the year of a day, or all. Every family but the MTK2502 watch
 * (whose table has no address) keeps only the current watch's records. Oldest first.
 */
public class SportDetailsModel {
    /**
     * Period codes used only inside query.
     */
    private static final int WEEK = 0, MONTH = 1, YEAR = 2, ALL = 3;

    /**
     * Fetches the DBHelper instance on each call, using the application context from UIUtils.
     */
    private DBHelper db() {
        return DBHelper.getInstance(UIUtils.getContext());
    }

    /**
     * bleMac is null for tables with no address column, and the address filter is then left out.
     * year and month are used only for MONTH and YEAR, and day is read only for WEEK, MONTH and
     * YEAR.
     */
    private <T> List<T> query(AbstractDao<T, ?> dao, Property bleMac, String address, Property mode, Object modeValue,
                              Property date, Property year, Property month, int period, String day) {
        // Every where call adds its conditions with AND, so the result matches the mode, the
        // address and the period together.
        QueryBuilder<T> qb = dao.queryBuilder().where(mode.eq(modeValue));
        if (bleMac != null) {
            qb.where(bleMac.eq(address));
        }
        // The week is taken from DateTools around day, with start inclusive and the day after the
        // week's end exclusive, so a record time-stamped late on the last day still counts.
        if (period == WEEK) {
            // Dates are text that may go on with a time, so the week ends before the next day.
            qb.where(date.ge(DateTools.getWeekStartStr(day)), date.lt(Utils.getAddDay(DateTools.getWeekEndStr(day))));
        } else if (period != ALL) {
            // day is split at '-', so ymd[0] is the year and ymd[1] the month; Integer.valueOf
            // turns "05" into 5 to match the integer columns.
            String[] ymd = day.split("-");
            qb.where(year.eq(Integer.valueOf(ymd[0])));
            if (period == MONTH) {
                qb.where(month.eq(Integer.valueOf(ymd[1])));
            }
        }
        // Sorted by the date text, which is in time order for the "yyyy-MM-dd" format.
        return qb.orderAsc(date).build().list();
    }

    /**
     * Read on each query, so a change of watch takes effect on the next call.
     */
    private String address() {
        return PreferencesHelper.getInstance().getDeviceAddress();
    }

    private List ble(int mode, int period, String day) {
        return query(db().getBleSportDao(), BleSportDao.Properties.BleMac, address(), BleSportDao.Properties.Mode, mode,
                BleSportDao.Properties.Date, BleSportDao.Properties.DateYear, BleSportDao.Properties.DateMonth, period, day);
    }

    private List bleGps(int mode, int period, String day) {
        return query(db().getBleGPSSportDao(), BleGPSSportDao.Properties.BleMac, address(), BleGPSSportDao.Properties.Mode, mode,
                BleGPSSportDao.Properties.Date, BleGPSSportDao.Properties.DateYear, BleGPSSportDao.Properties.DateMonth, period, day);
    }

    private List fitC(int mode, int period, String day) {
        return query(db().getFitCloudSportDao(), FitCloudSportDao.Properties.BleMac, address(), FitCloudSportDao.Properties.Mode, mode,
                FitCloudSportDao.Properties.Date, FitCloudSportDao.Properties.DateYear, FitCloudSportDao.Properties.DateMonth, period, day);
    }

    private List alpha(int mode, int period, String day) {
        return query(db().getAlphaSportDao(), AlphaSportDao.Properties.BleMac, address(), AlphaSportDao.Properties.Mode, mode,
                AlphaSportDao.Properties.Date, AlphaSportDao.Properties.DateYear, AlphaSportDao.Properties.DateMonth, period, day);
    }

    /**
     * The MTK2502 table has no address column, so its records come back whatever device wrote
     * them.
     */
    private List watch(int mode, int period, String day) {
        return query(db().getSportDao(), null, null, SportDao.Properties.Mode, mode,
                SportDao.Properties.Date, SportDao.Properties.DateYear, SportDao.Properties.DateMonth, period, day);
    }

    private List wdb(int mode, int period, String day) {
        return query(db().getWdbSportDao(), WdbSportDao.Properties.BleMac, address(), WdbSportDao.Properties.Mode, mode,
                WdbSportDao.Properties.Date, WdbSportDao.Properties.DateYear, WdbSportDao.Properties.DateMonth, period, day);
    }

    /**
     * The MTK2503 table keeps the sport type as text, so mode 3 is matched as "3"; the address
     * comes from the MTK-specific setting.
     */
    private List mtk2503(int mode, int period, String day) {
        return query(db().getSport2503Dao(), Sport2503Dao.Properties.BleMac, PreferencesHelper.getInstance().getDeviceAddressMTK(),
                Sport2503Dao.Properties.SportType, String.valueOf(mode), Sport2503Dao.Properties.Date,
                Sport2503Dao.Properties.Dateyear, Sport2503Dao.Properties.Datemonth, period, day);
    }

    /**
     * Week of the given day for each device family.
     */
    public List getBleWeekData(int mode, String day) { return ble(mode, WEEK, day); }
    public List getBleGpsWeekData(int mode, String day) { return bleGps(mode, WEEK, day); }
    public List getFitCWeekData(int mode, String day) { return fitC(mode, WEEK, day); }
    public List getAlphaWeekData(int mode, String day) { return alpha(mode, WEEK, day); }
    public List getWatchWeekData(int mode, String day) { return watch(mode, WEEK, day); }
    public List getWdbWeekData(int mode, String day) { return wdb(mode, WEEK, day); }
    public List get2503WeekData(int mode, String day) { return mtk2503(mode, WEEK, day); }

    /**
     * Calendar month of the given day for each device family.
     */
    public List getBleMonthData(int mode, String day) { return ble(mode, MONTH, day); }
    public List getBleGpsMonthData(int mode, String day) { return bleGps(mode, MONTH, day); }
    public List getFitCMonthData(int mode, String day) { return fitC(mode, MONTH, day); }
    public List getAlphaMonthData(int mode, String day) { return alpha(mode, MONTH, day); }
    public List getWatchMonthData(int mode, String day) { return watch(mode, MONTH, day); }
    public List getWdbMonthData(int mode, String day) { return wdb(mode, MONTH, day); }
    public List get2503MonthData(int mode, String day) { return mtk2503(mode, MONTH, day); }

    /**
     * Calendar year of the given day for each device family.
     */
    public List getBleYearData(int mode, String day) { return ble(mode, YEAR, day); }
    public List getBleGpsYearData(int mode, String day) { return bleGps(mode, YEAR, day); }
    public List getFitCYearData(int mode, String day) { return fitC(mode, YEAR, day); }
    public List getAlphaYearData(int mode, String day) { return alpha(mode, YEAR, day); }
    public List getWatchYearData(int mode, String day) { return watch(mode, YEAR, day); }
    public List getWDBYearData(int mode, String day) { return wdb(mode, YEAR, day); }
    public List get2503YearData(int mode, String day) { return mtk2503(mode, YEAR, day); }

    /**
     * Every record of the mode; the null day is never read, because ALL skips both date branches
     * in query.
     */
    public List getBleAllData(int mode) { return ble(mode, ALL, null); }
    public List getBleGpsAllData(int mode) { return bleGps(mode, ALL, null); }
    public List getFitCloudAllData(int mode) { return fitC(mode, ALL, null); }
    public List getAlphaAllData(int mode) { return alpha(mode, ALL, null); }
    public List getWatchAllData(int mode) { return watch(mode, ALL, null); }
    public List getWdbAllData(int mode) { return wdb(mode, ALL, null); }
    public List get2503AllData(int mode) { return mtk2503(mode, ALL, null); }
}
