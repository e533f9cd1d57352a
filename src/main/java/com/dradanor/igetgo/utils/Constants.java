/*
 * Holds the app's shared constants. These are file paths under the app's private files directory,
 * key strings, broadcast actions, and numeric codes for device types, sport modes, reminders and
 * themes. It also holds byte codes for a Bluetooth LE protocol, text commands built on one shared
 * head, unit conversion factors and weather code groups. Nothing is computed after loading except
 * by callers. The class initializer calls UIUtils.getContext() to build the path and
 * package-derived strings and reads one system property. Most members are compile-time constants,
 * but several are non-final statics or public arrays that any code can change for every other
 * reader.
 */
package com.dradanor.igetgo.utils;

/**
 * Every member is static. Only non-constant members trigger class initialization. Reading
 * USER_NAME or EXTRA_COMMAND_ENQUIRE_C, which are static final and built only from literals, is
 * inlined by the compiler and runs nothing here. Reading SD_PATH, GPS_DATA_PATH, DEVICE_TYPE or
 * any array runs the whole initializer, including UIUtils.getContext().
 */
public class Constants {
    /**
     * Evaluated once, top to bottom, during class initialization, and dereferenced at once.
     * UIUtils.getContext() must therefore return a live context before any non-constant member is
     * first read. Otherwise initialization throws, and later accesses fail with
     * NoClassDefFoundError. The trailing slash lets later paths append a bare file name, as
     * SDPATH_FIRMWARE and GPS_DATA_PATH do.
     */
    public static String SD_PATH = UIUtils.getContext().getFilesDir().getAbsolutePath() + "/";
    /**
     * Built once from SD_PATH: a files directory of <files> gives "<files>/Firmware", with no
     * trailing slash. Because this is a copy made at initialization, reassigning SD_PATH later
     * leaves this field and GPS_DATA_PATH pointing at the old directory.
     */
    public static String SDPATH_FIRMWARE = SD_PATH + "Firmware";
    /**
     * Read from the context at initialization and reused by URI_FOR_FILE and
     * NOTIFY_LISTENER_CONTENT. Those fields must stay below this line, because static fields
     * initialize in declaration order.
     */
    public static String PACKAGE_NAME = UIUtils.getContext().getPackageName();
    /**
     * The package name plus ".fileprovider"; running as com.dradanor.igetgo, it is
     * "com.dradanor.igetgo.fileprovider".
     */
    public static String URI_FOR_FILE = PACKAGE_NAME + ".fileprovider";
    /**
     * Non-final, so it can be reassigned at run time, and its reads are not inlined the way the
     * final String keys are.
     */
    public static String SPORT_EMAIL = "feedback@mail.example";
    /**
     * Joins the package name and a fully qualified class name with a slash, the "package/class"
     * shape that Android's ComponentName.flattenToString produces. With package name p, it reads
     * "p/com.mtk.app.notification.NotificationReceiver18".
     */
    public static String NOTIFY_LISTENER_CONTENT = PACKAGE_NAME + "/com.mtk.app.notification.NotificationReceiver18";
    /**
     * Mutable switch that starts false and is shared by every reader of this class until some code
     * assigns it.
     */
    public static boolean IS_NEED_ENCRYPTION = false;
    /**
     * Key strings like this one carry only their text to run time. Renaming a field is harmless,
     * but changing its text breaks any place that matched the old text.
     */
    public static final String IS_START_NOTIFICATIONSERVICE = "IS_START_NOTIFICATIONSERVICE";
    /**
     * Application ids in the same dotted form as PACKAGE_NAME. Being compile-time constants, they
     * are inlined wherever they are used.
     */
    public static final String VERSION_IGETGO = "com.dradanor.igetgo";
    public static final String VERSION_LENOVO = "com.dradanor.lenovo";
    public static final String VERSION_DOFIT1 = "com.dradanor.dofit";
    public static final String VERSION_OWATCH = "com.thinkrace.oplay_watch";
    public static final String VERSION_VICT = "com.dradanor.vict";
    public static final String VERSION_EVERIS = "com.dradanor.everisapp";

    public static final String VERSION_OSPORT = "com.dradanor.osport";
    public static final String VERSION_DENVER_SW_500 = "com.intersales.denversw500";
    public static final String VERSION_DENVER_SW_450 = "com.intersales.denversw450";
    public static final String VERSION_DENVER_BFH = "com.intersales.denverbfh14";
    public static final String VERSION_DENVER_SMART_LIFE = "com.intersales.denversmartlife";
    public static final String VERSION_TIGER_SMART = "com.dasq.tigersmartapp";
    public static final String VERSION_SECULUS_SMART = "com.seculus.smart";
    public static final String VERSION_XWATCH4 = "com.dradanor.xwatch4";
    public static final String VERSION_FOREVER_SMART = "com.dradanor.forever";
    public static final String VERSION_TRIACLELIFE = "com.dradanor.triaclelife";
    public static final String VERSION_SWATRIO = "br.com.multilaser.swatrio";
    public static final String VERSION_VOLKANO_ACTIVE = "com.volkano.active";
    public static final String VERSION_BFITGAME = "com.dradanor.bfitgame";
    public static final String VERSION_BLAUPUNKTCOACH = "com.dradanor.blaupunktcoach";
    public static final String VERSION_WEEPLUG = "com.pactinfo.weeplug";
    /**
     * Holds exactly the same text as VERSION_IGETGO. equals() against either one matches both, and
     * a string switch cannot use both as case labels without a duplicate-label compile error.
     */
    public static final String VERSION_ORUNNING = "com.dradanor.igetgo";
    public static final String VERSION_ORUNNING_SW = "com.dradanor.orunningsw";
    public static final String VERSION_QILIVE_WATCH2 = "com.sncoia.qilive.watch2";
    public static final String VERSION_NOBLEX_SW = "com.noblex.noblexsw";


