/*
 * Drives the sport details presenter directly, with the test itself as its view. Each BleSport
 * list the presenter delivers is recorded as its comma-joined date-times, and await idles the main
 * looper until a given number of lists has arrived. The one test writes runs around Wednesday
 * 2024-05-08 and checks that the week, month, year and all-time queries for mode 2 keep only their
 * own days, that sport and the current watch, in date-time order.
 */
package com.dradanor.igetgo.function.sportdetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportdetails.Presenter.SportDetailsPresenter;
import com.dradanor.igetgo.function.sportdetails.View.SportDetailsView;
import com.dradanor.igetgo.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

/** The statistics' periods (week around a day, month, year, all) of one sport and watch. */
@RunWith(RobolectricTestRunner.class)
public class SportStatisticsTest implements SportDetailsView {
    /**
     * One entry per showBleSport call, in arrival order; await counts these entries.
     */
    private final List<String> shown = new ArrayList<>();

    private void await(int count) throws InterruptedException {
        // Up to 200 rounds of 10 ms. A timeout does not fail here, so the final assertion reports
        // what did arrive.
        for (int i = 0; i < 200 && shown.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Date, year and month are cut from fixed positions of the text, so it must be in yyyy-MM-dd
     * HH:mm:ss form; the day of month is left unset.
     */
    private static void insert(String dateTime, int mode, String mac) {
        BleSport s = new BleSport();
        s.setBleMac(mac);
        s.setMode(mode);
        s.setDate(dateTime.substring(0, 10));
        s.setDateTime(dateTime);
        s.setDateYear(Integer.valueOf(dateTime.substring(0, 4)));
        s.setDateMonth(Integer.valueOf(dateTime.substring(5, 7)));
        DBHelper.getInstance(UIUtils.getContext()).getBleSportDao().insert(s);
    }

    @Test
    public void periodsKeepTheirDaysTheSportAndTheWatch() throws Exception {
        PreferencesHelper.getInstance().setDeviceType(1);
        PreferencesHelper.getInstance().setBleDeviceSupportGPS(false);
        PreferencesHelper.getInstance().setDeviceAddress("AA");
        insert("2024-05-04 08:00:00", 2, "AA");   // Saturday before: another week
        insert("2024-05-05 08:00:00", 2, "AA");   // Sunday: the week starts
        insert("2024-05-11 23:30:00", 2, "AA");   // Saturday: the week ends
        insert("2024-05-08 08:00:00", 1, "AA");   // other sport
        insert("2024-05-08 09:00:00", 2, "BB");   // other watch
        insert("2023-12-31 09:00:00", 2, "AA");   // other year
        SportDetailsPresenter presenter = new SportDetailsPresenter(this);
        // Each query waits for its own list before the next starts, so shown holds week, month,
        // year and all in call order.
        presenter.getSportWeekData(2, "2024-05-08");
        await(1);
        presenter.getSportMonthData(2, "2024-05-08");
        await(2);
        presenter.getSportYearData(2, "2024-05-08");
        await(3);
        presenter.getAllData(2);
        await(4);
        // The week from Sunday 05-05 to Saturday 05-11 includes the 23:30 run on its last day, and
        // May and 2024 add the Saturday before. All years add 2023-12-31; the mode 1 run and watch
        // BB appear in no list.
        assertEquals("[2024-05-05 08:00:00,2024-05-11 23:30:00, 2024-05-04 08:00:00,2024-05-05 08:00:00,2024-05-11 23:30:00, "
                + "2024-05-04 08:00:00,2024-05-05 08:00:00,2024-05-11 23:30:00, "
                + "2023-12-31 09:00:00,2024-05-04 08:00:00,2024-05-05 08:00:00,2024-05-11 23:30:00]", shown.toString());
    }

    @Override
    public void showBleSport(List<BleSport> sport) {
        StringBuilder days = new StringBuilder();
        for (BleSport s : sport) days.append(days.length() == 0 ? "" : ",").append(s.getDateTime());
        shown.add(days.toString());
    }

    /**
     * Only BleSport results are recorded; a delivery here adds nothing, so await would time out
     * and the assertion fail.
     */
    @Override public void showBleGPSSport(List<BleGPSSport> sport) { }
    @Override public void showAlphaSport(List<AlphaSport> sport) { }
    @Override public void showWatchSport(List<Sport> sport) { }
    @Override public void showWdbSport(List<WdbSport> sport) { }
    @Override public void show2503Sport(List<Sport2503> sport) { }
    @Override public void showFitCSport(List<FitCloudSport> sport) { }
}
