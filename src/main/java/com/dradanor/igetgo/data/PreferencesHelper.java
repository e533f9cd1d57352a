/*
 * Holds the app's user profile, daily goals, notification switches, wearable-device state, weather
 * and toolkit settings in one lazily created shared instance. Each value lives both in a field and
 * in the key-value preference store reached through PreferencesUtils. The private constructor
 * loads a large batch of keys once, so getters that only return a field give the value as of
 * construction or of the last setter call on this instance. Setters update the field and write the
 * matching key. Many other getters re-read their key on every call instead, and a few load lazily
 * only while their cached string is empty. The device address kept for DFU passes through
 * CXAESUtil on its way into and out of storage.
 */
package com.dradanor.igetgo.data;

import android.content.Context;

import com.dradanor.igetgo.utils.CXAESUtil;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * Sp 工具类
 */
public class PreferencesHelper {
    private Context context = UIUtils.getContext();
    //应用是否初始化
    private boolean isInitialization = true;
    /**
     * Account name, password and country. They are loaded in the constructor with empty-string
     * fallbacks and returned from these fields by their getters.
     */
    private String iGetGoUserName;
    private String iGetGoPassword;
    private String iGetGoCountry;
    //FitCloud工具包参数
    private String rawVersion = "";
    private String toolversion = "";
    private String testKey;
    private String lcd = "";
    private String fitcloudDfuPath;
    private String dfudeviceAddress;
    private String uiNum;
    private String uiSerial;
    private String fitcloudUIPath;
    /**
     * These flags are re-read from storage on every getter call. isNeedRefresh passes its own
     * current value as the fallback, so it stays false until the key is written. isLastVersion
     * falls back to true and isOplayerOta to false.
     */
    private boolean isNeedRefresh;
    private boolean isLastVersion;
    private boolean isOplayerOta;
    //绑定相关
    private boolean isCheckBond;
    private boolean isSendRemin;
    /**
     * The initializer matches the getter's fallback, true, for an unset cloud_automatic key.
     */
    private boolean isCloudEnable = true;


    /**
     * These start empty so their getters load from storage on the first call. After a load or a
     * set, the non-empty cached value is returned without another read.
     */
    private String udfFilePath = "";
    private String udfdeviceAddress = "";
    /**
     * isFirst() reads storage directly on each call, so this field only mirrors the value loaded
     * or last set.
     */
    private boolean isFirst = true;
    private boolean isFunDoFirst = true;
    /**
     * The constructor overwrites these defaults, and for UI version and home tab it uses the same
     * numbers as its fallbacks.
     */
    private int applicationUiVersion = 1000;
    private float homeUiTab = 0;
    private String applicationSystemLanguage = "";
    /**
     * Profile values loaded in the constructor. The weight and height getters re-read storage on
     * each call, while gender, birthday and portrait return the cached field.
     */
    private int gender = 0;
    private String weightStr = "";
    private String heightStr = "";
    private String birthdayStr = "";
    private String portraitFile = "";
    /**
     * prUnitSystem is stored under USER_PREVIOUS_UNIT and re-read by its getter on each call.
     */
    private int unitSystem = 0;
    private int prUnitSystem = 0;
    private String midStr = "";
    private String name = "";
    /**
     * Daily goals. The constructor loads them with fallbacks of 7000 steps, 30 active minutes, 5.0
     * distance, 350 calories and 8 sleep, and their getters return the cache.
     */
    private int goalSteps = 0;
    private int goalActiityMinutes = 0;
    private float goalDistancce = 0;
    private int goalCalories = 0;
    private int goalSleep = 0;
    /**
     * The call switch is returned from the cache. The SMS and other-app switches are re-read from
     * storage by their getters.
     */
    private boolean nitificationCallState = true;
    private boolean nitificationSMSState = true;
    private boolean nitificationOtherState = false;
    private boolean automaticLocation = true;
    /**
     * automaticTime has no initializer and is only filled by getAutomaticTime or setAutomaticTime
     * under cloud_automatic_time.
     */
    private long automaticTime;
    /**
     * getWeatherCity re-reads this on every call with the same fallback the constructor uses.
     */
    private String weatherCity = "";
    private String send_out;
    /**
     * Starts empty so getWeatherCityId loads weather_city_id from storage on its first call.
     */
    private String weatherCityId = "";
    private long weatherTime = 0;
    private int currentMotionMode = 0;
    /**
     * A second set of device address, name, version and display values. They are stored under
     * device_address, DEVIVE_NAME, device_version and device_display, separate from the
     * ble_device_* keys used by deviceAddress and deviceName.
     */
    private String deviceAddressMTK = "";
    private String deviceNameMTK = "";
    private float deviceVersionMTK = 0.0f;
    private String deviceDisplayMTK = "";
    /**
     * Connected-device state loaded in the constructor. The getters return these fields except
     * getDeviceName, which re-reads storage.
     */
    private int deviceType = 0;
    private String deviceAddress = "";
    private String deviceName = "";
    private String deviceLastSynved = "";
    private int deviceBattery = 0;
    /**
     * The constructor replaces this true initializer with the stored ble_connect value, falling
     * back to false, so a fresh install reports not connected.
     */
    private boolean isConnect = true;
    private boolean isHandDisconnect = false;
    private boolean isBindingSuccess = false;
    private boolean isDFUState = false;
    /**
     * Both are re-read from storage by their getters. An unset platform code comes back as "0".
     */
    private String bleVersion = "";
    private String blePlatformCode = "0";
    private String braceletType = "0";
    private int bleBraceletType = 0;
    private int bleAlertMode = 0;
    /**
     * Wrist-raise and wear switches. Both fall back to true in the constructor when never stored.
     */
    private boolean bleRaise = true;
    private boolean bleWrist = true;
    private boolean bleDeviceSupportGPS = false;
    private int alertType = 0;
    /**
     * Tokens are stored as plain strings. The first is loaded once in the constructor, and the
     * refresh token is re-read on each getter call.
     */
    private String stravaToken = "";
    private String refreshToken = "";
    /**
     * The constructor replaces this with app_theme, using the same value 2 as its fallback.
     */
    private int applicationTheme = 2;
    private int offScreenTime = 5;
    /**
     * Screen-on-raise and highest-rate switches. Both fall back to true when unset, and
     * highestRate falls back to 0.
     */
    private boolean isRraisHandbrightScreenSwitchOpen = true;
    private boolean isHighestRateOpen = true;
    private int highestRate = 0;
    private int age = 0;
    private boolean bandLostOpen = true;
    private boolean sedentaryRemind = true;
    /**
     * Sedentary reminder period. The constructor and this initializer both use 30 when PERIOD is
     * unset.
     */
    private int period = 30;
    /**
     * Heart-rate values restored in the constructor: HR_TIME falls back to an empty string, HR_UET
     * to 0 and HR_IS_OPEN to false.
     */
    private String hrTime;
    private int uetHr;
    private boolean alphaHrIsOpen;
    private boolean googleFitIsOpen;
    private Boolean StateN = false;
    private Boolean isScan_Stop = false;
    /**
     * The constructor overwrites 65 with WEIGHT_GOAL falling back to 0.0. getWeightGoal then
     * re-reads with fallback 65, so with the key unset the field reads 0.0 after construction but
     * becomes 65 once the getter runs.
     */
    private float weightGoal = 65;
    /**
     * The single shared instance, set on the first getInstance call.
     */
    private static PreferencesHelper instance;