    /**
     * Identifier strings whose text, not the field name, is what other code sees. Several values
     * differ in case style from their neighbours, and the exact text matters.
     */
    public static final String APPLICATION_UI_VERSION = "application_ui_version";
    /**
     * Reads the JVM system property fitcloud.dial.server once at initialization and falls back to
     * the built-in default when the property is unset. Setting the property afterwards has no
     * effect unless this non-final field is reassigned.
     */
    public static String FitcloudDailUri = System.getProperty("fitcloud.dial.server", "http://ft-cn.hetangsmart.com");
    public static final String DEVICE_NAME = "DEVIVE_NAME";
    public static final String APP_THEME = "app_theme";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_BIRTHDAY = "USER_BIRTHDAY";
    public static final String USER_GENDER = "USER_GENDER";
    public static final String USER_HEIGTH = "USER_HEIGTH";
    public static final String USER_WEIGTH = "USER_WEIGTH";
    public static final String USER_HEIGTH_UNIT = "USER_HEIGTH_UNIT";
    public static final String USER_WEIGTH_UNIT = "USER_WEIGTH_UNIT";
    public static final String USER_CURRENT_UNIT = "USER_CURRENT_UNIT";
    public static final String USER_PREVIOUS_UNIT = "USER_PREVIOUS_UNIT";

    public static final String HOME_UI_TAB = "home_ui_version";

    public static final String CLOUD_AUTOMATIC = "cloud_automatic";
    public static final String CLOUD_AUTOMATIC_TIME = "cloud_automatic_time";
    public static final String CLOUD_AUTOMATIC_WIFI = "cloud_automatic_wifi";

    public static final String USER_PORTRAIT_FILE = "USER_PORTRAIT_FILE";

    public static final String GOAL_STEPS = "GOAL_STEPS";
    public static final String GOAL_DISTANCE = "GOAL_DISTANCE";
    public static final String GOAL_ACTIVITY_MINUTES = "GOAL_ACTIVITY_MINUTES";
    public static final String GOAL_CALORIES = "GOAL_CALORIES";
    public static final String GOAL_SLEEP = "GOAL_SLEEP";
    public static final String GOAL_HEART_RATE = "GOAL_HEART_RATE";
    public static final String WEIGHT_GOAL = "WEIGHT_GOAL";

    public static final String GOOGLE_FIT_IS_OPEN = "GOOGLE_FIT_IS_OPEN";
    public static final String STRAVA_TOKEN = "strava_token";


    public static final String DEVICE_LANGUAGE = "device_language";
    public static final String DEVICE_VERSION = "device_version";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String DEVICE_TEMP_FORMAT = "device_temperature_format";
    public static final String DEVICE_TIME_FORMAT = "device_time_format";
    public static final String DEVICE_WEIGHT_FORMAT = "device_weight_format";
    public static final String DEVICE_DISPLAY = "device_display";
    public static final String DEVICE_SCREEN_TIME = "device_screen_time";
    public static final String OFF_SCREEN_TIME = "offScreenTime";
    public static final String DEVICE_LAST_SYNCED = "DEVICE_LAST_SYNCED";


    public static final String FIRST_START = "first_start";
    public static final String FIRST_START_FUNDO = "first_start_fundo";
    public static final String FIRST_PRIVACY = "first_privacy";


    public static final String DEVICE_STATUS = "DEVICE_STATUS";
    public static final String TEMPORARY_ACTIVITY_SPORT_MODE = "SPORT_MODE";


    public static final String DEVICE_REMINDER_NUMBER = "DEVICE_REMINDER_NUMBER";
    public static final String SEDENTARY_REMIND = "SEDENTARY_REMIND";
    public static final String PHONE_REQUIRE = "PHONE_REQUIRE";
    public static final String DEVICE_REQUIRE = "DEVICE_REQUIRE";

    public static final String DEVICE_ELECTRICITY = "DEVICE_ELECTRICITY";


    /**
     * Non-final and never initialized here, so it reads 0 until assigned. That value equals
     * DEVICE_TYPE_WATCH, so an unset type is indistinguishable from a watch.
     */
    public static int DEVICE_TYPE;
    public static final String I_GET_GO_USERNAME = "I_GET_GO_USERNAME";
    public static final String I_GET_GO_PASSWORD = "I_GET_GO_PASSWORD";
    public static final String I_GET_GO_COUNTRY = "I_GET_GO_COUNTRY";


    public static final String WEATHER_CITY = "weather_city";
    public static final String WEATHER_TIME = "weather_time";
    public static final String WEATHER_CITY_ID = "weather_city_id";
    public static final String WEATHER_AUTOMATIC = "weather_automatic";

    public static final String LOCATION_LAT = "location_lat";
    public static final String LOCATION_LON = "location_lon";

    public static final String DISCONNECT_WARNING_PREFERENCE = "disconnect_warning_preference";
    public static final String DISDEVICESPHONE = "DISDEVICESPHONE";
    public static final String IS_SEND_REMIND = "IS_SEND_REMIND";
    public static final String DEVICESTATE = "DEVICESTATE";

