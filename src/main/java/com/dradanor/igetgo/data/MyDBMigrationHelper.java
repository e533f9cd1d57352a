/*
 * Opens the app's greenDAO database and handles schema version changes. On any upgrade, it first
 * creates each table that does not yet exist, then passes the listed DAO classes to the migration
 * library, which moves each listed table's existing rows into its current schema.
 */
package com.dradanor.igetgo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import data.greendao.dao.AlphaHeartRateDao;
import data.greendao.dao.AlphaSportDao;
import data.greendao.dao.AlphaSportGPSDao;
import data.greendao.dao.AlphaSportHRDao;
import data.greendao.dao.AlphaSportPaceDao;
import data.greendao.dao.AlphaStepsDao;
import data.greendao.dao.BLEHeartRateDao;
import data.greendao.dao.BLERemindDao;
import data.greendao.dao.BLESleepDao;
import data.greendao.dao.BLEStepsDao;
import data.greendao.dao.BleGPSDao;
import data.greendao.dao.BleGPSSportDao;
import data.greendao.dao.BleSportDao;
import data.greendao.dao.BleSwimDao;
import data.greendao.dao.DaoMaster;
import data.greendao.dao.HR2503Dao;
import data.greendao.dao.HeartrateCDao;
import data.greendao.dao.MyProfileDao;
import data.greendao.dao.RemindersDao;
import data.greendao.dao.Sleep2503Dao;
import data.greendao.dao.SleepCDao;
import data.greendao.dao.SleepDao;
import data.greendao.dao.Sport2503Dao;
import data.greendao.dao.SportDao;
import data.greendao.dao.SportDeltaDao;
import data.greendao.dao.SportGPSDao;
import data.greendao.dao.Steps2503Dao;
import data.greendao.dao.StepsCDao;
import data.greendao.dao.StepsDao;
import data.greendao.dao.WdbHeartRateDao;
import data.greendao.dao.WdbSleepDao;
import data.greendao.dao.WdbSportDao;
import data.greendao.dao.WdbSportGPSDao;
import data.greendao.dao.WdbSportPaceDao;
import data.greendao.dao.WdbStepsDao;

public class MyDBMigrationHelper extends DaoMaster.OpenHelper{


    /**
     * Passes name and cursor factory straight to DaoMaster.OpenHelper, whose onCreate builds the
     * tables for a new database.
     */
    public MyDBMigrationHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    /**
     * Runs the same steps for every upgrade whatever oldVersion and newVersion are, with no
     * per-version branch. createAllTables with ifNotExists true adds tables new to the schema
     * without touching existing ones, so each listed table exists when the migration runs. Only
     * DAO classes named in this list are migrated, so a new entity must be added here too.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
        MigrationHelper.migrate(db,
                AlphaHeartRateDao.class,
                AlphaSportDao.class,
                AlphaSportGPSDao.class,
                AlphaSportHRDao.class,
                AlphaSportPaceDao.class,
                AlphaStepsDao.class,
                BleGPSDao.class,
                BleGPSSportDao.class,
                BLEHeartRateDao.class,
                BLERemindDao.class,
                BLEStepsDao.class,
                BleSportDao.class,
                BLESleepDao.class,
                HeartrateCDao.class,
                RemindersDao.class,
                SleepCDao.class,
                SleepDao.class,
                SportDao.class,
                SportDeltaDao.class,
                SportGPSDao.class,
                StepsCDao.class,
                StepsDao.class,
                MyProfileDao.class,

                WdbSleepDao.class,
                WdbStepsDao.class,
                WdbSportPaceDao.class,
                WdbSportDao.class,
                WdbSportGPSDao.class,
                WdbHeartRateDao.class,

                Steps2503Dao.class,
                HR2503Dao.class,
                Sleep2503Dao.class,
                Sport2503Dao.class,
                BleSwimDao.class

        );
    }

}
