/*
 * Backs the profile screen. It loads gender, birthday, weight, height and name from
 * PreferencesHelper, formats them for the view, and builds the string arrays for the weight,
 * height and birthday picker popups. Each popup builder fills the shared valuePicker1..3 fields,
 * and the matching setUser* callback indexes into those same arrays, so a setter must follow the
 * builder for its popup. Weight and height are kept as metric "whole-fraction" strings such as
 * "65-.0" whatever unit is shown. saveUserInfoToLocal writes the values back to preferences,
 * pushes them to the connected device by a protocol chosen from the UI version, records them with
 * GoogleFitHistory and upserts today's weight row in the database.
 */
package com.dradanor.igetgo.function.myprofile;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.valbelia.command.BLEBluetoothManager;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothOperation;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTKBluetoothManager;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBluetoothManager;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.googleFit.GoogleFitHistory;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.ImageCacheUtils;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilAlphaCode;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.MyProfile;
import data.greendao.dao.MyProfileDao;

import de.greenrobot.dao.query.Query;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyProfilePresenter implements MyProfileContract.Presenter{

    private final String TAG = "MyProfilePresenter";

    private MyProfileContract.View mMyProfileView;

    /**
     * Lowest values of the picker ranges; a first-picker position equals the value minus the
     * matching minimum, e.g. 70 kg sits at position 70 - 35 = 35.
     */
    private final int WEIGHT_MIN_VALUE_KG = 35;
    private final int WEIGHT_MIN_VALUE_LB = 70;
    private final int HEIGHT_MIN_VALUE_CM = 120;
    private final int HEIGHT_MIN_VALUE_FT = 3;
    /**
     * First year of the birthday year picker; with its 87 entries the years run from 1930 to 2016.
     */
    private final int BIRTHDAY_MIN_VALUE_YEARS = 1930;

    //弹出性别选择窗的取值范围：0-gener_list第一个元素;1-gener_list第二个元素
    private String[] genders = UIUtils.getStringArray(R.array.my_gender_arr);
    /**
     * Used as an index into genders for display and sent to devices as is; the UET branch treats
     * any nonzero value as male.
     */
    private int gender = 0;

    /**
     * Kept as yyyy-MM-dd (setUserBirthday builds it that way); showUserInfo, sendUserInfo and the
     * birthday popup split it on '-' and expect three parts.
     */
    private String birthday = "";

    //weight固定为公制，英制需要转换
    private String weight = "";

    //height固定为公制，英制需要转换
    private String height = "";

    private String name = "";

    //0-公制；1-英制
    private int weightUnit = 0;
    /**
     * Both unit fields come from the single unit-system preference in getUserInfo, and
     * saveUserInfoToLocal writes back heightUnit only.
     */
    private int heightUnit = 0;
    /**
     * Refreshed on every resume by getPortraitInfo; saveUserInfo writes no database row while it
     * is empty.
     */
    private String deviceAddress;

    /**
     * Filled from preferences in getUserInfo or by setCountry; saveUserInfoToLocal falls back to
     * it when its argument is empty.
     */
    private String country = "";
    /**
     * Selects the device protocol branch in sendUserInfo; read in createStart.
     */
    private int uiVersion;
    /**
     * Read once when the presenter is constructed; in the WATCH_D branches it decides whether the
     * longer SET,10 message with goals and birthday is sent.
     */
    private float version = PreferencesUtils.getFloat(UIUtils.getContext(),"device_version");
    /**
     * Shared between each popup builder and its callback: the builder fills these arrays and the
     * setUser* method resolves the picked positions against them. For weight and height the third
     * array holds the unit labels.
     */
    private String[] valuePicker1;
    private String[] valuePicker2;
    private String[] valuePicker3;
    /**
     * Assigned in createStart; every method that reads it assumes createStart has already run.
     */
    private PreferencesHelper preferencesHelper = null;

    /**
     * Registers itself on the view immediately, before createStart has loaded any preferences.
     */
    public MyProfilePresenter(MyProfileContract.View myProfileView) {

        this.mMyProfileView = myProfileView;
        myProfileView.setPresenter(this);
    }

    @Override
    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public void createStart() {
        // The helper must be set before getUserInfo, which reads every profile value through it.
        preferencesHelper = getInstance();
        uiVersion = Utils.getApplicationUIVersion();
        getUserInfo();
    }

    @Override
    public void resumeStart() {
        // Runs on every resume, so a changed device or a new portrait file is picked up when the
        // screen returns.
        getPortraitInfo();
    }

    /**
     * deviceAddress is refreshed before the portrait checks, so the address updates even when
     * there is no portrait or it cannot be decoded.
     */
    private void getPortraitInfo() {
        int deviceType = preferencesHelper.getDeviceType();
        if (deviceType == Constants.DEVICE_TYPE_WATCH) {
            deviceAddress = preferencesHelper.getDeviceAddressMTK();
        } else {
            deviceAddress = preferencesHelper.getDeviceAddress();
        }
        String portraitFilePath = preferencesHelper.getPortraitFile();
        if(UtilTools.isNullOrEmpty(portraitFilePath)){
            return;
        }
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which the next
        // check turns into an early return.
        Bitmap bitmap = BitmapFactory.decodeFile(portraitFilePath);
        if(UtilTools.isNullOrEmpty(bitmap)){
            return;
        }
        //裁成圆形头像
        Bitmap roundBitmap = ImageCacheUtils.toRoundBitmap(bitmap);
        mMyProfileView.showPortrait(roundBitmap);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        int userGender = preferencesHelper.getGender();
        int userHeightUnit = preferencesHelper.getUnitSystem();
        int userWeightUnit = preferencesHelper.getUnitSystem();
        String userBirthayStr = preferencesHelper.getBirthdayStr();
        String userWeight = preferencesHelper.getWeightStr();
        String userHeight = preferencesHelper.getHeightStr();
        String userName = preferencesHelper.getName();
        // country is taken before the completeness check, so it is kept even when the rest of the
        // profile is incomplete.
        country = preferencesHelper.getiGetGoCountry();

        //当userBirthayStr、weight、height、userName，有一个为空的时候，就不调用showUserInfo()
        if ( UtilTools.isNullOrEmpty(userBirthayStr) ||
                UtilTools.isNullOrEmpty(userWeight) ||
                UtilTools.isNullOrEmpty(userHeight) ||
                UtilTools.isNullOrEmpty(userName) ) {

            // All fields keep their empty defaults, so the view keeps its own text and the popups
            // open at their default positions.
            return;
        }

        gender = userGender;
        weightUnit = userWeightUnit;
        heightUnit = userHeightUnit;
        birthday = userBirthayStr;
        weight = userWeight;
        height = userHeight;
        name = userName;

        showUserInfo();
    }

    /**
     * 展示用户信息
     */
    private void showUserInfo() {
        //展示身高info

        if (heightUnit == 1) {
            //英制用户，现在展示的height为normal形式，要转化为英制

            //1.cm转化为feet
            double ft = Integer.valueOf(height.split("-")[0].trim()) * Constants.CENTIMETERS_TO_FEET;

            // Scaling to two decimals guarantees a decimal point in toPlainString, so the split
            // below always has an index 1. For example, 5.58 ft gives ftInt 5 and ft100Int 58, and
            // 58 / 100 * 12 = 6.96 truncates to 6 inches, shown as 5'6" plus the unit label.
            BigDecimal bd = new BigDecimal(ft).setScale(2, BigDecimal.ROUND_HALF_UP);

            Log.e(TAG, "showUserInfo: bd = " + bd);

            int ftInt = Integer.valueOf(bd.toPlainString().split("\\.")[0]);
            int ft100Int = Integer.valueOf(bd.toPlainString().split("\\.")[1].trim());
            int inchInt = (int) (ft100Int / 100f * 12.0f);

            // Local height shadows the field; the label is the my_height_unit_arr entry at
            // heightUnit.
            String height = ftInt + "'" + inchInt + "\"" + " "
                    + UIUtils.getStringArray(R.array.my_height_unit_arr)[heightUnit];
            mMyProfileView.showHeightTextView(height);
        } else {
            //公制用户，可以直接展示

            String height = this.height.split("-")[0]
                    + this.height.split("-")[1] + " "
                    + UIUtils.getStringArray(R.array.my_height_unit_arr)[heightUnit];
            // The two stored parts are joined back, so "170-.5" is shown as "170.5" followed by
            // the unit label.
            mMyProfileView.showHeightTextView(height);
        }

        //展示体重info
        if (weightUnit == 1) {
            //英制用户，现在展示的weight为normal形式，要转化为英制

            //1.KG转换成LB
            double lb = Integer.valueOf(weight.split("-")[0].trim()) * Constants.KILOGRAM_TO_POUND;
            // Only the whole-kg part is converted; the pound value is truncated and always shown
            // with ".0".
            String weight = (int)lb + ".0" + " "
                    + UIUtils.getStringArray(R.array.my_weight_unit_arr)[weightUnit];
            mMyProfileView.showWeightTextView(weight);
        }else {
            //公制

            String weight = this.weight.split("-")[0]
                    + this.weight.split("-")[1] + " "
                    + UIUtils.getStringArray(R.array.my_weight_unit_arr)[weightUnit];
            // A stored "65-.0" is shown as "65.0" plus the metric label.
            mMyProfileView.showWeightTextView(weight);
        }

        //展示生日info
        String _birthday = birthday.split("-")[2]
                + "-" + UIUtils.getStringArray(R.array.my_birthday_month)[Integer.valueOf(birthday.split("-")[1]) - 1]
                + "-" + birthday.split("-")[0];

        // The birthday text is reordered from yyyy-MM-dd into day, month name (month minus 1 as
        // the index into my_birthday_month) and year, so "1990-03-07" shows as "07-", the third
        // month name, then "-1990".
        mMyProfileView.showGenderTextView(genders[gender]);
        mMyProfileView.showBirthdayTextView(_birthday);

        mMyProfileView.showNameEditText(name);
    }

    @Override
    public boolean saveUserInfoToLocal(String country) {
        // An empty argument falls back to the remembered country, which is then written to
        // preferences; if both are empty nothing is saved. A non-empty argument is not stored by
        // this method.
        if (TextUtils.isEmpty(country)){
            if (TextUtils.isEmpty(this.country)) {
                return false;
            } else {
                preferencesHelper.setiGetGoCountry(this.country);
            }
        }

        // The name is read from the edit text only at save time, so typing alone changes nothing
        // stored.
        name = mMyProfileView.getNameEditText();

        // All four values are non-empty only after getUserInfo loaded a complete profile or the
        // user picked each one in its popup.
        if (UtilTools.isNullOrEmpty(name) ||
                UtilTools.isNullOrEmpty(birthday) ||
                UtilTools.isNullOrEmpty(weight) ||
                UtilTools.isNullOrEmpty(height)) {

            return false;
        }
        preferencesHelper.setGender(gender);
        // heightUnit is stored as the one unit system shared by height and weight.
        preferencesHelper.setUnitSystem(heightUnit);
        preferencesHelper.setBirthdayStr(birthday);
        // Age is recomputed from the birthday on every save, before sendUserInfo, whose bracelet
        // and UET branches read getAge.
        preferencesHelper.setAge(UtilAlphaCode.getAgeByBirthday(DateTools.str2Date(birthday, "yyyy-MM-dd")));
        preferencesHelper.setWeightStr(weight);
        preferencesHelper.setHeightStr(height);
        preferencesHelper.setName(name);
        // 同步到手表
        sendUserInfo();

        // Removing the dash turns "65-.0" into "65.0", which Float.valueOf can parse; height is
        // handled the same way. The unit setters have already converted imperial picks to metric.
        String weightStr = weight.replace("-", "");

        // The first argument is 4 for weight and 3 for height; both entries are stamped with the
        // current time.
        GoogleFitHistory.getInstance().insertOrUpdateData(4, Float.valueOf(weightStr),
                new Date());
        GoogleFitHistory.getInstance().insertOrUpdateData(3, Float.valueOf(height.replace("-", "")),
                new Date());

        // The database row always gets the first (metric) label, matching the metric weightStr.
        String unit = UIUtils.getStringArray(R.array.my_weight_unit_arr)[0];

        //保存体重到数据库
        saveUserInfo(weightStr, unit);

        return true;
    }

    /**
     * 发送身高和体重
     */
    private void sendUserInfo(){
        // At most one branch runs, chosen by uiVersion; any other version sends nothing. Most
        // branches send only the whole-number parts of height and weight, taken through
        // getHeightString and getWeightString.
        if (uiVersion == Constants.UI_VERSION_BRACELET) {
            int goalSteps = preferencesHelper.getGoalSteps();
            HashMap<String, Object> map = new HashMap<>();
            map.put("sex", gender);
            map.put("weight", Integer.valueOf(getWeightString()));
            map.put("height", Integer.valueOf(getHeightString()));
            map.put("age", preferencesHelper.getAge());
            map.put("goal", goalSteps);
            // The command bytes are built from the map and queued through BLEBluetoothService as
            // one BluetoothOperation.
            byte[] data = BLEBluetoothManager.getInstance().BLE_COMMAND_a2d_setInformation_pack(UIUtils.getContext(), map);
            BLEBluetoothService.getInstance().bluetoothOperation(new BluetoothOperation(data));
        } else if (uiVersion == Constants.UI_VERSION_WATCH_C) {
            int steps = preferencesHelper.getGoalSteps();
            // Builds e.g. "PS,SET,8000|170|65" for 8000 goal steps, 170 cm and 65 kg.
            String stepMessage = "PS,SET," + steps + "|" + getHeightString() + "|" + getWeightString();
            // The header carries the message length in characters; the 18-character example above
            // becomes "KCT_PEDOMETER kct_pedometer 0 0 18 PS,SET,8000|170|65".
            String temp = "KCT_PEDOMETER kct_pedometer 0 0" + " " + stepMessage.length() + " " + stepMessage;
            Intent intent = new Intent();
            intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            intent.putExtra("EXTRA_DATA", temp.getBytes());
            // Delivered as a broadcast to whichever receiver handles this action, not as a direct
            // call.
            UIUtils.getContext().sendBroadcast(intent);
        } else if(uiVersion == Constants.UI_VERSION_2503 ){
            int goalSteps = preferencesHelper.getGoalSteps();
            int height = Integer.valueOf(getHeightString());
            int weight = Integer.valueOf(getWeightString());
            byte[] mtkUserInfo =
                BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSynUserInfo_pack(UIUtils.getContext(),
                        goalSteps,gender,height,weight);
            // Sends two commands in order: the goal, gender, height and weight command first, then
            // the birthday command.
            MTKBluetoothManager.getInstance().sendCommand(mtkUserInfo);

            byte[] mtkUserInfoGen =
                    BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(
                            UIUtils.getContext(),DateTools.str2Date(birthday,"yyy-MM-dd"));
            MTKBluetoothManager.getInstance().sendCommand(mtkUserInfoGen);
        } else if (uiVersion == Constants.UI_VERSION_ALPHA) {
            int height = Integer.valueOf(getHeightString());
            int weight = Integer.valueOf(getWeightString());
            // The raw yyyy-MM-dd birthday string is passed on together with gender and
            // whole-number height and weight.
            AlphaBleService.getInstance().setPersonInfoWriteRequst(birthday,gender,height,weight);
        } else if (uiVersion == Constants.UI_VERSION_UET) {
            int height = Integer.valueOf(getHeightString());
            int weight = Integer.valueOf(getWeightString());
            // The UET command carries the whole settings set, so screen-off time, goal, wrist and
            // heart-rate switches, age and lost-device flag are read from preferences alongside
            // the new height and weight.
            int delayScreenTime = getInstance().getOffScreenTime();
            int setGoalStep = getInstance().getGoalSteps();
            boolean linkPhoneHealthy = getInstance().isRraisHandbrightScreenSwitchOpen();
            boolean careHeartIsOpen = getInstance().isHighestRateOpen();
            int choseCareHeartMinTime = getInstance().getHighestRate();
            // Any stored gender other than 0 is sent as male.
            boolean isMen = getInstance().getGender() != 0;
            int age = getInstance().getAge();
            boolean isOpenLostDevice = getInstance().isBandLostOpen();
            UETBleService.getInstance().sendCmd2DeviceInfo(height,weight,delayScreenTime,setGoalStep
                    ,linkPhoneHealthy,careHeartIsOpen,choseCareHeartMinTime,isMen,age,isOpenLostDevice);
        } else if(uiVersion == Constants.UI_VERSION_WDB){
            // No profile values from this presenter are passed to this call.
            WDBBluetoothManager.getInstance().COMMAND_a2d_setPersonal_pack();

        } else if (uiVersion == Constants.UI_VERSION_WATCH_D || uiVersion == Constants.UI_VERSION_WATCH_D1) {
            int steps = preferencesHelper.getGoalSteps();
            float goalDistance = preferencesHelper.getGoalDistancce();
            int goalActivityMinutes = preferencesHelper.getGoalActiityMinutes();
            int goalCalories = preferencesHelper.getGoalCalories();
            String stepMessage;
            // From PROTOCOL_VERSION_E on, the message adds goalDistance times 1000, calories,
            // activity minutes times 60 and the birthday; goalDistance is a float, so 5.0 appears
            // as "5000.0". Older versions get steps, gender, height and weight only.
            if (version >= Constants.PROTOCOL_VERSION_E) {
                stepMessage = "SET,10," + steps + "|" + gender + "|" + getHeightString() + "|" + getWeightString()
                        + "|" + goalDistance * 1000 + "|" + goalCalories + "|" + goalActivityMinutes * 60 + "|" + birthday;
            } else {
                stepMessage = "SET,10," + steps + "|" + gender + "|" + getHeightString() + "|" + getWeightString();
            }
            // Framed with the same length header as the WATCH_C branch.
            String temp = "KCT_PEDOMETER kct_pedometer 0 0" + " " + stepMessage.length() + " " + stepMessage;
            Intent intent = new Intent();
            intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            intent.putExtra("EXTRA_DATA", temp.getBytes());
            UIUtils.getContext().sendBroadcast(intent);
        }
    }

    private PreferencesHelper getInstance() {
        return PreferencesHelper.getInstance();
    }

    /**
     * Returns the whole-unit part before the dash, so "65-.5" gives "65" and the fraction is
     * dropped; callers parse it with Integer.valueOf, which needs a non-empty weight.
     */
    private String getWeightString() {
        String temp = weight.split("-")[0];
        return temp.trim();
    }

    /**
     * Same as getWeightString, for height: "170-.5" gives "170".
     */
    private String getHeightString() {
        String temp = height.split("-")[0];
        return temp.trim();
    }

    @Override
    public void setUserGender(int userGener) {
        // userGener is used directly as an index into genders, so it must lie within that array.
        gender = userGener;
        mMyProfileView.showGenderTextView(genders[userGener]);
    }

    @Override
    public void setPopupWindowGenderInfo() {
        // Opens the gender popup with the current selection.
        mMyProfileView.showPopupWindowGender(gender);
    }

    @Override
    public void setUserWeight(int userWeight1, int userWeight2, int userWeightUnit) {
        // The positions must come from the arrays last built by setPopupWindowWeightInfo or
        // setPPWPicker1Value.
        String picker1Value = valuePicker1[userWeight1];
        String picker2Value = valuePicker2[userWeight2];

        weightUnit = userWeightUnit;

        String pickerUnitValue = UIUtils.getStringArray(R.array.my_weight_unit_arr)[userWeightUnit];

        mMyProfileView.showWeightTextView(picker1Value + picker2Value + " "
                + UIUtils.getStringArray(R.array.my_weight_unit_arr)[userWeightUnit]);

        // Stored as "whole-fraction", e.g. "70" and ".5" give "70-.5".
        weight = picker1Value + "-" + picker2Value;

        // The regex "-." splits at the dash and the character after it, so index 0 is still the
        // whole-pound part.
        if (userWeightUnit == 1) {
            //英制时候，weight要转换成公制
            int result = Integer.valueOf(weight.split("-.")[0].trim());
            // The picked pounds are rounded to whole kilograms and the decimal picker is
            // dropped. For example, 143 lb × 0.4536 = 64.86, which is stored as "65-.0". The text
            // view still shows the picked pound value.
            int weightKG = (int) Math.round(result * Constants.POUND_TO_KILOGRAM);
            weight = weightKG + "-.0";
        }
    }

    private void saveUserInfo(String weightStr,String unit) {
        // Without a device address no weight row is written.
        if (TextUtils.isEmpty(deviceAddress)) {
            return;
        }
        String todayDateStr = DateTools.currentDate();
        int weekOfYear = Utils.getYearToWeek(todayDateStr);

        DBHelper dbhelper = DBHelper.getInstance(UIUtils.getContext());
        // Looks for today's row for this device with the same date and week; with limit 1 and
        // descending id that is the newest match. A found row is reused so its id carries over,
        // otherwise a new MyProfile is filled with the same fields.
        Query<MyProfile> query = dbhelper.getMyProfileDao().queryBuilder()
                .where(MyProfileDao.Properties.BleMac.eq(deviceAddress))
                .where(MyProfileDao.Properties.Date.eq(todayDateStr))
                .where(MyProfileDao.Properties.DateWeek.eq(weekOfYear))
                .limit(1)
                .orderDesc(MyProfileDao.Properties.Id)
                .build();
        MyProfile mMyProfiler = new MyProfile();
        // A failing query is only logged, and a new row is saved instead.
        try {
            List<MyProfile> lists = query.list();
            if (lists != null && lists.size() == 1) {
                mMyProfiler = lists.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMyProfiler.setBleMac(deviceAddress);
        mMyProfiler.setDate(todayDateStr);
        mMyProfiler.setDateTime(DateTools.currentDatetime());
        mMyProfiler.setDateWeek(weekOfYear);
        mMyProfiler.setWeight(weightStr);
        // A weight goal of 0 or less falls back to 60.0, stored as the text "60.0".
        String weightGoalStr = String.valueOf(PreferencesHelper.getInstance().getWeightGoal() > 0.0F ?
                PreferencesHelper.getInstance().getWeightGoal() : 60.0F);
        mMyProfiler.setWeightGoal(weightGoalStr);
        mMyProfiler.setWeightUnit(unit);
        // Year and month come from the first two dash-separated parts of todayDateStr.
        mMyProfiler.setYear(Integer.valueOf(todayDateStr.split("-")[0]));
        mMyProfiler.setMonth(Integer.valueOf(todayDateStr.split("-")[1]));
        dbhelper.saveMyProfile(mMyProfiler);
    }

    @Override
    public void setPopupWindowWeightInfo() {
        // Default first positions are 30 and 60, i.e. 35 + 30 = 65 kg and 70 + 60 = 130 lb, used
        // when no weight is stored.
        int picker1Value = 0;
        int weightMinValue = WEIGHT_MIN_VALUE_KG;

        if (weightUnit == 0) {
            picker1Value = 30;
            weightMinValue = WEIGHT_MIN_VALUE_KG;
        } else if (weightUnit == 1) {
            picker1Value = 60;
            weightMinValue = WEIGHT_MIN_VALUE_LB;
        }

        // A stored kg value maps to a position, e.g. 80 kg is 80 - 35 = 45 in metric; in imperial
        // the kg are converted to pounds, truncated, and 70 is subtracted.
        if (!UtilTools.isNullOrEmpty(weight)) {
            String[] tempStr = weight.split("-");
            if (weightUnit == 0) {

                //公制
                picker1Value = Integer.valueOf(tempStr[0].trim()) - weightMinValue;
            } else if (weightUnit == 1) {

                //英制
                picker1Value = (int) (Integer.valueOf(tempStr[0].trim()) * Constants.KILOGRAM_TO_POUND) - weightMinValue;
            }
        }

        // The third picker holds the unit labels.
        valuePicker3 = UIUtils.getStringArray(R.array.my_weight_unit_arr);

        //根据公、英制，weight初始化数据分别为35KG-300KG、70LB-500LB
        if (weightUnit == 0) {
            //公制

            valuePicker1 = new String[266];
            // 266 entries give 35 to 300 kg; the same loop fills the fraction picker with ".0" to
            // ".9" while i is below 10.
            valuePicker2 = new String[10];
            for (int i = 0; i < valuePicker1.length; i++) {
                if (i < valuePicker2.length) {
                    valuePicker2[i] = "." + i;
                }
                valuePicker1[i] = (i + weightMinValue) + "";
            }
        } else if (weightUnit == 1) {
            //英制

            valuePicker1 = new String[431];
            // 431 entries give 70 to 500 lb, with the same ".0" to ".9" fraction picker.
            valuePicker2 = new String[10];
            for (int j = 0; j <valuePicker1.length; j++) {
                if (j < valuePicker2.length) {
                    valuePicker2[j] = "." + j;
                }
                valuePicker1[j] = (j + weightMinValue) + "";
            }
        }
        Resources resources = UIUtils.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.my_weight_son);
        // The fraction picker always starts at 0 and the third picker starts at the current unit;
        // WEIGHT_PPW identifies the popup.
        mMyProfileView.showPopupWindowWHB(valuePicker1,valuePicker2,valuePicker3,picker1Value,0,weightUnit,bitmap,MyProfileFragment.WEIGHT_PPW);
    }

    @Override
    public void setUserHeight(int userHeight1, int userHeight2,int userHeightUnit) {
        // The positions must come from the arrays last built by setPopupWindowHeightInfo or
        // setPPWPicker1Value/setPPWPicker2Value.
        String picker1Value = valuePicker1[userHeight1];
        String picker2Value = valuePicker2[userHeight2];

        heightUnit = userHeightUnit;

        mMyProfileView.showHeightTextView(picker1Value + picker2Value + " "
                + UIUtils.getStringArray(R.array.my_height_unit_arr)[userHeightUnit]);

        // Metric picks are stored as e.g. "170-.5".
        height = picker1Value + "-" + picker2Value;

        // Here the positions stand for feet and inches: first position p is p + 3 feet and second
        // position q is q inches. Positions 2 and 6 give 5.5 ft, which is converted to cm, rounded
        // and stored as "cm-.0"; the text view keeps the feet-inch label.
        if (userHeightUnit == 1) {
            //英制时候，height要转换成公制（英寸按1/12英尺换算）
            double result = (userHeight1 + HEIGHT_MIN_VALUE_FT + userHeight2 / 12f) * Constants.FEET_TO_CENTIMETERS;
            int resultInt = (int) Math.round(result);
            height = resultInt + "-.0";
        }
    }

    @Override
    public void setPopupWindowHeightInfo() {
        // Default first positions are 50 (170 cm) in metric and 2 (5') in imperial, used when no
        // height is stored.
        int picker1Value = 0;
        int picker1Value2Index = 0;

        //根据公、英制，height初始化数据分别为120cm-220cm、3'-7'
        if (heightUnit == 0) {
            //公制

            picker1Value = 50;
            // 101 entries give 120 to 220 cm; the fraction picker gets ".0" to ".9".
            valuePicker1 = new String[101];
            valuePicker2 = new String[10];
            for (int i = 0; i < valuePicker1.length; i++) {
                if (i < valuePicker2.length) {
                    valuePicker2[i] = "." + i;
                }
                valuePicker1[i] = (i + HEIGHT_MIN_VALUE_CM) + "";
            }
        } else if (heightUnit == 1) {
            //英制

            picker1Value = 2;
            // 5 foot entries give 3' to 7' and 12 inch entries give 0" to 11"; the loop runs over
            // the longer inch array and fills feet while i is below 5.
            valuePicker1 = new String[5];
            valuePicker2 = new String[12];
            for (int i = 0; i < valuePicker2.length; i++) {
                if (i < valuePicker1.length) {
                    valuePicker1[i] = (i + HEIGHT_MIN_VALUE_FT) + "'";
                }
                valuePicker2[i] = i + "\"";
            }
        }

        // A stored cm value sets both start positions: in metric 175 cm gives 55; in imperial a
        // value of 5.58 ft gives foot position 2 and 58 / 100 * 12 = 6.96, truncated to inch
        // position 6.
        if (!UtilTools.isNullOrEmpty(height)) {
            String[] tempStr = height.split("-");

            //公制
            if (heightUnit == 0) {

                picker1Value = Integer.valueOf(tempStr[0].trim()) - HEIGHT_MIN_VALUE_CM;
            } else if (heightUnit == 1) {

                //英制
                double ftTemp = Integer.valueOf(tempStr[0].trim()) * Constants.CENTIMETERS_TO_FEET;

                BigDecimal bd = new BigDecimal(ftTemp).setScale(2, BigDecimal.ROUND_HALF_UP);

                String ftIntStr = bd.toPlainString().split("\\.")[0];
                String ftFloatStr = bd.toPlainString().split("\\.")[1];

                picker1Value = Integer.valueOf(ftIntStr.trim()) - HEIGHT_MIN_VALUE_FT;

                int ft100Int = Integer.valueOf(ftFloatStr.trim());
                int inchInt = (int) (ft100Int / 100f * 12.0f);
                picker1Value2Index = inchInt;
            }
        }
        valuePicker3 = UIUtils.getStringArray(R.array.my_height_unit_arr);
        Resources resources = UIUtils.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.my_height_son);
        // The sixth argument is the third picker's start position, here the current unit.
        mMyProfileView.showPopupWindowWHB(valuePicker1,valuePicker2,valuePicker3,picker1Value,picker1Value2Index,heightUnit,bitmap,MyProfileFragment.HEIGHT_PPW);
    }

    @Override
    public void setUserBirthday(int userDay,int userMonth,int userYears) {
        // The positions index the day, month-name and year arrays built by
        // setPopupWindowBirthdayInfo or setPPWPicker1Value.
        String pickerDay = valuePicker1[userDay];
        String pickerMonth = valuePicker2[userMonth];
        String pickerYears = valuePicker3[userYears];

        String pickerBirthday = pickerDay
                + " " + pickerMonth
                + " " + pickerYears;

        // After the labels are shown, the zero-based positions become a one-based day and month
        // padded to two digits: day position 6 and month position 2 give "07" and "03", so
        // birthday becomes "1990-03-07".
        mMyProfileView.showBirthdayTextView(pickerBirthday);

        //日位数为个数的时候，补0
        userDay++;
        String day = userDay<10?"0"+userDay+"":""+userDay+"";

        //月位数为个数的时候，补0
        userMonth++;
        String month = userMonth<10?"0"+userMonth+"":""+userMonth+"";

        birthday = pickerYears
            + "-" + month
            + "-" + day;
    }

    @Override
    public void setPopupWindowBirthdayInfo() {
        int picker1Value = 0;
        int picker1Value2Index = 0;
        int picker1Value3Value3Index = 0;

        // 31 days, the month names and 87 years from 1930; the loop over the longer year array
        // also fills the days while i is below 31.
        valuePicker1 = new String[31];
        valuePicker2 = UIUtils.getStringArray(R.array.my_birthday_month);
        valuePicker3 = new String[87];
        for (int i = 0; i < valuePicker3.length; i++) {
            if (i < valuePicker1.length) {
                valuePicker1[i] = (i + 1) + "";
            }
            valuePicker3[i] = (i + BIRTHDAY_MIN_VALUE_YEARS) + "";
        }

        // A stored date maps back to positions: "1990-03-07" gives year 60, month 2 and day 6.
        // Without a birthday the year picker starts at position 50, i.e. 1980.
        if (!UtilTools.isNullOrEmpty(birthday)) {

            picker1Value3Value3Index = Integer.valueOf(birthday.split("-")[0].trim()) - BIRTHDAY_MIN_VALUE_YEARS;
            picker1Value2Index = Integer.valueOf(birthday.split("-")[1].trim()) - 1;
            picker1Value = Integer.valueOf(birthday.split("-")[2].trim()) - 1;
        } else {

            picker1Value3Value3Index = 50;
        }
        Resources resources = UIUtils.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.my_birthday_son);
        mMyProfileView.showPopupWindowWHB(valuePicker1,valuePicker2,valuePicker3,picker1Value,picker1Value2Index,picker1Value3Value3Index,bitmap,MyProfileFragment.BITTHDAY_PPW);
    }

    @Override
    public void setPPWPicker1Value(int id, int picker2Value){
        // Rebuilds the first picker after a change in another picker; for weight and height
        // picker2Value is the chosen unit. An empty weight or height is first set to 65 kg or 170
        // cm, and that default stays in the field.
        if (id == MyProfileFragment.WEIGHT_PPW) {
            if (UtilTools.isNullOrEmpty(weight)) {
                weight = "65-.0";
            }

            int weightValue = Integer.valueOf(weight.split("-")[0].trim());

            // 公制
            if (picker2Value == 0) {
                // 221 entries give 35 to 255 kg; 65 kg starts at position 30.
                valuePicker1 = new String[221];

                for (int j = 0; j < valuePicker1.length; j++) {
                    valuePicker1[j] = (j + WEIGHT_MIN_VALUE_KG) + "";
                }

                mMyProfileView.showPPWPicker1Value(valuePicker1, weightValue - WEIGHT_MIN_VALUE_KG);
            } else if (picker2Value == 1) {
                // 英制
                valuePicker1 = new String[431];

                // 431 entries give 70 to 500 lb; the start is the stored kg converted to whole
                // pounds minus 70.
                for (int j = 0; j < valuePicker1.length; j++) {
                    valuePicker1[j] = (j + WEIGHT_MIN_VALUE_LB) + "";
                }

                mMyProfileView.showPPWPicker1Value(valuePicker1, (int) (weightValue * Constants.KILOGRAM_TO_POUND) - WEIGHT_MIN_VALUE_LB);
            }
        } else if (id == MyProfileFragment.HEIGHT_PPW) {
            if (UtilTools.isNullOrEmpty(height)) {
                height = "170-.0";
            }

            Slog.d(height);
            int heightValue = Integer.valueOf(height.split("-")[0].trim());
            // 公制
            if (picker2Value == 0) {
                // 181 entries give 120 to 300 cm; 170 cm starts at position 50.
                valuePicker1 = new String[181];

                for (int j = 0; j < valuePicker1.length; j++) {
                    valuePicker1[j] = (j + HEIGHT_MIN_VALUE_CM) + "";
                }

                mMyProfileView.showPPWPicker1Value(valuePicker1, heightValue - HEIGHT_MIN_VALUE_CM);
            } else if (picker2Value == 1) {
                // 英制

                valuePicker1 = new String[5];
                for (int j = 0; j < valuePicker1.length; j++) {
                    valuePicker1[j] = (j + HEIGHT_MIN_VALUE_FT) + "'";
                }

                // The whole-foot part of the stored cm picks the start, e.g. 5.58 ft truncates to
                // 5, which is position 2.
                mMyProfileView.showPPWPicker1Value(valuePicker1,(int) (heightValue * Constants.CENTIMETERS_TO_FEET) - HEIGHT_MIN_VALUE_FT);
            }
        } else if (id == MyProfileFragment.BITTHDAY_PPW) {
            // The day count follows the selected year and month (month position plus 1) through
            // DateTools.getMonthLastDay, and the day picker resets to its first entry.
            int yearPosition = mMyProfileView.getPPWPicker3Position();
            valuePicker1 = new String[DateTools.getMonthLastDay(Integer.parseInt(valuePicker3[yearPosition]), mMyProfileView.getPPWPicker2Position() + 1)];

            for (int j = 0; j < valuePicker1.length; j++) {
                valuePicker1[j] = (j + 1) + "";
            }

            mMyProfileView.showPPWPicker1Value(valuePicker1,0);
        }
    }

    @Override
    public void setPPWPicker2Value(int id, int picker2Value) {
        // Only the height popup has a second picker to rebuild; the metric fractions ".0" to ".9"
        // restart at position 0.
        if (id == MyProfileFragment.HEIGHT_PPW) {
            // 公制
            if (picker2Value == 0) {
                valuePicker2 = new String[10];
                for (int j = 0; j < valuePicker2.length; j++) {
                    valuePicker2[j] = "." + (j + 0);
                }

                mMyProfileView.showPPWPicker2Value(valuePicker2,0);
            } else if (picker2Value == 1) {
                // 英制

                valuePicker2 = new String[12];
                for (int j = 0; j < valuePicker2.length; j++) {
                    valuePicker2[j] = (j + 0) + "\"";
                }

                // Requires a non-empty height in "cm-fraction" form; the inch start comes from the
                // feet hundredths, e.g. .58 gives 6.96, truncated to 6.
                double ftTemp = Integer.valueOf(height.split("-")[0].trim()) * Constants.CENTIMETERS_TO_FEET;

                BigDecimal bd = new BigDecimal(ftTemp).setScale(2, BigDecimal.ROUND_HALF_UP);

                String ftFloatStr = bd.toPlainString().split("\\.")[1];

                int ft100Int = Integer.valueOf(ftFloatStr.trim());
                int inchInt = (int) (ft100Int / 100f * 12.0f);

                mMyProfileView.showPPWPicker2Value(valuePicker2,inchInt);
            }
        }
    }
}
