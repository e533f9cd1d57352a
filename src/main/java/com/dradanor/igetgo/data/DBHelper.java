/*
 * Opens the database once through MyDBMigrationHelper and keeps one DaoSession built on its
 * writable connection. getInstance builds a single helper per application object, lazily and under
 * the class lock. The getter methods return the DAOs that session holds. Each save method hands
 * one entity to its DAO's insertOrReplace, so every read and write made through the helper shares
 * that one session and connection. deleteBleRemind is the only method here that removes rows.
 */
package com.dradanor.igetgo.data;

import android.content.Context;

import data.greendao.bean.AlphaHeartRate;
import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.AlphaSportHR;
import data.greendao.bean.AlphaSteps;
import data.greendao.bean.BLEHeartRate;
import data.greendao.bean.BLERemind;
import data.greendao.bean.BLESleep;
import data.greendao.bean.BLESteps;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.FitCloudHR;
import data.greendao.bean.FitCloudSleep;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.FitCloudSteps;
import data.greendao.bean.HR2503;
import data.greendao.bean.HeartrateC;
import data.greendao.bean.MyProfile;
import data.greendao.bean.Sleep;
import data.greendao.bean.Sleep2503;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.SportDelta;
import data.greendao.bean.SportGPS;
import data.greendao.bean.Steps;
import data.greendao.bean.Steps2503;
import data.greendao.dao.AlphaHeartRateDao;
import data.greendao.dao.AlphaSportDao;
import data.greendao.dao.AlphaSportGPSDao;
import data.greendao.dao.AlphaSportHRDao;
import data.greendao.dao.AlphaStepsDao;
import data.greendao.dao.BLEHeartRateDao;
import data.greendao.dao.BLERemindDao;
import data.greendao.dao.BLESleepDao;
import data.greendao.dao.BLEStepsDao;
import data.greendao.dao.BleGPSDao;
import data.greendao.dao.BleGPSSportDao;
import data.greendao.dao.BleSportDao;
import data.greendao.dao.BleSwimDao;
import data.greendao.dao.BleTempDao;
import data.greendao.dao.DaoMaster;
import data.greendao.dao.DaoSession;
import data.greendao.dao.FitCloudBODao;
import data.greendao.dao.FitCloudBPDao;
import data.greendao.dao.FitCloudHRDao;
import data.greendao.dao.FitCloudSleepDao;
import data.greendao.dao.FitCloudSportDao;
import data.greendao.dao.FitCloudStepsDao;
import data.greendao.dao.HR2503Dao;
import data.greendao.dao.HeartrateCDao;
import data.greendao.dao.MyProfileDao;
import data.greendao.dao.Sleep2503Dao;
import data.greendao.dao.RemindersDao;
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

/**
 * The app's one way into the greenDAO database: the DAOs under the names the screens use, and a
 * save method per record type that the watch syncs write through.
 */
public class DBHelper {

    /**
     * Name of the database file; a different value opens or creates a separate, empty file instead
     * of renaming the existing one, so stored records would no longer be seen by the app.
     */
    private static final String DB_NAME = "osport.db";

    /**
     * Shared helper; it is read and replaced only inside the synchronized getInstance, which stops
     * two threads from each building a helper at the same moment.
     */
    private static DBHelper instance;

    /** The application context the database was opened with. */
    private final Context context;
    /**
     * One session for the whole app: every DAO returned below comes from it, so all of them work
     * over the same connection.
     */
    private final DaoSession daoSession;