    private long firmShieldTime = 0;
    private long firmRequestTime = 0;

    private int weatherShieldingTime = 0;
    private long weatherSyncTime = 0;

    private long weatherSyncTimeHis = 0;
    private int weatherShieldingTimeHistory = 0;
    /**
     * Starts empty so getIMEI loads phone_imei from storage while the cache is empty.
     */
    private String IMEI = "";

    //A-GPS数据的同步时间与地址
    private long agpsSyncTime = 0;
    /**
     * A-GPS sync time and address. Both getters re-read storage on each call, AGPS_SYNCTIME
     * falling back to 0 and AGPS_ADDRESS to an empty string.
     */
    private String agpsAress = "";
    private Boolean disDevicesPhone=false;


    /**
     * 私有化构造方法
     */
    private PreferencesHelper() {
        // Each read supplies the fallback used when the key was never written. The calls without a
        // fallback argument get whatever default PreferencesUtils chooses for that type.
        isFirst = PreferencesUtils.getBoolean(UIUtils.getContext(), "first_start", true);//判断手机系统是否是第一次启动
        // An unset user id comes back as "110".
        midStr = PreferencesUtils.getString(UIUtils.getContext(), "USER_ID", "110");
        name = PreferencesUtils.getString(UIUtils.getContext(), "USER_NAME");  //用户名
        gender = PreferencesUtils.getInt(UIUtils.getContext(), "USER_GENDER", 0);  //性别
        // This uses the same key and fallback as getWeightStr, which re-reads them anyway.
        weightStr = PreferencesUtils.getString(UIUtils.getContext(), "USER_WEIGTH", "60-.0"); //体重
        heightStr = PreferencesUtils.getString(UIUtils.getContext(), "USER_HEIGTH", "170-.0"); //身高
        birthdayStr = PreferencesUtils.getString(UIUtils.getContext(), "USER_BIRTHDAY", "1998-01-01"); //出生年月日
        portraitFile = PreferencesUtils.getString(UIUtils.getContext(), "USER_PORTRAIT_FILE"); //存储URI的文件路径
        // The unit is read here from USER_HEIGTH_UNIT. getUnitSystem later reads USER_CURRENT_UNIT
        // and replaces this field.
        unitSystem = PreferencesUtils.getInt(UIUtils.getContext(), "USER_HEIGTH_UNIT", 0); //英制和公制
        goalSteps = PreferencesUtils.getInt(UIUtils.getContext(), "GOAL_STEPS", 7000); //脚步
        goalDistancce = PreferencesUtils.getFloat(UIUtils.getContext(), "GOAL_DISTANCE", 5.0F); //距离
        goalActiityMinutes = PreferencesUtils.getInt(UIUtils.getContext(), "GOAL_ACTIVITY_MINUTES", 30); //活动
        goalCalories = PreferencesUtils.getInt(UIUtils.getContext(), "GOAL_CALORIES", 350); //卡路里
        goalSleep = PreferencesUtils.getInt(UIUtils.getContext(), "GOAL_SLEEP", 8); //睡眠
        nitificationCallState = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_nitification_call", true); //来电提醒
        nitificationSMSState = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_nitification_sms", true); //短信提醒
        currentMotionMode = PreferencesUtils.getInt(UIUtils.getContext(), "SPORT_MODE", 0); //运动模式
        deviceType = PreferencesUtils.getInt(UIUtils.getContext(), "device_type", 0);  //设备类型
        // These are the keys written by setDeviceAddress and setDeviceName. The name getter
        // re-reads with a different fallback, "Connection".
        deviceAddress = PreferencesUtils.getString(UIUtils.getContext(), "ble_device_address", "");  //设备地址
        deviceName = PreferencesUtils.getString(UIUtils.getContext(), "ble_device_name", ""); //设备名称
        deviceLastSynved = PreferencesUtils.getString(UIUtils.getContext(), "DEVICE_LAST_SYNCED", ""); //上次同步时间
        deviceBattery = PreferencesUtils.getInt(UIUtils.getContext(), "DEVICE_ELECTRICITY"); //电池
        // The stored value wins over the field initializer, and an unset key gives false.
        isConnect = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_connect", false); //连接状态
        isHandDisconnect = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_hand_disconnect"); //手动断开
        isBindingSuccess = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_binding_success"); //绑定状态
        isDFUState = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_dfu_state"); //是否在升级状态
        alertType = PreferencesUtils.getInt(UIUtils.getContext(), "ALERT_TYPE", 0);
        bleRaise = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_raise", true); //抬手亮屏开关
        bleWrist = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_wrist", true); //手腕佩戴
        bleAlertMode = PreferencesUtils.getInt(UIUtils.getContext(), "ble_alert_mode"); //提醒模式
        bleDeviceSupportGPS = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_support_gps", false); //支持GPS
        stravaToken = PreferencesUtils.getString(UIUtils.getContext(), "strava_token");
        offScreenTime = PreferencesUtils.getInt(UIUtils.getContext(), "offScreenTime", 5); //灭屏时间
        isRraisHandbrightScreenSwitchOpen = PreferencesUtils.getBoolean(UIUtils.getContext(), "isRraisHandbrightScreenSwitchOpen", true);
        isHighestRateOpen = PreferencesUtils.getBoolean(UIUtils.getContext(), "isHighestRateOpen", true);
        highestRate = PreferencesUtils.getInt(UIUtils.getContext(), "highestRate", 0);
        bandLostOpen = PreferencesUtils.getBoolean(UIUtils.getContext(), "bandLostOpen", true);
        sedentaryRemind = PreferencesUtils.getBoolean(UIUtils.getContext(), "SEDENTARY_REMIND", true);
        age = PreferencesUtils.getInt(UIUtils.getContext(), "age", 0);
        period = PreferencesUtils.getInt(UIUtils.getContext(), "PERIOD", 30);
        hrTime = PreferencesUtils.getString(UIUtils.getContext(), "HR_TIME", "");
        uetHr = PreferencesUtils.getInt(UIUtils.getContext(), "HR_UET", 0);
        alphaHrIsOpen = PreferencesUtils.getBoolean(UIUtils.getContext(), "HR_IS_OPEN", false);
        googleFitIsOpen = PreferencesUtils.getBoolean(UIUtils.getContext(), "GOOGLE_FIT_IS_OPEN", false);
        // The fallback here is 0.0, while getWeightGoal uses 65 for the same key.
        this.weightGoal = PreferencesUtils.getFloat(UIUtils.getContext(), "WEIGHT_GOAL", 0.0f); //目标体重
        applicationUiVersion = PreferencesUtils.getInt(UIUtils.getContext(), "application_ui_version", 1000); //应用UI 版本
        homeUiTab = PreferencesUtils.getFloat(UIUtils.getContext(), "home_ui_version", 0);
        applicationTheme = PreferencesUtils.getInt(UIUtils.getContext(), "app_theme", 2); //应用主题
        applicationSystemLanguage = PreferencesUtils.getString(UIUtils.getContext(), "action_system_language"); //应用语言
        deviceAddressMTK = PreferencesUtils.getString(UIUtils.getContext(), "device_address", ""); //设备地址
        deviceNameMTK = PreferencesUtils.getString(UIUtils.getContext(), "DEVIVE_NAME", ""); //设备名称
        deviceVersionMTK = PreferencesUtils.getFloat(UIUtils.getContext(), "device_version", 0);
        deviceDisplayMTK = PreferencesUtils.getString(UIUtils.getContext(), "device_display", ""); //设备样式
        automaticLocation = PreferencesUtils.getBoolean(UIUtils.getContext(), "weather_automatic", true); //自动定位
        // This is the same key and fallback that getWeatherCity uses on every call.
        weatherCity = PreferencesUtils.getString(UIUtils.getContext(), "weather_city", "shenzhen"); //设置城市
        weatherTime = PreferencesUtils.getLong(UIUtils.getContext(), "weather_time", 0); //天气时间
        iGetGoUserName = PreferencesUtils.getString(UIUtils.getContext(), "I_GET_GO_USERNAME", "");
        iGetGoPassword = PreferencesUtils.getString(UIUtils.getContext(), "I_GET_GO_PASSWORD", "");
        iGetGoCountry = PreferencesUtils.getString(UIUtils.getContext(), "I_GET_GO_COUNTRY", "");
        // These five fields are declared below the constructor but have no initializers, so the
        // values set here are kept. Java runs every field initializer before the constructor body,
        // wherever the field appears.
        timeFormat = PreferencesUtils.getInt(UIUtils.getContext(), "device_time_format", 5);  //时间格式
        temperatureFormat = PreferencesUtils.getInt(UIUtils.getContext(), "device_temperature_format", 0);  //单个温度格式
        screenTime = PreferencesUtils.getInt(UIUtils.getContext(), "device_screen_time", 0); //设备灭屏时间
        weightFormat = PreferencesUtils.getInt(UIUtils.getContext(), "device_weight_format", 0); //设备单位格式
        language = PreferencesUtils.getInt(UIUtils.getContext(), "device_language", 0);  //设备语言
    }

