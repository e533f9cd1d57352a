/*
 * Lets the user enter a current weight and a goal weight for a picked date and time, and stores
 * them for the connected device. onCreate builds the toolbar, then initView fills both fields from
 * preferences and resolves the device address, then initDatePicker sets the date text to the
 * current time. The save button checks both values and hands them to saveUserInfo, which writes
 * the database record, updates preferences and the fitness history, and closes the screen. The
 * date text is shared state: the picker writes it and saveUserInfo parses it, so both rely on the
 * "yyyy-MM-dd HH:mm" layout.
 */
package com.dradanor.igetgo.function.weightDetail.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.googleFit.GoogleFitHistory;
import com.dradanor.igetgo.main.OsportApplication;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.DecimalDigitsInputFilter;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.dateWidget.CustomDatePicker;

import data.greendao.bean.MyProfile;
import data.greendao.dao.MyProfileDao;

import de.greenrobot.dao.query.Query;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EntryWeightActivity extends BaseActivity {
    private static final String TAG = EntryWeightActivity.class.getSimpleName();
    private Button btnSave;
    private EditText etEntryWeight;
    private EditText etEntryWeightGoal;
    /**
     * Created in initDatePicker; the date text click handler needs it to exist by the time the
     * user can tap.
     */
    private CustomDatePicker customDatePicker2;
    /**
     * Stays null when the device type matches neither group in initView, and saveUserInfo then
     * saves nothing.
     */
    private String deviceAddress;
    private TextView tvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entry_weight);
        initToolbar();
        initView();
        // Must follow initView, which looks up tvDate, the view the picker writes to.
        initDatePicker();
    }

    @Override
    public void initView() {
        etEntryWeight = findViewById(R.id.et_activity_entry_weight);
        //将过滤器设置到EditText中
        etEntryWeight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        etEntryWeightGoal = findViewById(R.id.et_entry_weight_goal);
        //将过滤器设置到EditText中
        etEntryWeightGoal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        tvDate = findViewById(R.id.tv_entry_weight_date);
        btnSave = findViewById(R.id.btn_entry_weight_save);

        int deviceType = PreferencesHelper.getInstance().getDeviceType();
        Slog.d(" deviceType  ---" + deviceType);
        // the device address is read from a different preference depending on the device type
        if (deviceType == Constants.DEVICE_TYPE_FUNDO || deviceType == Constants.DEVICE_TYPE_ALPHA || deviceType == Constants.DEVICE_TYPE_UET
                || deviceType == Constants.DEVICE_TYPE_WDB || deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
            deviceAddress = PreferencesHelper.getInstance().getDeviceAddress();
        } else if (deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503) {
            deviceAddress = PreferencesHelper.getInstance().getDeviceAddressMTK();
        }

        // Numeric keyboard that accepts a decimal point; only the weight field gets this input
        // type here.
        etEntryWeight.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL | EditorInfo.TYPE_CLASS_NUMBER);

        String weightStr = PreferencesHelper.getInstance().getWeightStr();
        // The stored string has the form whole-.fraction written by saveUserInfo, so splitting on
        // the dash and joining both parts gives the number back: "72-.5" shows as 72.5. With
        // nothing stored the field starts at 65.
        if (!weightStr.isEmpty()) {
            String[] split = weightStr.split("[-]");
            etEntryWeight.setText(split[0] + split[1]);
        } else {
            etEntryWeight.setText("65");
        }

        // The goal is a float preference, so it shows with a decimal part, for example 70.0.
        etEntryWeightGoal.setText(PreferencesHelper.getInstance().getWeightGoal() + "");

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String weightStrOnly = etEntryWeight.getText().toString();
                String weightGoal = etEntryWeightGoal.getText().toString();
                // An empty field only shows a hint; nothing is saved.
                if (TextUtils.isEmpty(weightStrOnly) || TextUtils.isEmpty(weightGoal)) {
                    Toast.makeText(EntryWeightActivity.this, R.string.entry_weight_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                Double weightKg = 0.0;
                Double unitSystemWeight = 0.0;
                // A text that does not parse sets both values to 0, which the range check below
                // rejects, so bad input returns without a message.
                try {
                    weightKg = Double.parseDouble(weightStrOnly);
                     unitSystemWeight = Double.parseDouble(weightGoal);
                } catch (NumberFormatException e) {
                    weightKg = 0.0;
                    unitSystemWeight = 0.0;
                }
                //保存数据只支持kg,最低支持35kg 最大支持300kg
                if (weightKg < 35 || weightKg > 300||unitSystemWeight<35||unitSystemWeight>300) {
                    return;
                }

                // The original strings, not the parsed doubles, are saved, so the record keeps the
                // text as typed.
                saveUserInfo(weightStrOnly,weightGoal);
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current text is passed so the picker opens at the shown date and time.
                customDatePicker2.show(tvDate.getText().toString());
            }
        });
        findViewById(R.id.btn_entry_weight_statement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntryWeightActivity.this, WeightDetailsActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_entry_weight).setBackgroundColor(UIUtils.getColor(isBlackTheme() ? R.color.black_bg_color : R.color.white_color));

    }

    /**
     * Theme value 1 selects the dark background in initView.
     */
    private boolean isBlackTheme() {
        return 1 == OsportApplication.osportTheme;
    }

    private void saveUserInfo( String weightStrOnly, String weightGoal) {
        Slog.d("保存体重数据");
        // TextUtils.isEmpty treats null as empty, so an unresolved device address ends the save
        // with no message and the screen stays open.
        if (TextUtils.isEmpty(deviceAddress) || TextUtils.isEmpty(deviceAddress)) {
            return;
        }
        Slog.d("-------------");
        // The text holds "yyyy-MM-dd HH:mm"; the part before the space is the day key used for the
        // query and for the year and month fields.
        String date = tvDate.getText().toString().trim().split(" ")[0];
        int dateWeek = Utils.getYearToWeek(date);
        DBHelper dbHelper = DBHelper.getInstance(UIUtils.getContext());
        MyProfileDao myProfileDao = dbHelper.getMyProfileDao();
        // Looks for an existing record of this device for the same day and week of year, newest id
        // first. A match is reused and overwritten with the fields below; no match, or a failed
        // query, leaves the new MyProfile to be filled instead.
        Query<MyProfile> query = myProfileDao.queryBuilder().where(MyProfileDao.Properties.BleMac.eq(deviceAddress)).where(MyProfileDao.Properties.Date.eq(date)).where(MyProfileDao.Properties.DateWeek.eq(dateWeek)).limit(1).orderDesc(MyProfileDao.Properties.Id).build();
        MyProfile myProfile = new MyProfile();
        try {
            List<MyProfile> mylist = query.list();
            if (mylist != null && mylist.size() == 1) {
                myProfile = mylist.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        myProfile.setBleMac(deviceAddress);
        myProfile.setDate(date);
        // Appending seconds gives a full "yyyy-MM-dd HH:mm:ss" timestamp.
        myProfile.setDateTime(tvDate.getText().toString().trim()+":00");
        myProfile.setDateWeek(dateWeek);
        myProfile.setWeight(weightStrOnly);
        myProfile.setWeightGoal(weightGoal);
        // Always the first entry of the unit array, in line with the kilogram-only rule of the
        // save check.
        myProfile.setWeightUnit(UIUtils.getStringArray(R.array.my_weight_unit_arr)[0]);

        myProfile.setYear(Integer.valueOf(date.split("-")[0]));
        myProfile.setMonth(Integer.valueOf(date.split("-")[1]));
        dbHelper.saveMyProfile(myProfile);
        // Only an entry for today replaces the current-weight preference that initView reads back;
        // entries for past dates go to the database alone.
        if(date.equals(DateTools.currentDate())){
            if(weightStrOnly.indexOf(".") !=-1 ){
                // Writes whole-.fraction: "72.5" gives "72-.5" and "72." gives "72-.0"; the branch
                // below turns "72" into "72-.0".
                PreferencesHelper.getInstance().setWeightStr(weightStrOnly.split("\\.")[0]+"-."+(weightStrOnly.endsWith(".") ? "0" : weightStrOnly.split("\\.")[1]));
            }else{
                PreferencesHelper.getInstance().setWeightStr(weightStrOnly+"-.0");
            }
        }

        // The goal preference is written whatever date was picked.
        PreferencesHelper.getInstance().setWeightGoal(Float.valueOf(weightGoal));
        // The fitness history receives the weight stamped with the current time, not the picked
        // date.
        GoogleFitHistory.getInstance().insertOrUpdateData(4, Float.valueOf(weightStrOnly), new Date());
        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        View mLeftMenu = findViewById(R.id.toolbar_main_img_left_menu);
        mLeftMenu.setVisibility(View.GONE);
        TextView mTitle = findViewById(R.id.toolbar_main_title);
        mTitle.setText(R.string.entry_weight_title);
    }

    private void initDatePicker() {
        // The same layout that saveUserInfo splits on the space; the formatted value is also the
        // latest time the picker allows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        tvDate.setText(now);

        customDatePicker2 = new CustomDatePicker(this,new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tvDate.setText(time);
            }
        }, "1990-01-01 00:00", now); // 可选时间段
        customDatePicker2.showSpecificTime(true); // 显示时和分
        customDatePicker2.setIsLoop(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar back arrow closes the screen without saving.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
