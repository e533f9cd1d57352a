/*
 * Checks DBHelper's save, query, replace, delete and upgrade paths on the greenDAO tables the
 * screens and syncs use. The steps, sport and point helpers build rows with a fixed user, watch
 * and date, so only the field under test varies. One test checks that the screens' filters pick
 * the right rows. Another checks that saving a loaded row replaces it and that deleting removes
 * only that row. The last checks that an older database file keeps its rows when first opened.
 */
package com.dradanor.igetgo.data;

import android.database.sqlite.SQLiteDatabase;

import com.dradanor.igetgo.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.BLERemind;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.FitCloudSteps;
import data.greendao.bean.Steps2503;
import data.greendao.dao.AlphaSportGPSDao;
import data.greendao.dao.BLERemindDao;
import data.greendao.dao.FitCloudSportDao;
import data.greendao.dao.FitCloudStepsDao;
import data.greendao.dao.Steps2503Dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static final String MAC = "AA:BB:CC:DD:EE:FF";

    /**
     * Every call goes through getInstance, so each step of a test reaches the database the same
     * way.
     */
    private DBHelper db() {
        return DBHelper.getInstance(UIUtils.getContext());
    }

    private static FitCloudSteps steps(String mac, boolean history, int count) {
        FitCloudSteps s = new FitCloudSteps();
        s.setMid("110");
        s.setBleMac(mac);
        s.setDate("2024-05-06");
        s.setHistory(history);
        s.setSteps(count);
        return s;
    }

    private static FitCloudSport sport(int times, float distance) {
        FitCloudSport s = new FitCloudSport();
        s.setBleMac(MAC);
        s.setDate("2024-05-06");
        s.setTimes(times);
        s.setDistance(distance);
        s.setCalories(10f);
        return s;
    }

    /**
     * Only the timestamp varies, and lat and lon are fixed, so the between query is the only
     * filter that matters.
     */
    private static AlphaSportGPS point(long time) {
        AlphaSportGPS p = new AlphaSportGPS();
        p.setDate(new Date(time));
        p.setLat(22.5f);
        p.setLon(114.0f);
        return p;
    }

    /** The queries of TodayPresenter and TodayAdapter find what the syncs saved, and only that. */
    @Test
    public void savedRecordsAreFoundByTheScreensQueries() {
        // The query must skip 900 (a history row) and 700 (another watch). Ordered by steps with
        // limit 1, it then returns 300.
        db().saveFitCloudSteps(steps(MAC, false, 100));
        db().saveFitCloudSteps(steps(MAC, false, 300));
        db().saveFitCloudSteps(steps(MAC, true, 900));
        db().saveFitCloudSteps(steps("11:22:33:44:55:66", false, 700));
        List<FitCloudSteps> today = db().getFitCloudStepsDao().queryBuilder()
                .where(FitCloudStepsDao.Properties.Mid.eq("110"))
                .where(FitCloudStepsDao.Properties.BleMac.eq(MAC))
                .where(FitCloudStepsDao.Properties.Date.eq("2024-05-06"))
                .where(FitCloudStepsDao.Properties.History.eq(false))
                .orderDesc(FitCloudStepsDao.Properties.Steps)
                .limit(1)
                .build().list();
        assertEquals(1, today.size());
        assertEquals(300, today.get(0).getSteps().intValue());

        db().saveFitCloudSport(sport(600, 1.5f));
        // Times of -1 fails the ge(0) filter, which leaves two rows. Ordering by descending id
        // puts 1200, saved last, before 600.
        db().saveFitCloudSport(sport(-1, 2f));
        db().saveFitCloudSport(sport(1200, 3f));
        List<FitCloudSport> sports = db().getFitCloudSportDao().queryBuilder()
                .where(FitCloudSportDao.Properties.BleMac.eq(MAC))
                .where(FitCloudSportDao.Properties.Date.eq("2024-05-06"))
                .where(FitCloudSportDao.Properties.Times.ge(0))
                .where(FitCloudSportDao.Properties.Distance.ge(0))
                .where(FitCloudSportDao.Properties.Calories.ge(0))
                .orderDesc(FitCloudSportDao.Properties.Id)
                .build().list();
        assertEquals(2, sports.size());
        assertEquals(1200, sports.get(0).getTimes().intValue());
        assertEquals(600, sports.get(1).getTimes().intValue());

        // between includes both ends, so 1000 and 2000 are kept while 999 and 2001 are not.
        db().saveAlphaSportGPS(point(999));
        db().saveAlphaSportGPS(point(1000));
        db().saveAlphaSportGPS(point(2000));
        db().saveAlphaSportGPS(point(2001));
        List<AlphaSportGPS> track = db().getAlphaSportGPSDao().queryBuilder()
                .where(AlphaSportGPSDao.Properties.Date.between(new Date(1000), new Date(2000))).build().list();
        assertEquals(2, track.size());
        assertEquals(1000, track.get(0).getDate().getTime());
        assertEquals(22.5f, track.get(1).getLat(), 0f);
    }

    /** MTKBluetoothPresenter and ReminderHavePresenter edit a loaded row and save it again. */
    @Test
    public void savingALoadedRecordReplacesItAndDeleteRemovesIt() {
        Steps2503 first = new Steps2503();
        first.setMid("110");
        first.setBleMac(MAC);
        first.setDate("2024-05-06");
        first.setSteps(500);
        first.setHistory(false);
        db().save2503Steps(first);

        // The reloaded row carries its id, so the second save updates it instead of adding a row.
        Steps2503 loaded = db().get2503StepsDao().queryBuilder()
                .where(Steps2503Dao.Properties.Mid.eq("110"))
                .where(Steps2503Dao.Properties.BleMac.eq(MAC))
                .where(Steps2503Dao.Properties.Date.eq("2024-05-06"))
                .limit(1).build().list().get(0);
        loaded.setSteps(800);
        db().save2503Steps(loaded);
        List<Steps2503> rows = db().get2503StepsDao().queryBuilder().build().list();
        assertEquals(1, rows.size());
        assertEquals(800, rows.get(0).getSteps().intValue());

        BLERemind kept = new BLERemind();
        kept.setBleMac(MAC);
        kept.setRemind(false);
        kept.setOpen(true);
        // Never given setOpen, so the kept row is the only one whose open flag is true.
        BLERemind removed = new BLERemind();
        removed.setBleMac(MAC);
        removed.setRemind(false);
        db().saveBleRemind(kept);
        db().saveBleRemind(removed);
        // Both rows share the same MAC and remind flag, so the ids show which one survived the
        // delete.
        db().deleteBleRemind(removed);
        List<BLERemind> alarms = db().getBleRemindDao().queryBuilder()
                .where(BLERemindDao.Properties.BleMac.eq(MAC))
                .where(BLERemindDao.Properties.Remind.eq(false)).build().list();
        assertEquals(1, alarms.size());
        assertEquals(kept.getId(), alarms.get(0).getId());
        assertTrue(alarms.get(0).getOpen());
    }

    /** A database of an older version keeps its rows when MyDBMigrationHelper upgrades it. */
    @Test
    public void upgradeKeepsRows() {
        // The old file is written and closed before db() runs in this test, so the helper finds a
        // version-1 file and upgrades it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                UIUtils.getContext().getDatabasePath("osport.db"), null);
        // An older STEPS2503 layout: no HISTORY column yet, and a column since dropped.
        old.execSQL("CREATE TABLE \"STEPS2503\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "\"BLE_MAC\" TEXT, \"DATE\" TEXT, \"STEPS\" INTEGER, \"OLD_FLAG\" INTEGER)");
        old.execSQL("INSERT INTO \"STEPS2503\" (\"_id\", \"BLE_MAC\", \"DATE\", \"STEPS\", \"OLD_FLAG\") "
                + "VALUES (7, ?, '2024-05-06', 4321, 1)", new Object[]{MAC});
        old.setVersion(1);
        old.close();

        List<Steps2503> rows = db().get2503StepsDao().queryBuilder()
                .where(Steps2503Dao.Properties.BleMac.eq(MAC)).build().list();
        assertEquals(1, rows.size());
        // The row keeps its id 7 and its 4321 steps. The HISTORY column added by the upgrade is
        // empty, hence null.
        assertEquals(7L, rows.get(0).getId().longValue());
        assertEquals(4321, rows.get(0).getSteps().intValue());
        assertNull(rows.get(0).getHistory());
        // A table the old version did not have is created.
        assertEquals(0, db().getFitCloudBODao().queryBuilder().build().list().size());
    }
}