    /**
     * The two brand strings differ in letter case, so an exact equals() check matches only that
     * casing. "Motorola" would not match PHONE_BRAND_MOTROLA.
     */
    public static final String PHONE_BRAND_MOTROLA = "motorola";
    public static final String PHONE_BRAND_SONY = "Sony";
    /**
     * The reference is final but the array is not, so any caller can overwrite its single entry
     * for everyone.
     */
    public static final String[] PHONE_MODEL_CAMERA = new String[]{"Nexus 5X"};
    public static final String ALERT_TYPE = "ALERT_TYPE";
    public static final String USER_ID = "USER_ID";
    public static final String BLE_PLATFORM_CODE = "BLE_PLATFORM_CODE";
    public static final String BLE_VERSION = "BLE_VERSION";
    public static final String BLE_PLATFORM_BRACELETTYPE = "BLE_PLATFORM_BRACELETTYPE";


    public static final String REFRESH_TOKEN = "refresh_token ";
    /**
     * This is the four-letter text "null", not a null reference. SEND_OUT.equals("null") is true,
     * while SEND_OUT == null can never be true for this final field.
     */
    public static final String SEND_OUT = "null";


    //OTA升级请求地址
    public static final String BaseUrl = "https://ota.vendor.example";
    /**
     * Broadcast action strings. A sender and a receiver match only when both use the identical
     * text, so both sides should reference these fields.
     */
    public static final String RECEIVER_ACTION_REMINDER = "com.dradanor.reminder";
    public static final String RECEIVER_ACTION_SETTING = "com.dradanor.setting";
    public static final String RECEIVER_ACTION_STEPS = "com.dradanor.today";
    public static final String RECEIVER_ACTION_HR = "com.dradanor.hr";
    public static final String RECEIVER_ACTION_SPORT = "com.dradanor.sport";

    public static final String RECEIVER_ACTION_LENOVO_WECHAT = "com.dradanor.lenovo.addwechat";

    /**
     * 0xBA is 186, outside the byte range of -128 to 127, so the cast stores -70. Comparing with a
     * received byte by == works. Comparing with an int obtained through b & 0xFF (186) does not
     * match -70.
     */
    public static final byte BLE_PROTOCOL_MARK = (byte) 0xBA;
    /**
     * Command codes run consecutively from 0x01 to 0x0d, thirteen values in all.
     */
    public static final byte BLE_COMMMAND_FIRMWARE_UPGRADE = 0x01;
    public static final byte BLE_COMMMAND_SET = 0x02;
    public static final byte BLE_COMMMAND_WEATHER = 0x03;
    public static final byte BLE_COMMMAND_DEVICE = 0x04;
    public static final byte BLE_COMMMAND_LOOKUP = 0x05;
    public static final byte BLE_COMMMAND_REMIND = 0x06;
    public static final byte BLE_COMMMAND_SPORTS = 0x07;
    public static final byte BLE_COMMMAND_SLEEP = 0x08;
    public static final byte BLE_COMMMAND_HEART_RATE = 0x09;
    public static final byte BLE_COMMMAND_SYNCHRO = 0x0a;
    public static final byte BLE_COMMMAND_CALIBRATION = 0x0b;
    public static final byte BLE_COMMMAND_FACTORY = 0x0c;
    public static final byte BLE_COMMMAND_PUSH = 0x0d;


    /**
     * Each identifier's value equals its numeric suffix, from 0 to 9.
     */
    public static final byte BLE_ALPHA_IDENTIFY_0 = 0x00;
    public static final byte BLE_ALPHA_IDENTIFY_1 = 0x01;
    public static final byte BLE_ALPHA_IDENTIFY_2 = 0x02;
    public static final byte BLE_ALPHA_IDENTIFY_3 = 0x03;
    public static final byte BLE_ALPHA_IDENTIFY_4 = 0x04;
    public static final byte BLE_ALPHA_IDENTIFY_5 = 0x05;
    public static final byte BLE_ALPHA_IDENTIFY_6 = 0x06;
    public static final byte BLE_ALPHA_IDENTIFY_7 = 0x07;
    public static final byte BLE_ALPHA_IDENTIFY_8 = 0x08;
    public static final byte BLE_ALPHA_IDENTIFY_9 = 0x09;

    /**
     * Setting keys: unit is 0x01, and the rest run consecutively from 0x20 to 0x29. The two return
     * keys break that pattern at 0x64 and (byte) 0x92.
     */
    public static final byte BLE_KEY_UNIT_SETTING = 0x01;
    public static final byte BLE_KEY_TIME_SETTING = 0x20;
    public static final byte BLE_KEY_ALARM_SETTING = 0x21;
    public static final byte BLE_KEY_SPORTS_GOAL_SETTING = 0x22;
    public static final byte BLE_KEY_USER_INFO_SETTING = 0x23;
    public static final byte BLE_KEY_ANTI_LOST_SETTING = 0x24;
    public static final byte BLE_KEY_SEDENTARY_SETTING = 0x25;
    public static final byte BLE_KEY_AUTO_SLEEP_SETTING = 0x26;
    public static final byte BLE_KEY_SYSTEM_SETTING = 0x27;
    public static final byte BLE_KEY_DRINK_WATER_SETTING = 0x28;
    public static final byte BLE_KEY_NEWS_PUSH_SETTING = 0x29;
    public static final byte BLE_KEY_RETURN_DISTURB_SETTING = 0x64;
    /**
     * 0x92 is 146, so the cast stores -110. A byte read back from a buffer compares equal to this
     * with ==.
     */
    public static final byte BLE_KEY_RETURN_HEART_SETTING = (byte) 0x92;