    /**
     * Display settings for time format, temperature, screen-off time, weight unit and language.
     * They are loaded in the constructor and returned from these fields.
     */
    private int timeFormat;
    private int temperatureFormat;
    private int screenTime;
    private int weightFormat;
    private int language;

    /**
     * 获取单例
     */
    public static PreferencesHelper getInstance() {
        // The first call builds the instance, running every storage read in the constructor. Later
        // calls return that same object, so its cached fields persist for the process lifetime.
        if (instance == null) {
            instance = new PreferencesHelper();
        }
        return instance;
    }

    public float getWeightGoal() {
        // Re-reads WEIGHT_GOAL on every call and caches it. With the key unset, this returns 65.
        return this.weightGoal = PreferencesUtils.getFloat(UIUtils.getContext(), "WEIGHT_GOAL", 65);
    }

    public void setWeightGoal(float weightGoal) {
        // Updates the cache, then writes the key that getWeightGoal reads back.
        this.weightGoal = weightGoal;
        PreferencesUtils.putFloat(UIUtils.getContext(), "WEIGHT_GOAL", this.weightGoal);
    }

    public String getiGetGoCountry() {
        return iGetGoCountry;
    }

    public void setiGetGoCountry(String iGetGoCountry) {
        this.iGetGoCountry = iGetGoCountry;
        // Persists the country under I_GET_GO_COUNTRY, which the constructor reloads on the next
        // launch.
        PreferencesUtils.putString(UIUtils.getContext(), "I_GET_GO_COUNTRY", this.iGetGoCountry);
    }

    public String getiGetGoUserName() {
        return iGetGoUserName;
    }

    public void setiGetGoUserName(String iGetGoUserName) {
        this.iGetGoUserName = iGetGoUserName;
        // Stored under I_GET_GO_USERNAME. The getter returns only the cache, so writes to this key
        // from elsewhere are not seen until a new instance is built.
        PreferencesUtils.putString(UIUtils.getContext(), "I_GET_GO_USERNAME", this.iGetGoUserName);
    }

    public String getiGetGoPassword() {
        return iGetGoPassword;
    }

    public void setiGetGoPassword(String iGetGoPassword) {
        this.iGetGoPassword = iGetGoPassword;
        // Stored as given under I_GET_GO_PASSWORD and reloaded by the constructor with an empty
        // fallback.
        PreferencesUtils.putString(UIUtils.getContext(), "I_GET_GO_PASSWORD", this.iGetGoPassword);
    }

    public boolean isGoogleFitIsOpen() {
        return googleFitIsOpen;
    }

    public void setGoogleFitIsOpen(boolean googleFitIsOpen) {
        this.googleFitIsOpen = googleFitIsOpen;
        // Persists the flag. The constructor restores it on the next launch, falling back to
        // false.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "GOOGLE_FIT_IS_OPEN", this.googleFitIsOpen);
    }

    public boolean isAlphaHrIsOpen() {
        return alphaHrIsOpen;
    }

    public void setAlphaHrIsOpen(boolean alphaHrIsOpen) {
        this.alphaHrIsOpen = alphaHrIsOpen;
        // Written under HR_IS_OPEN, the key the constructor reads with fallback false.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "HR_IS_OPEN", this.alphaHrIsOpen);
    }

    public int getUetHr() {
        return uetHr;
    }

    public void setUetHr(int uetHr) {
        this.uetHr = uetHr;
        // Written under HR_UET. The getter returns the cache only.
        PreferencesUtils.putInt(UIUtils.getContext(), "HR_UET", this.uetHr);
    }

    public String getHrTime() {
        return hrTime;
    }

    public void setHrTime(String hrTime) {
        this.hrTime = hrTime;
        // Written under HR_TIME. The getter returns the cache, which is an empty string when the
        // key was never set.
        PreferencesUtils.putString(UIUtils.getContext(), "HR_TIME", this.hrTime);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
        // Written under PERIOD, which the constructor reloads with 30 as fallback.
        PreferencesUtils.putInt(UIUtils.getContext(), "PERIOD", this.period);
    }

    public boolean isSedentaryRemind() {
        return sedentaryRemind;
    }

    public void setSedentaryRemind(boolean sedentaryRemind) {
        this.sedentaryRemind = sedentaryRemind;
        // Written under SEDENTARY_REMIND, which falls back to true when unset.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "SEDENTARY_REMIND", this.sedentaryRemind);
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
        // Writes the argument, which equals the field just assigned. The constructor reloads it
        // under age with fallback 0.
        PreferencesUtils.putInt(UIUtils.getContext(), "age", age);
    }

    public boolean isBandLostOpen() {
        return bandLostOpen;
    }

    public void setBandLostOpen(boolean bandLostOpen) {
        this.bandLostOpen = bandLostOpen;
        // Written under bandLostOpen, which the constructor reloads with fallback true.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "bandLostOpen", this.bandLostOpen);
    }

    public int getOffScreenTime() {
        return offScreenTime;
    }

    public void setOffScreenTime(int offScreenTime) {
        this.offScreenTime = offScreenTime;
        // Written under offScreenTime, which falls back to 5 when unset.
        PreferencesUtils.putInt(UIUtils.getContext(), "offScreenTime", offScreenTime);
    }

    public boolean isRraisHandbrightScreenSwitchOpen() {
        return isRraisHandbrightScreenSwitchOpen;
    }