    private DBHelper(Context context) {
        // Kept only so getInstance can tell which application object this helper was built for.
        this.context = context;
        // MyDBMigrationHelper creates the tables on first open and keeps the rows on an upgrade.
        MyDBMigrationHelper helper = new MyDBMigrationHelper(context, DB_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * Callers pass activities as well as the application; the database belongs to the application,
     * so one helper serves every caller of the same application.
     */
    public static synchronized DBHelper getInstance(Context context) {
        // Reducing every passed context to its application context means the singleton never holds
        // on to an activity after that activity is destroyed.
        Context app = context.getApplicationContext();
        // The test compares references, so for the same application object it is true only on the
        // first call; a different application object gets a new helper with its own session.
        if (instance == null || instance.context != app) {
            instance = new DBHelper(app);
        }
        return instance;
    }

    /**
     * Each getter returns the DAO the session already holds, so repeated calls give the same
     * object and open nothing new. Several names differ from the session's own (get2503HrDao for
     * HR2503, getWdbHRDao, getWdbStepDao, getwdbGpsSport), so search by return type before
     * renaming.
     */
    public HR2503Dao get2503HrDao() {
        return daoSession.getHR2503Dao();
    }

    public Sleep2503Dao get2503SleepDao() {
        return daoSession.getSleep2503Dao();
    }

    public Steps2503Dao get2503StepsDao() {
        return daoSession.getSteps2503Dao();
    }

    public AlphaHeartRateDao getAlphaHeartRateDao() {
        return daoSession.getAlphaHeartRateDao();
    }

    public AlphaSportDao getAlphaSportDao() {
        return daoSession.getAlphaSportDao();
    }

    public AlphaSportGPSDao getAlphaSportGPSDao() {
        return daoSession.getAlphaSportGPSDao();
    }

    public AlphaSportHRDao getAlphaSportHRDao() {
        return daoSession.getAlphaSportHRDao();
    }

    public AlphaStepsDao getAlphaStepsDao() {
        return daoSession.getAlphaStepsDao();
    }

    public BleGPSDao getBleGPSDao() {
        return daoSession.getBleGPSDao();
    }

    public BleGPSSportDao getBleGPSSportDao() {
        return daoSession.getBleGPSSportDao();
    }

    public BLEHeartRateDao getBleHeartRateDao() {
        return daoSession.getBLEHeartRateDao();
    }

    public BLERemindDao getBleRemindDao() {
        return daoSession.getBLERemindDao();
    }

    public BLESleepDao getBleSleepDao() {
        return daoSession.getBLESleepDao();
    }

    public BleSportDao getBleSportDao() {
        return daoSession.getBleSportDao();
    }

    public BLEStepsDao getBleStepsDao() {
        return daoSession.getBLEStepsDao();
    }

    public BleSwimDao getBleSwimDao() {
        return daoSession.getBleSwimDao();
    }

    public BleTempDao getBleTempDao() {
        return daoSession.getBleTempDao();
    }

    public FitCloudBODao getFitCloudBODao() {
        return daoSession.getFitCloudBODao();
    }

    public FitCloudBPDao getFitCloudBPDao() {
        return daoSession.getFitCloudBPDao();
    }

    public FitCloudHRDao getFitCloudHRDao() {
        return daoSession.getFitCloudHRDao();
    }

    public FitCloudSleepDao getFitCloudSleepDao() {
        return daoSession.getFitCloudSleepDao();
    }

    public FitCloudSportDao getFitCloudSportDao() {
        return daoSession.getFitCloudSportDao();
    }

    public FitCloudStepsDao getFitCloudStepsDao() {
        return daoSession.getFitCloudStepsDao();
    }

    public HeartrateCDao getHeartrateCDao() {
        return daoSession.getHeartrateCDao();
    }

    public MyProfileDao getMyProfileDao() {
        return daoSession.getMyProfileDao();
    }

    public RemindersDao getRemindersDao() {
        return daoSession.getRemindersDao();
    }

    public SleepCDao getSleepCDao() {
        return daoSession.getSleepCDao();
    }

    public SleepDao getSleepDao() {
        return daoSession.getSleepDao();
    }

    public Sport2503Dao getSport2503Dao() {
        return daoSession.getSport2503Dao();
    }

    public SportDao getSportDao() {
        return daoSession.getSportDao();
    }

    public SportDeltaDao getSportDeltaDao() {
        return daoSession.getSportDeltaDao();
    }

    public SportGPSDao getSportGPSDao() {
        return daoSession.getSportGPSDao();
    }

    public StepsCDao getStepsCDao() {
        return daoSession.getStepsCDao();
    }

    public StepsDao getStepsDao() {
        return daoSession.getStepsDao();
    }

    public WdbHeartRateDao getWdbHRDao() {
        return daoSession.getWdbHeartRateDao();
    }

    public WdbSleepDao getWdbSleepDao() {
        return daoSession.getWdbSleepDao();
    }

    public WdbSportDao getWdbSportDao() {
        return daoSession.getWdbSportDao();
    }

    public WdbSportPaceDao getWdbSportPaceDao() {
        return daoSession.getWdbSportPaceDao();
    }

    public WdbStepsDao getWdbStepDao() {
        return daoSession.getWdbStepsDao();
    }

    public WdbSportGPSDao getwdbGpsSport() {
        return daoSession.getWdbSportGPSDao();
    }

    // Each save inserts a new record or, when its id is already in the table (a record loaded,
    // edited and saved again), replaces that row.

    public void save2503HeartRate(HR2503 hr2503) {
        // insertOrReplace writes the whole entity, so on a replace every column takes the passed
        // object's value, fields left unset included. Each call runs and commits on its own, so a
        // loop of saves writes row by row.
        get2503HrDao().insertOrReplace(hr2503);
    }

    public void save2503SleepData(Sleep2503 sleep2503) {
        get2503SleepDao().insertOrReplace(sleep2503);
    }

    public void save2503SportData(Sport2503 sport2503) {
        getSport2503Dao().insertOrReplace(sport2503);
    }

    public void save2503Steps(Steps2503 steps2503) {
        get2503StepsDao().insertOrReplace(steps2503);
    }

    public void saveAlphaHeartRate(AlphaHeartRate alphaHeartRate) {
        getAlphaHeartRateDao().insertOrReplace(alphaHeartRate);
    }

    public void saveAlphaSport(AlphaSport alphaSport) {
        getAlphaSportDao().insertOrReplace(alphaSport);
    }

    public void saveAlphaSportGPS(AlphaSportGPS alphaSportGPS) {
        getAlphaSportGPSDao().insertOrReplace(alphaSportGPS);
    }

    public void saveAlphaSportHR(AlphaSportHR alphaSportHR) {
        getAlphaSportHRDao().insertOrReplace(alphaSportHR);
    }

    public void saveAlphaSteps(AlphaSteps alphaSteps) {
        getAlphaStepsDao().insertOrReplace(alphaSteps);
    }

    public void saveBleGPS(BleGPS bleGPS) {
        getBleGPSDao().insertOrReplace(bleGPS);
    }

    public void saveBleGPSSport(BleGPSSport bleGPSSport) {
        getBleGPSSportDao().insertOrReplace(bleGPSSport);
    }

    public void saveBleHeartRate(BLEHeartRate bleHeartRate) {
        getBleHeartRateDao().insertOrReplace(bleHeartRate);
    }

    public void saveBleRemind(BLERemind bleRemind) {
        getBleRemindDao().insertOrReplace(bleRemind);
    }

    public void saveBleSleep(BLESleep bleSleep) {
        getBleSleepDao().insertOrReplace(bleSleep);
    }

    public void saveBleSport(BleSport bleSport) {
        getBleSportDao().insertOrReplace(bleSport);
    }

    public void saveBleSteps(BLESteps bleSteps) {
        getBleStepsDao().insertOrReplace(bleSteps);
    }

    public void saveFitCloudHR(FitCloudHR fitCloudHR) {
        getFitCloudHRDao().insertOrReplace(fitCloudHR);
    }

    public void saveFitCloudSleep(FitCloudSleep fitCloudSleep) {
        getFitCloudSleepDao().insertOrReplace(fitCloudSleep);
    }

    public void saveFitCloudSport(FitCloudSport fitCloudSport) {
        getFitCloudSportDao().insertOrReplace(fitCloudSport);
    }

    public void saveFitCloudSteps(FitCloudSteps fitCloudSteps) {
        getFitCloudStepsDao().insertOrReplace(fitCloudSteps);
    }

    public void saveHeartrateC(HeartrateC heartrateC) {
        getHeartrateCDao().insertOrReplace(heartrateC);
    }

    public void saveMyProfile(MyProfile myProfile) {
        getMyProfileDao().insertOrReplace(myProfile);
    }

    public void saveSleep(Sleep sleep) {
        getSleepDao().insertOrReplace(sleep);
    }

    public void saveSport(Sport sport) {
        getSportDao().insertOrReplace(sport);
    }

    public void saveSportDelta(SportDelta sportDelta) {
        getSportDeltaDao().insertOrReplace(sportDelta);
    }

    public void saveSportGPS(SportGPS sportGPS) {
        getSportGPSDao().insertOrReplace(sportGPS);
    }

    public void saveSteps(Steps steps) {
        getStepsDao().insertOrReplace(steps);
    }

    /**
     * Deletes the row matching the entity's key, so the remind passed in must carry the id it was
     * loaded or saved with.
     */
    public void deleteBleRemind(BLERemind remind) {
        getBleRemindDao().delete(remind);
    }
}