    //概要信息
    public static final byte BLE_KEY_REQUEST_ELEC = 0x40;
    /**
     * Request and return codes come in pairs whose return is the request plus one: 0x40/0x41,
     * 0x42/0x43, 0x44/0x45. The same holds for 44/45 and 46/47 below and for 0x70/0x71.
     */
    public static final byte BLE_KEY_RETURN_ELEC = 0x41;
    public static final byte BLE_KEY_REQUEST_RELIEVE = 0x42;
    public static final byte BLE_KEY_RETURN_RELIEVE = 0x43;
    public static final byte BLE_KEY_REQUEST_BINDING = 0x44;
    public static final byte BLE_KEY_RETURN_BINDING = 0x45;

    //绑定
    public static final byte BLE_KEY_RETURN_BONDAUTH = 0x00;

    /**
     * Written in decimal while the neighbours use hex. 17 is 0x11, 19 is 0x13, 44 is 0x2C, 46 is
     * 0x2E.
     */
    public static final byte BLE_KEY_RETURN_FIRMWARE_UPDATE = 17;
    public static final byte BLE_KEY_RETURN_FIRMWARE_INFO = 19;
    public static final byte BLE_KEY_REQUEST_READ_CONFIG = 44;
    public static final byte BLE_KEY_RETURN_READ_CONFIG = 45;
    public static final byte BLE_KEY_REQUEST_READ_SETTING = 46;
    public static final byte BLE_KEY_RETURN_READ_SETTING = 47;
    /**
     * Negative decimals are bytes above 0x7F. -82 & 0xFF is 174, which is 0xAE; -85 becomes 0xAB
     * and -84 becomes 0xAC. Compare raw bytes with these values, or mask both sides before
     * comparing.
     */
    public static final byte BLE_KEY_RETURN_FORTHWITH_BLOOD = -82;
    public static final byte BLE_KEY_RETURN_FORTHWITH_HR = -85; //即时心率信息
    public static final byte BLE_KEY_RETURN_FORTHWITH_STEP = -84; //即时计步信息

    //运动信息
    public static final byte BLE_KEY_RETURN_SPORT = -91;
    /**
     * By the same conversion, -74 is 0xB6 and -73 is 0xB7, which matches the SPORT_B7 suffix. -94,
     * -93 and -92 are 0xA2, 0xA3 and 0xA4, and -91 is 0xA5.
     */
    public static final byte BLE_KEY_RETURN_SWIMMING = -74;
    public static final byte BLE_KEY_RETURN_SPORT_B7 = -73;
    public static final byte BLE_KEY_RETURN_SLEEP = -94;
    public static final byte BLE_KEY_RETURN_STEPS = -93;
    public static final byte BLE_KEY_RETURN_HR = -92;

    //拍照信息
    public static final byte BLE_KEY_CAMERA_COMMMAND = 0x47;
    /**
     * Open, command and close sit on three consecutive values: 0x46, 0x47 and 0x48.
     */
    public static final byte BLE_KEY_CAMERA_OPEN = 0x46;
    public static final byte BLE_KEY_CAMERA_CLOSE = 0x48;

    public static final byte BLE_KEY_REQUEST_STEP = (byte) 0x70;
    public static final byte BLE_KEY_RETURN_STEP = 0x71;
    public static final byte BLE_KEY_RETURN_SPEED = 0x72;
    public static final byte BLE_KEY_RETURN_PACE = 0x72;

    //显示信息
    public static final byte BLE_KEY_DISPLAY_COMMMAND = 0x49;

    /**
     * Phone is 0x51 and device is 0x50, one apart, so the two directions must not be swapped when
     * matching.
     */
    public static final byte BLE_KEY_LOOKUP_PHONE = 0x51;
    public static final byte BLE_KEY_LOOKUP_DEVICE = 0x50;

    /**
     * Declared final but built from the non-final SD_PATH. It is therefore not a compile-time
     * constant, is fixed at class initialization, and reading it triggers that initialization.
     */
    public static final String GPS_DATA_PATH = SD_PATH + "EPO_07.DAT";
    public static final String GPS_URL = "http://epodownload.mediatek.com/EPO_07.DAT";
    public static final String AGPS_ADDRESS = "AGPS_ADDRESS";
    public static final String AGPS_SYNCTIME = "AGPS_SYNCTIME";

    public static final String FITCLOUD_UISERIAL = "FITCLOUD_UISERIAL";
    public static final String FITCLOUD_UINUM = "FITCLOUD_UINUM";

    public static final String FITCLOUD_TOOLVERSION = "FITCLOUD_TOOLVERSION";
    public static final String FITCLOUD_RAWVERSION = "FITCLOUD_RAWVERSION";
    public static final String FITCLOUD_TIME12 = "FITCLOUD_TIME12";
    public static final String FITCLOUD_LCD = "LCD";
    public static final String FITCLOUD_ISSUPPORTTEMP = "FITCLOUD_ISSUPPORTTEMP";
    public static final String FITCLOUD_DFU_PATH = "FITCLOUD_DFU_PATH";
    public static final String FITCLOUD_UI_PATH = "FITCLOUD_UI_PATH";