    public void setRraisHandbrightScreenSwitchOpen(boolean rraisHandbrightScreenSwitchOpen) {
        isRraisHandbrightScreenSwitchOpen = rraisHandbrightScreenSwitchOpen;

        // The key string is the same as the field name and must match the constructor's read.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "isRraisHandbrightScreenSwitchOpen", this.isRraisHandbrightScreenSwitchOpen);
    }

    public boolean isHighestRateOpen() {
        return isHighestRateOpen;
    }

    public void setHighestRateOpen(boolean highestRateOpen) {
        isHighestRateOpen = highestRateOpen;
        // Written under isHighestRateOpen, which falls back to true when unset.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "isHighestRateOpen", this.isHighestRateOpen);
    }

    public int getHighestRate() {
        return highestRate;
    }

    public void setHighestRate(int highestRate) {
        this.highestRate = highestRate;
        // Written under highestRate, which falls back to 0 when unset.
        PreferencesUtils.putInt(UIUtils.getContext(), "highestRate", highestRate);
    }

    public boolean isFunDoFirst() {
        // Re-reads first_start_fundo on every call and defaults to true until setFunDoFirst stores
        // false.
        this.isFunDoFirst = PreferencesUtils.getBoolean(UIUtils.getContext(), "first_start_fundo", true);
        return isFunDoFirst;
    }

    public void setFunDoFirst(boolean first) {
        this.isFunDoFirst = first;
        // Writes the key that isFunDoFirst re-reads, so the change is seen on the very next call.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "first_start_fundo", this.isFunDoFirst);
    }

    /**
     * 判断手机系统是否是第一次启动
     */
    public boolean isFirst() {
        // Reads first_start directly each call and ignores the field, so true comes back until a
        // write of false under that key.
        return PreferencesUtils.getBoolean(UIUtils.getContext(), "first_start", true);
    }

    /**
     * 设置第一次启动
     */
    public void setFirst(boolean first) {
        this.isFirst = first;
        // Keeps the field in step with storage, although isFirst() only consults storage.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "first_start", this.isFirst);
    }

    /**
     * 获取性别
     */
    public int getGender() {
        return gender;
    }

    /**
     * 设置性别
     */
    public void setGender(int gender) {
        this.gender = gender;
        // Written under USER_GENDER, which falls back to 0 when unset.
        PreferencesUtils.putInt(UIUtils.getContext(), "USER_GENDER", gender);
    }

    /**
     * 设置体重
     */
    public void setWeightStr(String weightStr) {
        this.weightStr = weightStr;
        // Stored as given, unlike setHeightStr, which strips quote marks first.
        PreferencesUtils.putString(UIUtils.getContext(), "USER_WEIGTH", weightStr);
    }

    /**
     * 设置身高
     */
    public void setHeightStr(String heightStr) {
        // Removes every single quote and double quote before caching and storing. For example,
        // 5'8" becomes 58.
        this.heightStr = heightStr.replace("'","").replace("\"","");
        // Stores the cleaned string, not the argument, so getHeightStr returns the cleaned form.
        PreferencesUtils.putString(UIUtils.getContext(), "USER_HEIGTH", this.heightStr);
    }

    /**
     * 设置头像文件路径
     */
    public void setPortraitFile(String portraitFile) {
        this.portraitFile = portraitFile;
        // Written under USER_PORTRAIT_FILE. The getter returns only the cache.
        PreferencesUtils.putString(UIUtils.getContext(), "USER_PORTRAIT_FILE", portraitFile);
    }

