/*
 * Builds one database session that holds a DAO for each of 44 entity types and hands them out to
 * the rest of the app. The constructor walks the same list three times in a fixed order. First it
 * copies each DAO's configuration from the supplied map and gives the copy an identity scope of
 * the requested type. Then it builds each DAO on its own copy. Finally it registers each DAO under
 * its entity class so the base session's generic calls can find it. Afterwards the getters return
 * those fixed DAO instances, and clear() empties all 44 identity scopes at once.
 */
package data.greendao.dao;

import android.database.sqlite.SQLiteDatabase;

import data.greendao.bean.AlphaHeartRate;
import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.AlphaSportHR;
import data.greendao.bean.AlphaSportPace;
import data.greendao.bean.AlphaSteps;
import data.greendao.bean.BLEHeartRate;
import data.greendao.bean.BLERemind;
import data.greendao.bean.BLESleep;
import data.greendao.bean.BLESteps;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.BleSwim;
import data.greendao.bean.BleTemp;
import data.greendao.bean.FitCloudBO;
import data.greendao.bean.FitCloudBP;
import data.greendao.bean.FitCloudHR;
import data.greendao.bean.FitCloudRemind;
import data.greendao.bean.FitCloudSleep;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.FitCloudSteps;
import data.greendao.bean.HR2503;
import data.greendao.bean.HeartrateC;
import data.greendao.bean.LocalWeather;
import data.greendao.bean.MyProfile;
import data.greendao.bean.Reminders;
import data.greendao.bean.Sleep;
import data.greendao.bean.Sleep2503;
import data.greendao.bean.SleepC;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.SportDelta;
import data.greendao.bean.SportGPS;
import data.greendao.bean.Steps;
import data.greendao.bean.Steps2503;
import data.greendao.bean.StepsC;
import data.greendao.bean.WdbHeartRate;
import data.greendao.bean.WdbSleep;
import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSportGPS;
import data.greendao.bean.WdbSportPace;
import data.greendao.bean.WdbSteps;
import data.greendao.bean.ZHECGOffLineEcg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One configuration per DAO, each a copy taken from the constructor's map and carrying this
     * session's identity scope. They stay as fields because clear() needs them later to reach each
     * scope, and each DAO is built on the matching field's object.
     */
    private final DaoConfig stepsDaoConfig;
    private final DaoConfig sleepDaoConfig;
    private final DaoConfig remindersDaoConfig;
    private final DaoConfig sportDaoConfig;
    private final DaoConfig sportDeltaDaoConfig;
    private final DaoConfig sportGPSDaoConfig;
    private final DaoConfig stepsCDaoConfig;
    private final DaoConfig sleepCDaoConfig;
    private final DaoConfig heartrateCDaoConfig;
    private final DaoConfig bLEStepsDaoConfig;
    private final DaoConfig bLESleepDaoConfig;
    private final DaoConfig bLEHeartRateDaoConfig;
    private final DaoConfig bLERemindDaoConfig;
    private final DaoConfig bleSportDaoConfig;
    private final DaoConfig bleGPSSportDaoConfig;
    private final DaoConfig bleGPSDaoConfig;
    private final DaoConfig bleSwimDaoConfig;
    private final DaoConfig alphaStepsDaoConfig;
    private final DaoConfig alphaHeartRateDaoConfig;
    private final DaoConfig alphaSportDaoConfig;
    private final DaoConfig alphaSportGPSDaoConfig;
    private final DaoConfig alphaSportHRDaoConfig;
    private final DaoConfig alphaSportPaceDaoConfig;
    private final DaoConfig myProfileDaoConfig;
    private final DaoConfig wdbSportPaceDaoConfig;
    private final DaoConfig wdbSportDaoConfig;
    private final DaoConfig wdbSportGPSDaoConfig;
    private final DaoConfig wdbStepsDaoConfig;
    private final DaoConfig wdbSleepDaoConfig;
    private final DaoConfig wdbHeartRateDaoConfig;
    private final DaoConfig steps2503DaoConfig;
    private final DaoConfig hR2503DaoConfig;
    private final DaoConfig sleep2503DaoConfig;
    private final DaoConfig sport2503DaoConfig;
    private final DaoConfig fitCloudStepsDaoConfig;
    private final DaoConfig fitCloudSleepDaoConfig;
    private final DaoConfig fitCloudHRDaoConfig;
    private final DaoConfig fitCloudRemindDaoConfig;
    private final DaoConfig fitCloudSportDaoConfig;
    private final DaoConfig fitCloudBPDaoConfig;
    private final DaoConfig bleTempDaoConfig;
    private final DaoConfig zHECGOffLineEcgDaoConfig;
    private final DaoConfig fitCloudBODaoConfig;
    private final DaoConfig localWeatherDaoConfig;

    /**
     * One DAO per entity type, built once in the constructor and never replaced. The getters below
     * hand out these exact instances, so every caller of a given getter works through the same DAO
     * and the same identity scope.
     */
    private final StepsDao stepsDao;
    private final SleepDao sleepDao;
    private final RemindersDao remindersDao;
    private final SportDao sportDao;
    private final SportDeltaDao sportDeltaDao;
    private final SportGPSDao sportGPSDao;
    private final StepsCDao stepsCDao;
    private final SleepCDao sleepCDao;
    private final HeartrateCDao heartrateCDao;
    private final BLEStepsDao bLEStepsDao;
    private final BLESleepDao bLESleepDao;
    private final BLEHeartRateDao bLEHeartRateDao;
    private final BLERemindDao bLERemindDao;
    private final BleSportDao bleSportDao;
    private final BleGPSSportDao bleGPSSportDao;
    private final BleGPSDao bleGPSDao;
    private final BleSwimDao bleSwimDao;
    private final AlphaStepsDao alphaStepsDao;
    private final AlphaHeartRateDao alphaHeartRateDao;
    private final AlphaSportDao alphaSportDao;
    private final AlphaSportGPSDao alphaSportGPSDao;
    private final AlphaSportHRDao alphaSportHRDao;
    private final AlphaSportPaceDao alphaSportPaceDao;
    private final MyProfileDao myProfileDao;
    private final WdbSportPaceDao wdbSportPaceDao;
    private final WdbSportDao wdbSportDao;
    private final WdbSportGPSDao wdbSportGPSDao;
    private final WdbStepsDao wdbStepsDao;
    private final WdbSleepDao wdbSleepDao;
    private final WdbHeartRateDao wdbHeartRateDao;
    private final Steps2503Dao steps2503Dao;
    private final HR2503Dao hR2503Dao;
    private final Sleep2503Dao sleep2503Dao;
    private final Sport2503Dao sport2503Dao;
    private final FitCloudStepsDao fitCloudStepsDao;
    private final FitCloudSleepDao fitCloudSleepDao;
    private final FitCloudHRDao fitCloudHRDao;
    private final FitCloudRemindDao fitCloudRemindDao;
    private final FitCloudSportDao fitCloudSportDao;
    private final FitCloudBPDao fitCloudBPDao;
    private final BleTempDao bleTempDao;
    private final ZHECGOffLineEcgDao zHECGOffLineEcgDao;
    private final FitCloudBODao fitCloudBODao;
    private final LocalWeatherDao localWeatherDao;

    /**
     * Needs the open database, the identity scope type to apply to every DAO, and a map from each
     * DAO class to its configuration template. The map must hold an entry for all 44 DAO classes
     * used below: a missing key makes get return null and the following clone call throw
     * NullPointerException, so the session is never built. Steps run as configs, then DAOs, then
     * registrations, because each step uses what the one before it made.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which keeps it for its own session-wide work;
        // Java requires this call before any field is set.
        super(db);

        // Each DAO gets a clone of its template rather than the map's entry itself. The identity
        // scope set up on the next line then belongs to this session alone, and the same map can
        // build further sessions, each with caches of their own.
        stepsDaoConfig = daoConfigMap.get(StepsDao.class).clone();
        // Gives the copy an identity scope of the requested type. With IdentityScopeType.Session,
        // loading the Steps row with key 5 twice through stepsDao yields the same object both
        // times until clear() runs. With IdentityScopeType.None no cache is set up and each load
        // builds a fresh object.
        stepsDaoConfig.initIdentityScope(type);

        // Every pair below repeats the same two steps for the next DAO. The class passed to get
        // and the field assigned must name the same DAO, or a DAO would end up built on another
        // table's configuration.
        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);

        remindersDaoConfig = daoConfigMap.get(RemindersDao.class).clone();
        remindersDaoConfig.initIdentityScope(type);

        sportDaoConfig = daoConfigMap.get(SportDao.class).clone();
        sportDaoConfig.initIdentityScope(type);

        sportDeltaDaoConfig = daoConfigMap.get(SportDeltaDao.class).clone();
        sportDeltaDaoConfig.initIdentityScope(type);

        sportGPSDaoConfig = daoConfigMap.get(SportGPSDao.class).clone();
        sportGPSDaoConfig.initIdentityScope(type);

        stepsCDaoConfig = daoConfigMap.get(StepsCDao.class).clone();
        stepsCDaoConfig.initIdentityScope(type);

        sleepCDaoConfig = daoConfigMap.get(SleepCDao.class).clone();
        sleepCDaoConfig.initIdentityScope(type);

        heartrateCDaoConfig = daoConfigMap.get(HeartrateCDao.class).clone();
        heartrateCDaoConfig.initIdentityScope(type);

        bLEStepsDaoConfig = daoConfigMap.get(BLEStepsDao.class).clone();
        bLEStepsDaoConfig.initIdentityScope(type);

        bLESleepDaoConfig = daoConfigMap.get(BLESleepDao.class).clone();
        bLESleepDaoConfig.initIdentityScope(type);

        bLEHeartRateDaoConfig = daoConfigMap.get(BLEHeartRateDao.class).clone();
        bLEHeartRateDaoConfig.initIdentityScope(type);

        bLERemindDaoConfig = daoConfigMap.get(BLERemindDao.class).clone();
        bLERemindDaoConfig.initIdentityScope(type);

        bleSportDaoConfig = daoConfigMap.get(BleSportDao.class).clone();
        bleSportDaoConfig.initIdentityScope(type);

        bleGPSSportDaoConfig = daoConfigMap.get(BleGPSSportDao.class).clone();
        bleGPSSportDaoConfig.initIdentityScope(type);

        bleGPSDaoConfig = daoConfigMap.get(BleGPSDao.class).clone();
        bleGPSDaoConfig.initIdentityScope(type);

        bleSwimDaoConfig = daoConfigMap.get(BleSwimDao.class).clone();
        bleSwimDaoConfig.initIdentityScope(type);

        alphaStepsDaoConfig = daoConfigMap.get(AlphaStepsDao.class).clone();
        alphaStepsDaoConfig.initIdentityScope(type);

        alphaHeartRateDaoConfig = daoConfigMap.get(AlphaHeartRateDao.class).clone();
        alphaHeartRateDaoConfig.initIdentityScope(type);

        alphaSportDaoConfig = daoConfigMap.get(AlphaSportDao.class).clone();
        alphaSportDaoConfig.initIdentityScope(type);

        alphaSportGPSDaoConfig = daoConfigMap.get(AlphaSportGPSDao.class).clone();
        alphaSportGPSDaoConfig.initIdentityScope(type);

        alphaSportHRDaoConfig = daoConfigMap.get(AlphaSportHRDao.class).clone();
        alphaSportHRDaoConfig.initIdentityScope(type);

        alphaSportPaceDaoConfig = daoConfigMap.get(AlphaSportPaceDao.class).clone();
        alphaSportPaceDaoConfig.initIdentityScope(type);

        myProfileDaoConfig = daoConfigMap.get(MyProfileDao.class).clone();
        myProfileDaoConfig.initIdentityScope(type);

        wdbSportPaceDaoConfig = daoConfigMap.get(WdbSportPaceDao.class).clone();
        wdbSportPaceDaoConfig.initIdentityScope(type);

        wdbSportDaoConfig = daoConfigMap.get(WdbSportDao.class).clone();
        wdbSportDaoConfig.initIdentityScope(type);

        wdbSportGPSDaoConfig = daoConfigMap.get(WdbSportGPSDao.class).clone();
        wdbSportGPSDaoConfig.initIdentityScope(type);

        wdbStepsDaoConfig = daoConfigMap.get(WdbStepsDao.class).clone();
        wdbStepsDaoConfig.initIdentityScope(type);

        wdbSleepDaoConfig = daoConfigMap.get(WdbSleepDao.class).clone();
        wdbSleepDaoConfig.initIdentityScope(type);

        wdbHeartRateDaoConfig = daoConfigMap.get(WdbHeartRateDao.class).clone();
        wdbHeartRateDaoConfig.initIdentityScope(type);

        // The four 2503 entries follow the same clone-then-scope pattern. Their field names, such
        // as hR2503DaoConfig, are the ones clear() and the DAO constructors below refer to, so a
        // rename must reach all those places.
        steps2503DaoConfig = daoConfigMap.get(Steps2503Dao.class).clone();
        steps2503DaoConfig.initIdentityScope(type);

        hR2503DaoConfig = daoConfigMap.get(HR2503Dao.class).clone();
        hR2503DaoConfig.initIdentityScope(type);

        sleep2503DaoConfig = daoConfigMap.get(Sleep2503Dao.class).clone();
        sleep2503DaoConfig.initIdentityScope(type);

        sport2503DaoConfig = daoConfigMap.get(Sport2503Dao.class).clone();
        sport2503DaoConfig.initIdentityScope(type);

        fitCloudStepsDaoConfig = daoConfigMap.get(FitCloudStepsDao.class).clone();
        fitCloudStepsDaoConfig.initIdentityScope(type);

        fitCloudSleepDaoConfig = daoConfigMap.get(FitCloudSleepDao.class).clone();
        fitCloudSleepDaoConfig.initIdentityScope(type);

        fitCloudHRDaoConfig = daoConfigMap.get(FitCloudHRDao.class).clone();
        fitCloudHRDaoConfig.initIdentityScope(type);

        fitCloudRemindDaoConfig = daoConfigMap.get(FitCloudRemindDao.class).clone();
        fitCloudRemindDaoConfig.initIdentityScope(type);

        fitCloudSportDaoConfig = daoConfigMap.get(FitCloudSportDao.class).clone();
        fitCloudSportDaoConfig.initIdentityScope(type);

        fitCloudBPDaoConfig = daoConfigMap.get(FitCloudBPDao.class).clone();
        fitCloudBPDaoConfig.initIdentityScope(type);

        bleTempDaoConfig = daoConfigMap.get(BleTempDao.class).clone();
        bleTempDaoConfig.initIdentityScope(type);

        zHECGOffLineEcgDaoConfig = daoConfigMap.get(ZHECGOffLineEcgDao.class).clone();
        zHECGOffLineEcgDaoConfig.initIdentityScope(type);

        fitCloudBODaoConfig = daoConfigMap.get(FitCloudBODao.class).clone();
        fitCloudBODaoConfig.initIdentityScope(type);

        // Last configuration; all 44 are now scoped before any DAO exists. A greenDAO DAO reads
        // its config's identity scope when it is built, so scoping a config after its DAO is
        // constructed would leave that DAO without the cache.
        localWeatherDaoConfig = daoConfigMap.get(LocalWeatherDao.class).clone();
        localWeatherDaoConfig.initIdentityScope(type);

        // Each DAO takes its scoped config and this session. This session is handed out before the
        // constructor finishes. A DAO must therefore not call a getter while it is being built,
        // since the fields for DAOs assigned later in this list are still null at that moment.
        stepsDao = new StepsDao(stepsDaoConfig, this);
        sleepDao = new SleepDao(sleepDaoConfig, this);
        remindersDao = new RemindersDao(remindersDaoConfig, this);
        sportDao = new SportDao(sportDaoConfig, this);
        sportDeltaDao = new SportDeltaDao(sportDeltaDaoConfig, this);
        sportGPSDao = new SportGPSDao(sportGPSDaoConfig, this);
        stepsCDao = new StepsCDao(stepsCDaoConfig, this);
        sleepCDao = new SleepCDao(sleepCDaoConfig, this);
        heartrateCDao = new HeartrateCDao(heartrateCDaoConfig, this);
        bLEStepsDao = new BLEStepsDao(bLEStepsDaoConfig, this);
        bLESleepDao = new BLESleepDao(bLESleepDaoConfig, this);
        bLEHeartRateDao = new BLEHeartRateDao(bLEHeartRateDaoConfig, this);
        bLERemindDao = new BLERemindDao(bLERemindDaoConfig, this);
        bleSportDao = new BleSportDao(bleSportDaoConfig, this);
        bleGPSSportDao = new BleGPSSportDao(bleGPSSportDaoConfig, this);
        bleGPSDao = new BleGPSDao(bleGPSDaoConfig, this);
        bleSwimDao = new BleSwimDao(bleSwimDaoConfig, this);
        alphaStepsDao = new AlphaStepsDao(alphaStepsDaoConfig, this);
        alphaHeartRateDao = new AlphaHeartRateDao(alphaHeartRateDaoConfig, this);
        alphaSportDao = new AlphaSportDao(alphaSportDaoConfig, this);
        alphaSportGPSDao = new AlphaSportGPSDao(alphaSportGPSDaoConfig, this);
        alphaSportHRDao = new AlphaSportHRDao(alphaSportHRDaoConfig, this);
        alphaSportPaceDao = new AlphaSportPaceDao(alphaSportPaceDaoConfig, this);
        myProfileDao = new MyProfileDao(myProfileDaoConfig, this);
        wdbSportPaceDao = new WdbSportPaceDao(wdbSportPaceDaoConfig, this);
        wdbSportDao = new WdbSportDao(wdbSportDaoConfig, this);
        wdbSportGPSDao = new WdbSportGPSDao(wdbSportGPSDaoConfig, this);
        wdbStepsDao = new WdbStepsDao(wdbStepsDaoConfig, this);
        wdbSleepDao = new WdbSleepDao(wdbSleepDaoConfig, this);
        wdbHeartRateDao = new WdbHeartRateDao(wdbHeartRateDaoConfig, this);
        steps2503Dao = new Steps2503Dao(steps2503DaoConfig, this);
        hR2503Dao = new HR2503Dao(hR2503DaoConfig, this);
        sleep2503Dao = new Sleep2503Dao(sleep2503DaoConfig, this);
        sport2503Dao = new Sport2503Dao(sport2503DaoConfig, this);
        fitCloudStepsDao = new FitCloudStepsDao(fitCloudStepsDaoConfig, this);
        fitCloudSleepDao = new FitCloudSleepDao(fitCloudSleepDaoConfig, this);
        fitCloudHRDao = new FitCloudHRDao(fitCloudHRDaoConfig, this);
        fitCloudRemindDao = new FitCloudRemindDao(fitCloudRemindDaoConfig, this);
        fitCloudSportDao = new FitCloudSportDao(fitCloudSportDaoConfig, this);
        fitCloudBPDao = new FitCloudBPDao(fitCloudBPDaoConfig, this);
        bleTempDao = new BleTempDao(bleTempDaoConfig, this);
        zHECGOffLineEcgDao = new ZHECGOffLineEcgDao(zHECGOffLineEcgDaoConfig, this);
        fitCloudBODao = new FitCloudBODao(fitCloudBODaoConfig, this);
        localWeatherDao = new LocalWeatherDao(localWeatherDaoConfig, this);

        // Maps each entity class to its DAO in the base session, which is how its generic entity
        // calls pick a DAO: passing a Steps object to the session's insert is routed to stepsDao
        // through this entry. An entity class left out here can still be used through its own DAO,
        // but not through those generic session calls.
        registerDao(Steps.class, stepsDao);
        registerDao(Sleep.class, sleepDao);
        registerDao(Reminders.class, remindersDao);
        registerDao(Sport.class, sportDao);
        registerDao(SportDelta.class, sportDeltaDao);
        registerDao(SportGPS.class, sportGPSDao);
        registerDao(StepsC.class, stepsCDao);
        registerDao(SleepC.class, sleepCDao);
        registerDao(HeartrateC.class, heartrateCDao);
        // The key here is the entity class, not the DAO class used as the config map key above;
        // for example BLESteps.class is paired with bLEStepsDao, whose config came from the
        // BLEStepsDao.class entry.
        registerDao(BLESteps.class, bLEStepsDao);
        registerDao(BLESleep.class, bLESleepDao);
        registerDao(BLEHeartRate.class, bLEHeartRateDao);
        registerDao(BLERemind.class, bLERemindDao);
        registerDao(BleSport.class, bleSportDao);
        registerDao(BleGPSSport.class, bleGPSSportDao);
        registerDao(BleGPS.class, bleGPSDao);
        registerDao(BleSwim.class, bleSwimDao);
        registerDao(AlphaSteps.class, alphaStepsDao);
        registerDao(AlphaHeartRate.class, alphaHeartRateDao);
        registerDao(AlphaSport.class, alphaSportDao);
        registerDao(AlphaSportGPS.class, alphaSportGPSDao);
        registerDao(AlphaSportHR.class, alphaSportHRDao);
        registerDao(AlphaSportPace.class, alphaSportPaceDao);
        registerDao(MyProfile.class, myProfileDao);
        registerDao(WdbSportPace.class, wdbSportPaceDao);
        registerDao(WdbSport.class, wdbSportDao);
        registerDao(WdbSportGPS.class, wdbSportGPSDao);
        registerDao(WdbSteps.class, wdbStepsDao);
        registerDao(WdbSleep.class, wdbSleepDao);
        registerDao(WdbHeartRate.class, wdbHeartRateDao);
        registerDao(Steps2503.class, steps2503Dao);
        registerDao(HR2503.class, hR2503Dao);
        registerDao(Sleep2503.class, sleep2503Dao);
        registerDao(Sport2503.class, sport2503Dao);
        registerDao(FitCloudSteps.class, fitCloudStepsDao);
        registerDao(FitCloudSleep.class, fitCloudSleepDao);
        registerDao(FitCloudHR.class, fitCloudHRDao);
        registerDao(FitCloudRemind.class, fitCloudRemindDao);
        registerDao(FitCloudSport.class, fitCloudSportDao);
        registerDao(FitCloudBP.class, fitCloudBPDao);
        registerDao(BleTemp.class, bleTempDao);
        registerDao(ZHECGOffLineEcg.class, zHECGOffLineEcgDao);
        registerDao(FitCloudBO.class, fitCloudBODao);
        // Registration comes last, so every DAO mapped here is already fully built when the base
        // session can first look it up.
        registerDao(LocalWeather.class, localWeatherDao);
    }
    
    /**
     * Empties the identity scope of all 44 DAOs without touching any database rows. Entities
     * already handed out stay valid objects but are no longer tracked. After clear(), loading the
     * Steps row with key 5 again builds a new object that is not the one returned earlier. It
     * relies on every config holding an identity scope, which initIdentityScope provides when the
     * session was built with a caching scope type.
     */
    public void clear() {
        // Order here does not matter, since each scope is separate from the others. The list must
        // name every config field, though, or that DAO would keep handing back cached objects
        // after a clear.
        stepsDaoConfig.getIdentityScope().clear();
        sleepDaoConfig.getIdentityScope().clear();
        remindersDaoConfig.getIdentityScope().clear();
        sportDaoConfig.getIdentityScope().clear();
        sportDeltaDaoConfig.getIdentityScope().clear();
        sportGPSDaoConfig.getIdentityScope().clear();
        stepsCDaoConfig.getIdentityScope().clear();
        sleepCDaoConfig.getIdentityScope().clear();
        heartrateCDaoConfig.getIdentityScope().clear();
        bLEStepsDaoConfig.getIdentityScope().clear();
        bLESleepDaoConfig.getIdentityScope().clear();
        bLEHeartRateDaoConfig.getIdentityScope().clear();
        bLERemindDaoConfig.getIdentityScope().clear();
        bleSportDaoConfig.getIdentityScope().clear();
        bleGPSSportDaoConfig.getIdentityScope().clear();
        bleGPSDaoConfig.getIdentityScope().clear();
        bleSwimDaoConfig.getIdentityScope().clear();
        alphaStepsDaoConfig.getIdentityScope().clear();
        alphaHeartRateDaoConfig.getIdentityScope().clear();
        alphaSportDaoConfig.getIdentityScope().clear();
        alphaSportGPSDaoConfig.getIdentityScope().clear();
        alphaSportHRDaoConfig.getIdentityScope().clear();
        alphaSportPaceDaoConfig.getIdentityScope().clear();
        myProfileDaoConfig.getIdentityScope().clear();
        wdbSportPaceDaoConfig.getIdentityScope().clear();
        wdbSportDaoConfig.getIdentityScope().clear();
        wdbSportGPSDaoConfig.getIdentityScope().clear();
        wdbStepsDaoConfig.getIdentityScope().clear();
        wdbSleepDaoConfig.getIdentityScope().clear();
        wdbHeartRateDaoConfig.getIdentityScope().clear();
        steps2503DaoConfig.getIdentityScope().clear();
        hR2503DaoConfig.getIdentityScope().clear();
        sleep2503DaoConfig.getIdentityScope().clear();
        sport2503DaoConfig.getIdentityScope().clear();
        fitCloudStepsDaoConfig.getIdentityScope().clear();
        fitCloudSleepDaoConfig.getIdentityScope().clear();
        fitCloudHRDaoConfig.getIdentityScope().clear();
        fitCloudRemindDaoConfig.getIdentityScope().clear();
        fitCloudSportDaoConfig.getIdentityScope().clear();
        fitCloudBPDaoConfig.getIdentityScope().clear();
        bleTempDaoConfig.getIdentityScope().clear();
        zHECGOffLineEcgDaoConfig.getIdentityScope().clear();
        fitCloudBODaoConfig.getIdentityScope().clear();
        localWeatherDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO built in the constructor; it never creates one. Repeated calls
     * give the same instance, with the same cache, for as long as this session lives.
     */
    public StepsDao getStepsDao() {
        return stepsDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

    public RemindersDao getRemindersDao() {
        return remindersDao;
    }

    public SportDao getSportDao() {
        return sportDao;
    }

    public SportDeltaDao getSportDeltaDao() {
        return sportDeltaDao;
    }

    public SportGPSDao getSportGPSDao() {
        return sportGPSDao;
    }

    public StepsCDao getStepsCDao() {
        return stepsCDao;
    }

    public SleepCDao getSleepCDao() {
        return sleepCDao;
    }

    public HeartrateCDao getHeartrateCDao() {
        return heartrateCDao;
    }

    public BLEStepsDao getBLEStepsDao() {
        return bLEStepsDao;
    }

    public BLESleepDao getBLESleepDao() {
        return bLESleepDao;
    }

    public BLEHeartRateDao getBLEHeartRateDao() {
        return bLEHeartRateDao;
    }

    public BLERemindDao getBLERemindDao() {
        return bLERemindDao;
    }

    public BleSportDao getBleSportDao() {
        return bleSportDao;
    }

    public BleGPSSportDao getBleGPSSportDao() {
        return bleGPSSportDao;
    }

    public BleGPSDao getBleGPSDao() {
        return bleGPSDao;
    }

    public BleSwimDao getBleSwimDao() {
        return bleSwimDao;
    }

    public AlphaStepsDao getAlphaStepsDao() {
        return alphaStepsDao;
    }

    public AlphaHeartRateDao getAlphaHeartRateDao() {
        return alphaHeartRateDao;
    }

    public AlphaSportDao getAlphaSportDao() {
        return alphaSportDao;
    }

    public AlphaSportGPSDao getAlphaSportGPSDao() {
        return alphaSportGPSDao;
    }

    public AlphaSportHRDao getAlphaSportHRDao() {
        return alphaSportHRDao;
    }

    public AlphaSportPaceDao getAlphaSportPaceDao() {
        return alphaSportPaceDao;
    }

    /**
     * Like the others, the returned DAO works through the database and identity scope this session
     * was built with. A DAO obtained from another DaoSession has a separate cache even for the
     * same table, because each session scopes its own config copies.
     */
    public MyProfileDao getMyProfileDao() {
        return myProfileDao;
    }

    public WdbSportPaceDao getWdbSportPaceDao() {
        return wdbSportPaceDao;
    }

    public WdbSportDao getWdbSportDao() {
        return wdbSportDao;
    }

    public WdbSportGPSDao getWdbSportGPSDao() {
        return wdbSportGPSDao;
    }

    public WdbStepsDao getWdbStepsDao() {
        return wdbStepsDao;
    }

    public WdbSleepDao getWdbSleepDao() {
        return wdbSleepDao;
    }

    public WdbHeartRateDao getWdbHeartRateDao() {
        return wdbHeartRateDao;
    }

    public Steps2503Dao getSteps2503Dao() {
        return steps2503Dao;
    }

    public HR2503Dao getHR2503Dao() {
        return hR2503Dao;
    }

    public Sleep2503Dao getSleep2503Dao() {
        return sleep2503Dao;
    }

    public Sport2503Dao getSport2503Dao() {
        return sport2503Dao;
    }

    public FitCloudStepsDao getFitCloudStepsDao() {
        return fitCloudStepsDao;
    }

    public FitCloudSleepDao getFitCloudSleepDao() {
        return fitCloudSleepDao;
    }

    public FitCloudHRDao getFitCloudHRDao() {
        return fitCloudHRDao;
    }

    public FitCloudRemindDao getFitCloudRemindDao() {
        return fitCloudRemindDao;
    }

    public FitCloudSportDao getFitCloudSportDao() {
        return fitCloudSportDao;
    }

    public FitCloudBPDao getFitCloudBPDao() {
        return fitCloudBPDao;
    }

    public BleTempDao getBleTempDao() {
        return bleTempDao;
    }

    public ZHECGOffLineEcgDao getZHECGOffLineEcgDao() {
        return zHECGOffLineEcgDao;
    }

    public FitCloudBODao getFitCloudBODao() {
        return fitCloudBODao;
    }

    /**
     * Last getter. Adding an entity type means one more config field, DAO field, clone-and-scope
     * pair, DAO construction, registerDao call, clear call and getter, all naming the same DAO
     * class, as the 44 existing entries do.
     */
    public LocalWeatherDao getLocalWeatherDao() {
        return localWeatherDao;
    }

}