    public static final String PERIOD = "PERIOD";
    public static final String HR_UET = "HR_UET";
    public static final String HR_TIME = "HR_TIME";
    public static final String IS_NEED_REFRESH = "IS_NEED_REFRESH";

    /**
     * Android application package names of other apps, matched as exact case-sensitive text.
     */
    public static final String APP_PACKAGE_NAME_INSTAGRAM = "com.instagram.android";
    public static final String APP_PACKAGE_NAME_WHATSAPP = "com.whatsapp";
    public static final String APP_PACKAGE_NAME_TWITTER = "com.twitter.android";
    public static final String APP_PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String APP_PACKAGE_NAME_MESSENGER = "com.facebook.orca";
    public static final String APP_PACKAGE_NAME_OUTLOOK = "com.microsoft.office.outlook";

    public static final String APP_PACKAGE_NAME_LINKEDIN = "com.linkedin.android";
    public static final String APP_PACKAGE_NAME_LINKEDIN_NEW = "jp.naver.line.android";
    public static final String APP_PACKAGE_NAME_LINE = "jp.naver.line.android";
    public static final String APP_PACKAGE_NAME_VIBER = "com.viber.voip";
    public static final String APP_PACKAGE_NAME_SMS = "com.android.mms";
    public static final String APP_PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    public static final String APP_PACKAGE_NAME_WECHAT = "com.tencent.mm";
    public static final String APP_PACKAGE_NAME_SKYPE = "com.skype.raider";
    public static final String APP_PACKAGE_NAME_HUAWEICALL = "com.android.incallui";


    public static final String ANDROID_ID = "phone_id";
    public static final String BAND_LOST_OPEN = "bandLostOpen";
    /**
     * Walking through trail map to 0 through 5. WATCH_TYPE_PACE refers to three of them by name.
     */
    public static final int MODE_WALKING = 0;
    public static final int MODE_RUNNING = 1;
    public static final int MODE_BIKING = 2;
    public static final int MODE_HIKING = 3;
    public static final int MODE_INDOOR = 4;
    public static final int MODE_TRAIL = 5;

    public static final String KEY_TEST = "KEY_TEST";


    /**
     * Device family codes 0 to 5. The unassigned DEVICE_TYPE defaults to the first of them.
     */
    public final static int DEVICE_TYPE_WATCH = 0;
    public final static int DEVICE_TYPE_FUNDO = 1;
    public final static int DEVICE_TYPE_ALPHA = 2;
    public final static int DEVICE_TYPE_UET = 3;
    public final static int DEVICE_TYPE_WDB = 4;
    public final static int DEVICE_TYPE_2503 = 5;

    /**
     * A separate numbering whose 1, 2 and 3 coincide with DEVICE_TYPE_FUNDO, ALPHA and UET. A
     * stored int must therefore be read against the group it came from.
     */
    public final static int DEVICE_TYPE_SB1024H = 1;
    public final static int DEVICE_TYPE_SW1104H = 2;
    public final static int DEVICE_TYPE_SW1105H = 3;
    public final static int DEVICE_TYPE_FITCLOUD = 8;





    /**
     * UI version codes run consecutively from 1000 to 1007, then jump to 1011 for this family.
     */
    public final static int UI_VERSION_WATCH_D = 1000;
    public final static int UI_VERSION_WATCH_D1 = 1001;
    public final static int UI_VERSION_WATCH_C = 1002;
    public final static int UI_VERSION_BRACELET = 1003;
    public final static int UI_VERSION_ALPHA = 1004;
    public final static int UI_VERSION_UET = 1005;
    public final static int UI_VERSION_WDB = 1006;
    public final static int UI_VERSION_2503 = 1007;
    public final static int UI_VERSION_FITCLOUD = 1011;
    /**
     * Float constants. 1.1f is not exactly 1.1, so 1.1f == 1.1 is false in Java. Compare against a
     * float, or use ordering: 1.1 < 1.11 < 2.01 < 2.02.
     */
    public final static float PROTOCOL_VERSION_E = 2.01f;
    public final static float PROTOCOL_VERSION_D = 1.1f;
    public final static float PROTOCOL_VERSION_D_GAPLESS = 1.11f;
    public final static float PROTOCOL_VERSION_2503 = 2.02f;


    /**
     * Call is 0, SMS is 1 and app is 2. Idle sits apart at 0x0f, which is 15.
     */
    public final static int NOTFICATION_TYPE_CALL = 0;
    public final static int NOTFICATION_TYPE_SMS = 0x01;
    public final static int NOTFICATION_TYPE_APP = 0x02;
    public final static int NOTFICATION_TYPE_IDLE = 0x0f;

    /**
     * Not consecutive. Sorted, the codes are walking 0, running 1, biking 2, basketball 4,
     * football 5, climbing 8, swimming 10 (0x0a) and indoor running 18 (0x12).
     */
    public final static int WDB_SPORT_WALKING = 0x00;
    public final static int WDB_SPORT_RUNNING = 0x01;
    public final static int WDB_SPORT_BIKING = 0x02;
    public final static int WDB_SPORT_MOUNTAIN_CLIMBING = 0x08;
    public final static int WDB_SPORT_RUNINDOOR = 0x12;
    public final static int WDB_SPORT_BASKETBALL = 0x04;
    public final static int WDB_SPORT_FOOTBALL = 0x05;
    public final static int WDB_SPORT_SWIMMING = 0x0a;