    /**
     * 生日
     */
    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
        // Written under USER_BIRTHDAY, which falls back to "1998-01-01" in the constructor.
        PreferencesUtils.putString(UIUtils.getContext(), "USER_BIRTHDAY", birthdayStr);
    }

    public void setUnitSystem(int unitSystem) {
        this.unitSystem = unitSystem;
        // Writes USER_CURRENT_UNIT, the key that getUnitSystem reads.
        PreferencesUtils.putInt(UIUtils.getContext(), "USER_CURRENT_UNIT", unitSystem);
    }

    public int getUnitSystem() {
        // Re-reads on every call with fallback 0, replacing whatever the constructor loaded into
        // the field.
        unitSystem = PreferencesUtils.getInt(UIUtils.getContext(), "USER_CURRENT_UNIT", 0);
        return unitSystem;
    }

    public int getPrUnitSystem() {
        // Re-reads USER_PREVIOUS_UNIT on every call, falling back to 0.
        prUnitSystem = PreferencesUtils.getInt(UIUtils.getContext(), "USER_PREVIOUS_UNIT", 0);
        return prUnitSystem;
    }

    public void setPrUnitSystem(int unitSystem) {
        // Writes the key that getPrUnitSystem re-reads.
        this.prUnitSystem = unitSystem;
        PreferencesUtils.putInt(UIUtils.getContext(), "USER_PREVIOUS_UNIT", unitSystem);
    }

    //每日目标
    public void setGoalSteps(int goalSteps) {
        // Written under GOAL_STEPS, which the constructor reloads with fallback 7000.
        this.goalSteps = goalSteps;
        PreferencesUtils.putInt(UIUtils.getContext(), "GOAL_STEPS", goalSteps);
    }

    public void setGoalActiityMinutes(int goalActiityMinutes) {
        this.goalActiityMinutes = goalActiityMinutes;
        // Written under GOAL_ACTIVITY_MINUTES, with fallback 30 on reload.
        PreferencesUtils.putInt(UIUtils.getContext(), "GOAL_ACTIVITY_MINUTES", goalActiityMinutes);
    }

    public void setGoalDistancce(float goalDistancce) {
        this.goalDistancce = goalDistancce;
        // Written under GOAL_DISTANCE as a float, with fallback 5.0 on reload.
        PreferencesUtils.putFloat(UIUtils.getContext(), "GOAL_DISTANCE", goalDistancce);
    }

    public void setGoalCalories(int goalCalories) {
        this.goalCalories = goalCalories;
        // Written under GOAL_CALORIES, with fallback 350 on reload.
        PreferencesUtils.putInt(UIUtils.getContext(), "GOAL_CALORIES", goalCalories);
    }

    public void setGoalSleep(int goalSleep) {
        this.goalSleep = goalSleep;
        // Written under GOAL_SLEEP, with fallback 8 on reload.
        PreferencesUtils.putInt(UIUtils.getContext(), "GOAL_SLEEP", goalSleep);
    }

    //通知提醒

    public void setNitificationCallState(boolean nitifiCallState) {
        this.nitificationCallState = nitifiCallState;
        // Written under ble_nitification_call. isNitificationCallState returns the cache without
        // re-reading.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_nitification_call", nitifiCallState);
    }

    public void setNitificationSMSState(boolean nitifiSMSState) {
        this.nitificationSMSState = nitifiSMSState;
        // Written under the key that isNitificationSMSState re-reads on every call.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_nitification_sms", nitifiSMSState);
    }

    public void setNitificationOtherState(boolean nitifiOtherState) {
        this.nitificationOtherState = nitifiOtherState;
        // The constructor never reads ble_nitification_other. Only isNitificationOtherState reads
        // it.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_nitification_other", nitifiOtherState);
    }

    public void setCurrentMotionMode(int currentMotionMode) {
        this.currentMotionMode = currentMotionMode;
        // Written under SPORT_MODE, which falls back to 0 when unset.
        PreferencesUtils.putInt(UIUtils.getContext(), "SPORT_MODE", currentMotionMode);
    }


    //手表类型
    public void setDeviceType(int type) {
        this.deviceType = type;
        // Written under device_type. getDeviceType returns the cached value.
        PreferencesUtils.putInt(UIUtils.getContext(), "device_type", type);
    }

    //设备地址
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        // Written under ble_device_address, the same key the constructor reads with an empty
        // fallback.
        PreferencesUtils.putString(UIUtils.getContext(), "ble_device_address", deviceAddress);
    }

    public void setUDFFilePath(String filePath) {
        // The cache is now non-empty, so getUDFFilePath returns it without reading storage.
        this.udfFilePath = filePath;
        PreferencesUtils.putString(UIUtils.getContext(), "udf_file_path", filePath);
    }

    public String getUDFFilePath() {
        // While the cached path is empty, loads udf_file_path from storage. If the key is absent,
        // the result is the four-letter string "null", which is non-empty, so later calls return
        // it without reading again.
        if (this.udfFilePath.isEmpty() || this.udfFilePath == null || this.udfFilePath.equals("")) {
            this.udfFilePath = PreferencesUtils.getString(UIUtils.getContext(), "udf_file_path", "null");
        }
        return udfFilePath;
    }

    public void setUDFDeviceAddress(String deviceAddress) {
        // Setting this fills the cache that getUDFDeviceAddress checks before reading storage.
        this.udfdeviceAddress = deviceAddress;
        PreferencesUtils.putString(UIUtils.getContext(), "udf_device_address", deviceAddress);
    }

    public String getUDFDeviceAddress() {
        // Same lazy rule as the UDF file path: an unset key yields the string "null", which then
        // stays cached.
        if (this.udfdeviceAddress.isEmpty() || this.udfdeviceAddress == null || this.udfdeviceAddress.equals("")) {
            this.udfdeviceAddress = PreferencesUtils.getString(UIUtils.getContext(), "udf_device_address", "null");
        }
        return udfdeviceAddress;
    }

    //用户account
    public void setName(String name) {
        this.name = name;
        // Written under USER_NAME. getName returns the cache only.
        PreferencesUtils.putString(UIUtils.getContext(), "USER_NAME", name);
    }

    public void setMidStr(String midStr) {
        this.midStr = midStr;
        // Written under USER_ID, which falls back to "110" when unset.
        PreferencesUtils.putString(UIUtils.getContext(), "USER_ID", midStr);
    }

    public void setHandDisconnect(boolean handDisconnect) {
        this.isHandDisconnect = handDisconnect;
        // Written under ble_hand_disconnect and reloaded by the constructor.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_hand_disconnect", handDisconnect);
    }


    public void setBindingSuccess(boolean bindingSuccess) {
        isBindingSuccess = bindingSuccess;
        // Written under ble_binding_success. The getter returns the cache.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_binding_success", bindingSuccess);
    }

    public void setDFUState(boolean DFUState) {
        isDFUState = DFUState;
        // Written under ble_dfu_state. The getter returns the cache.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_dfu_state", DFUState);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        // Written under ble_device_name, the key that getDeviceName re-reads on every call.
        PreferencesUtils.putString(UIUtils.getContext(), "ble_device_name", deviceName);
    }

    /**
     * Cached coordinates. They start empty so getLocation loads them from storage on its first
     * call.
     */
    private String lat = "";
    private String lon = "";

    public void setLocation(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
        // Each coordinate goes under its own key, and getLocation joins them.
        PreferencesUtils.putString(UIUtils.getContext(), "location_lat", lat);
        PreferencesUtils.putString(UIUtils.getContext(), "location_lon", lon);
    }

    public String getLocation() {

        // Reloads both coordinates when either cached one is empty. It passes the current values
        // as fallbacks, so a missing key keeps the empty string.
        if (this.lat.isEmpty() || this.lat == null || this.lat.equals("") || this.lon.isEmpty() || this.lon == null || this.lon.equals("")) {
            this.lat = PreferencesUtils.getString(UIUtils.getContext(), "location_lat", this.lat);
            this.lon = PreferencesUtils.getString(UIUtils.getContext(), "location_lon", this.lon);
        }
        // For example, lat "22.5" and lon "114.0" give "22.5,114.0". With nothing stored, the
        // result is just ",".
        return this.lat + "," + this.lon;
    }


    public void setIMEI(String imei) {
        IMEI = imei;
        // Written under phone_imei, the key getIMEI falls back to.
        PreferencesUtils.putString(UIUtils.getContext(), "phone_imei", imei);
    }

    public String getIMEI() {
        // Reads storage only while the cache is empty. An empty stored value means every call
        // reads again.
        if (IMEI.equals("")) {
            IMEI = PreferencesUtils.getString(UIUtils.getContext(), "phone_imei", "");
        }
        return IMEI;
    }

    public void setDeviceLastSynved(String deviceLastSynved) {
        // Written under DEVICE_LAST_SYNCED. The getter returns the cache only.
        this.deviceLastSynved = deviceLastSynved;
        PreferencesUtils.putString(UIUtils.getContext(), "DEVICE_LAST_SYNCED", deviceLastSynved);
    }

    public void setDeviceBattery(int deviceBattery) {
        this.deviceBattery = deviceBattery;
        // Written under DEVICE_ELECTRICITY. The getter returns the cache only.
        PreferencesUtils.putInt(UIUtils.getContext(), "DEVICE_ELECTRICITY", deviceBattery);
    }

    public void setConnect(boolean connect) {
        this.isConnect = connect;
        // Written under ble_connect, which falls back to false on reload.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_connect", connect);
    }

    public void setBleAlertMode(int bleAlertMode) {
        this.bleAlertMode = bleAlertMode;
        // Written under ble_alert_mode and reloaded by the constructor.
        PreferencesUtils.putInt(UIUtils.getContext(), "ble_alert_mode", bleAlertMode);
    }

    public void setBleRaise(boolean bleRaise) {
        this.bleRaise = bleRaise;
        // Written under ble_raise, which falls back to true on reload.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_raise", bleRaise);
    }

    public void setBleWrist(boolean bleWrist) {
        this.bleWrist = bleWrist;
        // Written under ble_wrist, which falls back to true on reload.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_wrist", bleWrist);
    }


    public void setAlertType(int alertType) {
        this.alertType = alertType;
        // Written under ALERT_TYPE, which falls back to 0 on reload.
        PreferencesUtils.putInt(UIUtils.getContext(), "ALERT_TYPE", alertType);
    }

    public void setBleDeviceSupportGPS(boolean bleDeviceSupportGPS) {
        this.bleDeviceSupportGPS = bleDeviceSupportGPS;
        // Written under ble_support_gps, which falls back to false on reload.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_support_gps", bleDeviceSupportGPS);
    }

    public void setStravaToken(String stravaToken) {
        this.stravaToken = stravaToken;
        // Written under strava_token. The getter returns the cache loaded at construction or set
        // here.
        PreferencesUtils.putString(UIUtils.getContext(), "strava_token", stravaToken);
    }

    public void setRefreshToken(String token) {
        this.refreshToken = token;
        // This key string must match the one in getRefreshToken exactly, including its trailing
        // space.
        PreferencesUtils.putString(UIUtils.getContext(), "refresh_token ", this.refreshToken);
    }

    public String getRefreshToken() {
        // Re-reads on every call, falling back to the cached value when the key is absent.
        this.refreshToken = PreferencesUtils.getString(UIUtils.getContext(), "refresh_token ", this.refreshToken);
        return this.refreshToken;
    }

    //获取体重/身高
    public String getWeightStr() {
        // Re-reads with the same fallback as the constructor, so writes under USER_WEIGTH from any
        // path are seen.
        this.weightStr = PreferencesUtils.getString(UIUtils.getContext(), "USER_WEIGTH", "60-.0");
        return weightStr;
    }

    public String getHeightStr() {
        // Re-reads USER_HEIGTH, which holds the quote-free form stored by setHeightStr.
        this.heightStr = PreferencesUtils.getString(UIUtils.getContext(), "USER_HEIGTH", "170-.0");
        return heightStr;
    }

    /**
     * 获取生日记录
     */
    public String getBirthdayStr() {
        // Returns the cached birthday without re-reading storage.
        return birthdayStr;
    }

    /**
     * 获取头像文件路径
     */
    public String getPortraitFile() {

        // Returns the cached portrait path without re-reading storage.
        return portraitFile;
    }

    public int getGoalSteps() {

        // This getter and the other goal getters below return the cached fields, set in the
        // constructor or by the matching setters.
        return goalSteps;
    }

    public int getGoalActiityMinutes() {

        return goalActiityMinutes;
    }

    public float getGoalDistancce() {

        return goalDistancce;
    }

    public int getGoalCalories() {

        return goalCalories;
    }

    public int getGoalSleep() {
        return goalSleep;
    }

    public boolean isNitificationCallState() {
        return nitificationCallState;
    }

    public boolean isNitificationSMSState() {
        // Unlike isNitificationCallState, this re-reads storage on every call.
        this.nitificationSMSState = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_nitification_sms", true);
        return nitificationSMSState;
    }


    public boolean isNitificationOtherState() {
        // Falls back to true when the key is unset, so the field's false initializer never reaches
        // callers.
        this.nitificationOtherState = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_nitification_other", true);
        return nitificationOtherState;
    }


    public int getCurrentMotionMode() {

        // Returns the cached sport mode.
        return currentMotionMode;
    }

    public int getDeviceType() {

        return deviceType;
    }

    public String getDeviceAddress() {

        // Returns the cache, which is an empty string when the key was never written.
        return deviceAddress;
    }

    public String getName() {
        return name;
    }

    public String getMidStr() {
        return midStr;
    }

    public boolean isHandDisconnect() {
        return isHandDisconnect;
    }

    public boolean isBindingSuccess() {
        return isBindingSuccess;
    }

    public boolean isDFUState() {
        return isDFUState;
    }

    public String getDeviceName() {
        // Re-reads on every call. When the key is unset, this returns "Connection" rather than the
        // empty string the constructor used.
        deviceName = PreferencesUtils.getString(UIUtils.getContext(), "ble_device_name", "Connection");
        return deviceName;
    }

    public String getDeviceLastSynved() {
        return deviceLastSynved;
    }

    public int getDeviceBattery() {
        return deviceBattery;
    }

    public boolean isConnect() {
        // Returns the cached connection state, last set by setConnect or loaded at construction.
        return isConnect;
    }


    public int getBleAlertMode() {
        return bleAlertMode;
    }

    public boolean isBleRaise() {
        return bleRaise;
    }

    public boolean isBleWrist() {
        return bleWrist;
    }

    public boolean isBleDeviceSupportGPS() {
        return bleDeviceSupportGPS;
    }

    public int getAlertType() {
        return alertType;
    }

    public String getStravaToken() {
        // Returns the token cached at construction or by the setter. It does not re-read storage.
        return stravaToken;
    }

    public int getApplicationUiVersion() {
        return applicationUiVersion;
    }

    public float getHomeUiTab() {
        return homeUiTab;
    }

    public int getApplicationTheme() {
        return applicationTheme;
    }

    public String getApplicationSystemLanguage() {
        return applicationSystemLanguage;
    }

    public boolean isAutomaticLocation() {
        return automaticLocation;
    }

    public String getWeatherCity() {
        // Re-reads weather_city on every call with the constructor's fallback.
        weatherCity = PreferencesUtils.getString(UIUtils.getContext(), "weather_city", "shenzhen");
        return weatherCity;
    }

    public long getWeatherTime() {
        // Returns the cached time, 0 when weather_time was never written.
        return weatherTime;
    }

    public String getDeviceAddressMTK() {
        return deviceAddressMTK;
    }

    public String getDeviceNameMTK() {
        return deviceNameMTK;
    }

    public float getDeviceVersionMTK() {
        return deviceVersionMTK;
    }

    public String getDeviceDisplayMTK() {
        return deviceDisplayMTK;
    }


    public void setApplicationUiVersion(int applicationUiVersion) {
        // These setters write storage before updating the field. Their getters return only the
        // field, so both steps are needed for current and later sessions.
        PreferencesUtils.putInt(UIUtils.getContext(), "application_ui_version", applicationUiVersion);
        this.applicationUiVersion = applicationUiVersion;
    }

    public void setHomeUiTab(float homeUiTab) {
        PreferencesUtils.putFloat(UIUtils.getContext(), "home_ui_version", homeUiTab);
        this.homeUiTab = homeUiTab;
    }

    public void setApplicationTheme(int applicationTheme) {
        PreferencesUtils.putInt(UIUtils.getContext(), "app_theme", applicationTheme);
        this.applicationTheme = applicationTheme;
    }

    public void setApplicationSystemLanguage(String applicationSystemLanguage) {
        PreferencesUtils.putString(UIUtils.getContext(), "action_system_language", applicationSystemLanguage);
        this.applicationSystemLanguage = applicationSystemLanguage;
    }

    public void setAutomaticLocation(boolean automaticLocation) {
        PreferencesUtils.putBoolean(UIUtils.getContext(), "weather_automatic", automaticLocation);
        this.automaticLocation = automaticLocation;
    }

    public void setWeatherCity(String weatherCity) {
        PreferencesUtils.putString(UIUtils.getContext(), "weather_city", weatherCity);
        this.weatherCity = weatherCity;
    }

    public void setWeatherCityId(String weatherCityId) {
        PreferencesUtils.putString(UIUtils.getContext(), "weather_city_id", weatherCityId);
        this.weatherCityId = weatherCityId;
    }

    public String getWeatherCityId() {
        // Loads weather_city_id from storage while the cache is empty. With the key absent, the
        // fallback is an empty string, so the read repeats on later calls.
        if (this.weatherCityId.isEmpty() || this.weatherCityId == null || this.udfFilePath.equals("")) {
            this.weatherCityId = PreferencesUtils.getString(UIUtils.getContext(), "weather_city_id", "");
        }
        return weatherCityId;
    }

    public void setWeatherTime(long weatherTime) {
        // Written under weather_time as a long.
        PreferencesUtils.putLong(UIUtils.getContext(), "weather_time", weatherTime);
        this.weatherTime = weatherTime;
    }


    public void setDeviceAddressMTK(String deviceAddressMTK) {
        // This and the three setters below store the second device set under keys separate from
        // the ble_device_* ones.
        PreferencesUtils.putString(UIUtils.getContext(), "device_address", deviceAddressMTK);
        this.deviceAddressMTK = deviceAddressMTK;
    }

    public void setDeviceNameMTK(String deviceNameMTK) {
        PreferencesUtils.putString(UIUtils.getContext(), "DEVIVE_NAME", deviceNameMTK);
        this.deviceNameMTK = deviceNameMTK;
    }

    public void setDeviceVersionMTK(float deviceVersionMTK) {
        PreferencesUtils.putFloat(UIUtils.getContext(), "device_version", deviceVersionMTK);
        this.deviceVersionMTK = deviceVersionMTK;
    }

    public void setDeviceDisplayMTK(String deviceDisplayMTK) {
        PreferencesUtils.putString(UIUtils.getContext(), "device_display", deviceDisplayMTK);
        this.deviceDisplayMTK = deviceDisplayMTK;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        // Written under device_time_format, which falls back to 5 when unset.
        PreferencesUtils.putInt(UIUtils.getContext(), "device_time_format", timeFormat);
        this.timeFormat = timeFormat;
    }

    public int getTemperatureFormat() {
        return temperatureFormat;
    }

    public void setTemperatureFormat(int temperatureFormat) {
        // Written under device_temperature_format, which falls back to 0.
        PreferencesUtils.putInt(UIUtils.getContext(), "device_temperature_format", temperatureFormat);
        this.temperatureFormat = temperatureFormat;
    }

    public int getScreenTime() {
        return screenTime;
    }

    public void setScreenTime(int screenTime) {
        // Written under device_screen_time, which falls back to 0.
        PreferencesUtils.putInt(UIUtils.getContext(), "device_screen_time", screenTime);
        this.screenTime = screenTime;
    }

    public int getWeightFormat() {
        return weightFormat;
    }

    public void setWeightFormat(int weightFormat) {
        // Written under device_weight_format, which falls back to 0.
        PreferencesUtils.putInt(UIUtils.getContext(), "device_weight_format", weightFormat);
        this.weightFormat = weightFormat;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        // Written under device_language, which falls back to 0.
        PreferencesUtils.putInt(UIUtils.getContext(), "device_language", language);
        this.language = language;
    }

    public long getAgpsSyncTime() {
        // Re-reads on every call, falling back to 0 when no sync time was stored.
        agpsSyncTime = PreferencesUtils.getLong(UIUtils.getContext(), "AGPS_SYNCTIME", 0);
        return agpsSyncTime;
    }

    public void setAgpsSyncTime(long agpsSyncTime) {
        // Writes the key that getAgpsSyncTime re-reads.
        PreferencesUtils.putLong(UIUtils.getContext(), "AGPS_SYNCTIME", agpsSyncTime);
        this.agpsSyncTime = agpsSyncTime;
    }

    public String getAgpsAddress() {
        // Re-reads on every call, falling back to an empty string.
        agpsAress = PreferencesUtils.getString(UIUtils.getContext(), "AGPS_ADDRESS", "");
        return agpsAress;
    }

    public void setAgpsAddress(String agpsAress) {
        PreferencesUtils.putString(UIUtils.getContext(), "AGPS_ADDRESS", agpsAress);
        this.agpsAress = agpsAress;
    }

    public void setDeviceRequireExit(boolean requireExit) {
        // This flag exists only in storage, and no field caches it.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "DEVICE_REQUIRE", requireExit);
    }

    public boolean getDeviceRequireExit() {
        // Reads DEVICE_REQUIRE directly, false when unset.
        return PreferencesUtils.getBoolean(UIUtils.getContext(), "DEVICE_REQUIRE", false);
    }

    public void setPhoneRequireExit(boolean requireExit) {
        // This flag is also kept only in storage.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "PHONE_REQUIRE", requireExit);
    }

    public boolean getPhoneRequireExit() {
        // Reads PHONE_REQUIRE directly, false when unset.
        return PreferencesUtils.getBoolean(UIUtils.getContext(), "PHONE_REQUIRE", false);
    }

    public String getBleVersion() {
        // Re-reads BLE_VERSION on every call, falling back to an empty string.
        bleVersion = PreferencesUtils.getString(UIUtils.getContext(), "BLE_VERSION", "");
        return bleVersion;
    }

    public void setBleVersion(String bleVersion) {
        PreferencesUtils.putString(UIUtils.getContext(), "BLE_VERSION", bleVersion);
        this.bleVersion = bleVersion;
    }

    public String getPlatformCode() {
        // Re-reads on every call. An unset key gives "0".
        blePlatformCode = PreferencesUtils.getString(UIUtils.getContext(), "BLE_PLATFORM_CODE", "0");
        return blePlatformCode;

    }

    public void setPlatformCode(String blePlatformCode) {
        PreferencesUtils.putString(UIUtils.getContext(), "BLE_PLATFORM_CODE", blePlatformCode);
        this.blePlatformCode = blePlatformCode;
    }

    public boolean isSendRemin() {
        // Re-reads IS_SEND_REMIND on every call, false when unset.
        isSendRemin = PreferencesUtils.getBoolean(UIUtils.getContext(), "IS_SEND_REMIND", false);
        return this.isSendRemin;
    }

    public void setCheckBond(boolean isCheckBond) {
        // Writes storage only. isCheckBond re-reads the key, falling back to true.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ble_bond_check", isCheckBond);
    }

    public boolean isOplayerOta() {
        // Re-reads ISOPLAYER_OTA on every call, false when unset.
        isOplayerOta = PreferencesUtils.getBoolean(UIUtils.getContext(), "ISOPLAYER_OTA", false);
        return this.isOplayerOta;
    }

    public void setOplayerOta(boolean isOta) {
        PreferencesUtils.putBoolean(UIUtils.getContext(), "ISOPLAYER_OTA", isOta);
        this.isOplayerOta = isOta;
    }

    public boolean isCheckBond() {
        // Re-reads ble_bond_check on every call, true until setCheckBond stores false.
        this.isCheckBond = PreferencesUtils.getBoolean(UIUtils.getContext(), "ble_bond_check", true);
        return this.isCheckBond;
    }

    public void setIsSendRemin(boolean isSend) {
        // Writes the key that isSendRemin re-reads.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "IS_SEND_REMIND", isSend);
        this.isSendRemin = isSend;
    }

    public boolean getCloudEnable() {
        // Re-reads cloud_automatic on every call, true when unset.
        this.isCloudEnable = PreferencesUtils.getBoolean(UIUtils.getContext(), "cloud_automatic", true);
        return this.isCloudEnable;
    }

    public void setCloudEnable(boolean isCloudEnable) {

        // Storage is written first, and the getter reads it back.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "cloud_automatic", isCloudEnable);
        this.isCloudEnable = isCloudEnable;
    }

    public Long getAutomaticTime() {
        // Re-reads the long value and returns it autoboxed as a Long. An unset key gives 0.
        this.automaticTime = PreferencesUtils.getLong(UIUtils.getContext(), "cloud_automatic_time", 0);
        return this.automaticTime;

    }

    public void setAutomaticTime(long automaticTime) {

        // Writes the key that getAutomaticTime re-reads.
        PreferencesUtils.putLong(UIUtils.getContext(), "cloud_automatic_time", automaticTime);
        this.automaticTime = automaticTime;
    }

    public boolean isLastVersion() {
        // Re-reads IS_LAST_VERSION on every call, true when unset.
        this.isLastVersion = PreferencesUtils.getBoolean(UIUtils.getContext(), "IS_LAST_VERSION", true);
        return this.isLastVersion;
    }

    public void setIsLastVersion(boolean isSend) {
        // Writes the key that isLastVersion re-reads.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "IS_LAST_VERSION", isSend);
        this.isLastVersion = isSend;
    }

    public boolean isNeedRefresh() {
        // The fallback is the current field, so an unset key repeats the last value set on this
        // instance, or false.
        this.isNeedRefresh = PreferencesUtils.getBoolean(UIUtils.getContext(), "IS_NEED_REFRESH", this.isNeedRefresh);
        return this.isNeedRefresh;
    }

    public void setIsNeedRefresh(boolean isNeedRefresh) {
        // Writes the key that isNeedRefresh re-reads.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "IS_NEED_REFRESH", isNeedRefresh);
        this.isNeedRefresh = isNeedRefresh;
    }

    public String getRawVersion() {
        // The fallback is the current field, an empty string until the setter runs.
        this.rawVersion = PreferencesUtils.getString(UIUtils.getContext(), "FITCLOUD_RAWVERSION", this.rawVersion);
        return this.rawVersion;
    }

    public void setRawVersion(String rawVersion) {
        // Writes the key that getRawVersion re-reads.
        PreferencesUtils.putString(UIUtils.getContext(), "FITCLOUD_RAWVERSION", rawVersion);
        this.rawVersion = rawVersion;
    }

    public void setToolversion(String toolversion) {
        // Written under FITCLOUD_TOOLVERSION, read back by getToolversion.
        PreferencesUtils.putString(UIUtils.getContext(), "FITCLOUD_TOOLVERSION", toolversion);
        this.toolversion = toolversion;
    }

    public boolean isFirstWindows() {
        // Reads first_privacy directly each call, true until setFirstWindows stores false.
        return PreferencesUtils.getBoolean(UIUtils.getContext(), "first_privacy", true);
    }

    public void setFirstWindows(boolean isFirst) {
        // This flag is kept only in storage. No field caches it.
        PreferencesUtils.putBoolean(UIUtils.getContext(), "first_privacy", isFirst);
    }

    public String getToolversion() {
        // The fallback is the current field, an empty string until set.
        this.toolversion = PreferencesUtils.getString(UIUtils.getContext(), "FITCLOUD_TOOLVERSION", this.toolversion);
        return this.toolversion;
    }

    public void setFitcloudLCD(String lcd) {
        // Stored under LCD. The getter falls back to the cached field.
        PreferencesUtils.putString(UIUtils.getContext(), "LCD", lcd);
        this.lcd = lcd;
    }

    public String getFitcloudLCD() {
        // Re-reads LCD on every call, keeping the last cached value when the key is unset.
        this.lcd = PreferencesUtils.getString(UIUtils.getContext(), "LCD", this.lcd);
        return this.lcd;
    }


    //测试key
    public void setTestKey(String key) {
        // Cached and written under KEY_TEST.
        this.testKey = key;
        PreferencesUtils.putString(UIUtils.getContext(), "KEY_TEST", key);
    }

    public String getTestKey() {
        // Re-reads KEY_TEST on every call with an empty fallback, ignoring the cache.
        this.testKey = PreferencesUtils.getString(UIUtils.getContext(), "KEY_TEST", "");
        return this.testKey;
    }

    public void setFitCloudDfuPath(String uiPath) {
        // Writes the key that the matching getter re-reads.
        PreferencesUtils.putString(UIUtils.getContext(), "FITCLOUD_DFU_PATH", uiPath);
        this.fitcloudDfuPath = uiPath;

    }

    public String getFitCloudDfuPath() {
        // The fallback is the current field, which is null until the setter runs on this instance.
        this.fitcloudDfuPath = PreferencesUtils.getString(UIUtils.getContext(), "FITCLOUD_DFU_PATH", this.fitcloudDfuPath);
        return this.fitcloudDfuPath;
    }

    public void setFitCloudUIPath(String uiPath) {
        // Writes FITCLOUD_UI_PATH, the key the matching getter re-reads.
        PreferencesUtils.putString(UIUtils.getContext(), "FITCLOUD_UI_PATH", uiPath);
        this.fitcloudUIPath = uiPath;

    }

    public String getFitCloudUIPath() {
        // With the key unset and no earlier set, this returns null.
        this.fitcloudUIPath = PreferencesUtils.getString(UIUtils.getContext(), "FITCLOUD_UI_PATH", this.fitcloudUIPath);
        return this.fitcloudUIPath;
    }

    public void setDFUDeviceAddress(String address) {
        // Caches the plain address but stores the output of CXAESUtil.encrypt, so the stored
        // string is the transformed form.
        this.dfudeviceAddress = address;
        address = CXAESUtil.encrypt(address);
        PreferencesUtils.putString(UIUtils.getContext(), "dfu_device_address", address);
    }

    public String getDFUDeviceAddress() {
        // Reads the stored form with an empty fallback. Decrypt is skipped for an empty string, so
        // an unset key returns empty. Otherwise the decoded value replaces whatever the setter
        // cached.
        this.dfudeviceAddress = PreferencesUtils.getString(UIUtils.getContext(), "dfu_device_address", "");
        if (!this.dfudeviceAddress.equals("")) {
            this.dfudeviceAddress = CXAESUtil.decrypt(this.dfudeviceAddress);
        }
        return this.dfudeviceAddress;
    }

    public String getUINum() {
        // The fallback is the cached field, null until setUiNum runs.
        this.uiNum = PreferencesUtils.getString(UIUtils.getContext(), "FITCLOUD_UINUM", this.uiNum);
        return this.uiNum;
    }


    public void setUiNum(String uiNum) {
        // Writes the key that getUINum re-reads.
        PreferencesUtils.putString(UIUtils.getContext(), "FITCLOUD_UINUM", uiNum);
        this.uiNum = uiNum;

    }

    public String getUISerial() {
        // The fallback is the cached field, null until setUISerial runs.
        this.uiSerial = PreferencesUtils.getString(UIUtils.getContext(), "FITCLOUD_UISERIAL", this.uiSerial);
        return this.uiSerial;
    }

    public void setUISerial(String uiSerial) {
        // Writes the key that getUISerial re-reads.
        PreferencesUtils.putString(UIUtils.getContext(), "FITCLOUD_UISERIAL", uiSerial);
        this.uiSerial = uiSerial;

    }

    public String getBraceletType() {
        // Re-reads BLE_PLATFORM_BRACELETTYPE on every call. An unset key gives "0".
        this.blePlatformCode = PreferencesUtils.getString(UIUtils.getContext(), "BLE_PLATFORM_BRACELETTYPE", "0");
        return this.blePlatformCode;
    }

    public void setBraceletType(String uiType) {
        // Writes the key that getBraceletType reads back.
        PreferencesUtils.putString(UIUtils.getContext(), "BLE_PLATFORM_BRACELETTYPE", uiType);
        this.braceletType = uiType;

    }


}