    /**
     * Mode codes 1 to 5, then 11 and 18. BLE_TYPE_PACE picks three of them.
     */
    public final static int BLE_MODE_WALKING = 1;
    public final static int BLE_MODE_RUN_OUTDOORS = 2;
    public final static int BLE_MODE_RUN_INSIDE = 3;
    public final static int BLE_MODE_CLIMBING = 4;
    public final static int BLE_MODE_CROSS_RUN = 5;
    public final static int BLE_MODE_CYCLING = 11;
    public final static int BLE_MODE_SWIMMING = 18;

    /**
     * Holds {0, 1, 5}: walking, running and trail from the MODE_ group.
     */
    public static final int[] WATCH_TYPE_PACE = new int[]{MODE_WALKING, MODE_RUNNING, MODE_TRAIL};
    /**
     * Written as bare literals rather than named constants.
     */
    public static final int[] WATCH2503_TYPE_PACE = new int[]{1, 2};
    /**
     * Refers to ALPHA_SPORT_* declared further down. This compiles and yields {2, 3, 6} because
     * those are compile-time constants, inlined through the qualified Constants name. The array is
     * still mutable by any caller.
     */
    public static final int[] ALPHA_TYPE_PACE = new int[]{Constants.ALPHA_SPORT_OUTDOOR, Constants.ALPHA_SPORT_WALKING, Constants.ALPHA_SPORT_HIKING};
    /**
     * Resolves the same way to {2, 3, 4}: outdoor, walking and swimming.
     */
    public static final int[] AVERAGE_TYPE_SPEED = new int[]{Constants.ALPHA_SPORT_OUTDOOR, Constants.ALPHA_SPORT_WALKING, Constants.ALPHA_SPORT_SWIMMING};

    /**
     * Holds {1, 2, 5}: walking, outdoor run and cross run.
     */
    public static final int[] BLE_TYPE_PACE = new int[]{BLE_MODE_WALKING, BLE_MODE_RUN_OUTDOORS, BLE_MODE_CROSS_RUN};



    /************OTA-Edition****************/
    public static final String ISOPLAYER_OTA = "ISOPLAYER_OTA";
    /**
     * Strings, not ints, so compare them with equals(). OTA_ANDROID_CLIENT_TYPE and OTA_FITCLOUD
     * hold the same text "1".
     */
    public static final String OTA_ANDROID_CLIENT_TYPE = "1";
    public static final String OTA_FUNDO = "0";
    public static final String OTA_FITCLOUD = "1";

    public static final String IS_LAST_VERSION = "IS_LAST_VERSION";




    public static final String HR_IS_OPEN = "HR_IS_OPEN";





    /**
     * Themes 0 to 3. White is 0, the value an int holds before anything is assigned.
     */
    public final static int APP_THEME_BLACK = 1;
    public final static int APP_THEME_BLUE = 2;
    public final static int APP_THEME_GRAY = 3;
    public final static int APP_THEME_WHITE = 0;


    /**
     * Sport codes 1 to 6. The pace and speed arrays above include some of them.
     */
    public static final int ALPHA_SPORT_INDOOR = 1;
    public static final int ALPHA_SPORT_OUTDOOR = 2;
    public static final int ALPHA_SPORT_WALKING = 3;
    public static final int ALPHA_SPORT_SWIMMING = 4;
    public static final int ALPHA_SPORT_BIKING = 5;
    public static final int ALPHA_SPORT_HIKING = 6;


    /**
     * Shared prefix for every text command below. Each command appends a number and a payload, and
     * in every case the number equals the payload's character count. "GET,1" has 5 characters and
     * "RET,GET,10" has 10. All of them concatenate only constants and literals, so they are
     * compile-time constants.
     */
    public static final String EXTRA_COMMAND_HEAD = "KCT_PEDOMETER kct_pedometer 0 0";
    //KCT_PEDOMETER kct_pedometer 0 0 5 GET,1
    public static final String EXTRA_COMMAND_ENQUIRE_C = EXTRA_COMMAND_HEAD + " 5 GET,1";
    //KCT_PEDOMETER kct_pedometer 0 0 5 RET,1
    public static final String EXTRA_COMMAND_ENQUIRE_RET_C = EXTRA_COMMAND_HEAD + " 5 RET,1";
    //sync run data  KCT_PEDOMETER kct_pedometer 0 0 5 GET,2
    public static final String EXTRA_COMMAND_REQUEST_RUN_C = EXTRA_COMMAND_HEAD + " 5 GET,2";
    //watch return run data  KCT_PEDOMETER kct_pedometer 0 0 5 RET,2
    public static final String EXTRA_COMMAND_RECEIVE_RUN_C = EXTRA_COMMAND_HEAD + " 5 RET,2";
    //sync sleep data  KCT_PEDOMETER kct_pedometer 0 0 5 GET,3
    public static final String EXTRA_COMMAND_REQUEST_SLEEP_C = EXTRA_COMMAND_HEAD + " 5 GET,3";
    //watch return sleep data  KCT_PEDOMETER kct_pedometer 0 0 5 RET,3
    public static final String EXTRA_COMMAND_RECEIVE_SLEEP_C = EXTRA_COMMAND_HEAD + " 5 RET,3";

    //sync heart data  KCT_PEDOMETER kct_pedometer 0 0 5 GET,4
    public static final String EXTRA_COMMAND_REQUEST_HR_C = EXTRA_COMMAND_HEAD + " 5 GET,4";
    //watch return heart data  KCT_PEDOMETER kct_pedometer 0 0 5 RET,4
    public static final String EXTRA_COMMAND_RECEIVE_HR_C = EXTRA_COMMAND_HEAD + " 5 RET,4";

    /**
     * The final digit follows the REMINDER_MODE numbering: 0 silence, 1 ringtone, 2 vibration, 3
     * both.
     */
    public static final String EXTRA_COMMAND_ENQUIRE_MUTE = EXTRA_COMMAND_HEAD + " 8 SET,16,0";
    public static final String EXTRA_COMMAND_ENQUIRE_RINGTONE = EXTRA_COMMAND_HEAD + " 8 SET,16,1";
    public static final String EXTRA_COMMAND_ENQUIRE_RINGTONE_VIBRATION = EXTRA_COMMAND_HEAD + " 8 SET,16,3";
    public static final String EXTRA_COMMAND_ENQUIRE_VIBRATION = EXTRA_COMMAND_HEAD + " 8 SET,16,2";
    //watch restart command
    public static final String EXTRA_COMMAND_ENQUIRE_WATCH_RESTART = EXTRA_COMMAND_HEAD + " 8 SET,17,1";


    /**
     * Each GET,n request has a RET,GET,n reply constant for n from 10 to 15: run, run increment,
     * sleep, sleep increment, heart rate and reminder.
     */
    public static final String EXTRA_COMMAND_ENQUIRE_RUN = EXTRA_COMMAND_HEAD + " 6 GET,10";
    public static final String EXTRA_COMMAND_RECEIVE_RUN = EXTRA_COMMAND_HEAD + " 10 RET,GET,10";
    public static final String EXTRA_COMMAND_ENQUIRE_RUN_INCREMENT = EXTRA_COMMAND_HEAD + " 6 GET,11";
    //send run increment   KCT_PEDOMETER kct_pedometer 0 0 11 RET,SEND,11
    public static final String EXTRA_COMMAND_RECEIVE_SEND_RUN_INCREMENT = EXTRA_COMMAND_HEAD + " 11 RET,SEND,11";
    public static final String EXTRA_COMMAND_RECEIVE_RUN_INCREMENT = EXTRA_COMMAND_HEAD + " 10 RET,GET,11";

    public static final String EXTRA_COMMAND_ENQUIRE_SLEEP = EXTRA_COMMAND_HEAD + " 6 GET,12";
    public static final String EXTRA_COMMAND_RECEIVE_SLEEP = EXTRA_COMMAND_HEAD + " 10 RET,GET,12";
    public static final String EXTRA_COMMAND_ENQUIRE_SLEEP_INCREMENT = EXTRA_COMMAND_HEAD + " 6 GET,13";
    public static final String EXTRA_COMMAND_RECEIVE_SLEEP_INCREMENT = EXTRA_COMMAND_HEAD + " 10 RET,GET,13";

    public static final String EXTRA_COMMAND_ENQUIRE_HEART = EXTRA_COMMAND_HEAD + " 6 GET,14";
    public static final String EXTRA_COMMAND_RECEIVE_HEART = EXTRA_COMMAND_HEAD + " 10 RET,GET,14";

    public static final String EXTRA_COMMAND_ENQUIRE_REMINDER = EXTRA_COMMAND_HEAD + " 6 GET,15";
    public static final String EXTRA_COMMAND_RECEIVE_REMINDER = EXTRA_COMMAND_HEAD + " 10 RET,GET,15";

    public static final String EXTRA_COMMAND_ENQUIRE_SPORT_INDEX = EXTRA_COMMAND_HEAD + " 6 GET,17";


    public static final String EXTRA_COMMAND_REQUEST = EXTRA_COMMAND_HEAD + " 5 GET,0";

    public static final String EXTRA_COMMAND_RECEIVE_REMINDER_SET = EXTRA_COMMAND_HEAD + " 12 RET,SET,13,1";

    public static final String EXTRA_COMMAND_RECEIVE_INFO_C = EXTRA_COMMAND_HEAD + " 6 PS,RET";

    public static final String EXTRA_COMMAND_RECEIVE_INFO_D = EXTRA_COMMAND_HEAD + " 12 RET,SET,10,1";
    /**
     * On and off differ only in the last field: SET,15,1 versus SET,15,0.
     */
    public static final String EXTRA_COMMAND_RUN_ON = EXTRA_COMMAND_HEAD + " 8 SET,15,1";
    public static final String EXTRA_COMMAND_RUN_OFF = EXTRA_COMMAND_HEAD + " 8 SET,15,0";


    public static final String HIGHEST_RATE = "highestRate";
    public static final String IS_HIGHEST_RATE_OPEN = "isHighestRateOpen";


    public static final String IS_RRAIS_HANDBRIGHT_SCREEN_SWITCH_OPEN = "isRraisHandbrightScreenSwitchOpen";


    /**
     * Reminder types 0 to 5.
     */
    public static final int REMINDER_TYPE_EAT = 0x00;
    public static final int REMINDER_TYPE_MEDICINE = 0x01;
    public static final int REMINDER_TYPE_MEETING = 0x02;
    public static final int REMINDER_TYPE_SLEEP = 0x03;
    public static final int REMINDER_TYPE_SPORT = 0x04;
    public static final int REMINDER_TYPE_WAKE = 0x05;

    /**
     * Modes 0 to 3, the same digits the mute, ringtone and vibration commands end with.
     */
    public static final int REMINDER_MODE_SILENCE = 0x00;
    public static final int REMINDER_MODE_RINGTONE = 0x01;
    public static final int REMINDER_MODE_VIBRATION = 0x02;
    public static final int REMINDER_MODE_RINGTONEVIBRATION = 0x03;

    /**
     * Unit selector: 0 metric, 1 inch.
     */
    public final static int METRIC = 0;
    public final static int INCH = 1;

    /**
     * Multiply to convert: 10 km × 0.6213712 = 6.213712 mi, and 70 kg × 2.2046226218488 ≈ 154.32
     * lb. Going back, multiply by the paired factor or divide by this one.
     */
    public static final double KM_TO_MI = 0.6213712;
    /**
     * These two factors are close to exact inverses but not exactly. 100 kcal × 4.1858518 =
     * 418.58518 kJ, and × 0.2389 gives about 99.9999995 kcal. A round trip can therefore drift in
     * the last digits.
     */
    public static final double KCAL_TO_KJ = 4.1858518;
    public static final double KJ_TO_KCAL = 0.2389;
    public static final double KILOGRAM_TO_POUND = 2.2046226218488;
    public static final double POUND_TO_KILOGRAM = 0.45359237;
    /**
     * 180 cm × 0.0328084 = 5.905512 ft, and 6 ft × 30.48 = 182.88 cm.
     */
    public static final double CENTIMETERS_TO_FEET = 0.0328084;
    public static final double FEET_TO_CENTIMETERS = 30.48;

    //Weather
    public static final int[] BLE_WEATHER_SUNNY = new int[]{800};//Sunny
    /**
     * Each bucket is an unsorted list (762 comes last), so membership needs a linear scan;
     * Arrays.binarySearch would give wrong answers. A code found in none of the four lists falls
     * into no bucket.
     */
    public static final int[] BLE_WEATHER_OVERCAST = new int[]{801, 802, 803, 804, 701, 711, 721, 731, 741, 751, 761, 771, 781, 762};//cloudy foggy
    public static final int[] BLE_WEATHER_RAIN = new int[]{500, 501, 502, 503, 504, 511, 520, 521, 522, 531, 300, 301, 302, 310, 311, 312, 313, 314, 321, 200, 201, 202, 210, 211, 212, 221, 230, 231, 232};//Rainy
    public static final int[] BLE_WEATHER_SNOW = new int[]{600, 601, 602, 611, 612, 615, 616, 620, 621, 622};//Snow

    /**
     * Keys for weather sync and shielding times, each paired with a matching history key.
     */
    public static final String WEATHER_SYNC_TIME = "WEATHER_SYNC_TIME";
    public static final String WEATHER_SYNC_TIME_HISTORY = "WEATHER_SYNC_TIME_HISTORY";
    public static final String WEATHER_SHIELDING_TIME = "WEATHER_SHIELDING_TIME";
    public static final String WEATHER_SHIELDING_TIME_HISTORY = "WEATHER_SHIELDING_TIME_HISTORY";


    public static final String ACTION_SYSTEM_LANGUAGE = "action_system_language";

    /**
     * Names used to label extras and actions. Sender and receiver must use the same text.
     */
    public static final String ACTION_UDF_FILE_PATH = "udf_file_path";
    public static final String ACTION_UDF_DEVICE_ADDRESS = "udf_device_address";
    public static final String ACTION_BLE_DFU_STATE = "ble_dfu_state";
    public static final String ACTION_BLE_CONNECT = "ble_connect";
    public static final String ACTION_BLE_HAND_DISCONNECT = "ble_hand_disconnect";
    public static final String ACTION_BLE_BOND_CHECK = "ble_bond_check";
    public static final String ACTION_BLE_BINDING_SUCCESS = "ble_binding_success";
    public static final String ACTION_BLE_NITIFICATION_SMS = "ble_nitification_sms";
    public static final String ACTION_BLE_NITIFICATION_CALL = "ble_nitification_call";
    public static final String ACTION_BLE_NITIFICATION_OTHER = "ble_nitification_other";
    public static final String ACTION_BLE_DEVICE_ADDRESS = "ble_device_address";
    public static final String ACTION_BLE_DEVICE_NAME = "ble_device_name";
    public static final String ACTION_BLE_SUPPORT_GPS = "ble_support_gps";
    public static final String ACTION_BLE_WRIST = "ble_wrist";
    public static final String ACTION_BLE_RAISE = "ble_raise";
    public static final String ACTION_BLE_ALERT_MODE = "ble_alert_mode";
    public static final String ACTION_DEVICE_TYPE = "device_type";


    /*********************************profile*********************************/


    //profile info
    public static final String AGE = "age";
    /**
     * Like AGE above, a lowercase key string.
     */
    public static final String IMEI = "phone_imei";


    /**
     * Non-final and a plain array, so other code can replace it or overwrite entries. Every reader
     * then sees the change. The literals are the text of the android.Manifest.permission
     * constants.
     */
    public static String[] PERMISSIONS_LIST = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.READ_SMS",
            "android.permission.CAMERA", "android.permission.READ_CALENDAR", "android.permission.FOREGROUND_SERVICE",
            "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS", "android.permission.READ_CONTACTS", "android.permission.CALL_PHONE",
            "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ANSWER_PHONE_CALLS"};

}
