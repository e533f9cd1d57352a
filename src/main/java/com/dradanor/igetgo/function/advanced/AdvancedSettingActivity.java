/*
 * Builds the advanced-settings screen: a list of setting rows whose visibility depends on the app
 * UI version and the stored platform code, each routing a tap to a settings or camera screen.
 * onCreate inflates the layout, creates the presenter, then sets up the toolbar and binds rows and
 * listeners in initView. Each onResume first recomputes row visibility through updateItem. For a
 * FUNDO device that is connected, it then sends a bracelet-settings request and may reveal more
 * rows. Taps on time-based rows open the time-setting activity that matches the UI version and
 * pass a TIME_TYPE_* value under EXTRA_TIME_TYPE. The heart switch reaches the Alpha service and
 * preferences only under the Alpha UI version.
 */
package com.dradanor.igetgo.function.advanced;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bean.BluetoothOperation;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.camera.CameraActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.gesture.GestureActivity;
import com.dradanor.igetgo.function.remindsetting.RemindModeActivity;
import com.dradanor.igetgo.function.timeset.AlphaTimeSettingActivity;
import com.dradanor.igetgo.function.timeset.TimeSettingActivity;
import com.dradanor.igetgo.function.timeset.UETTimeSettingActivity;
import com.dradanor.igetgo.function.timeset.WDBTimeSettingActivity;
import com.dradanor.igetgo.function.timeset.fitcloud.FitCTimeSettingActivity;
import com.dradanor.igetgo.function.weathersetting.WeatherSelectActivity;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.ThemeTextView;

/**
 * Acts as the view for the advanced-settings contract, and as the one click and checked-change
 * listener for every row and the heart switch; onClick and onCheckedChanged tell sources apart by
 * view id.
 */
public class AdvancedSettingActivity extends BaseActivity implements AdvancedContract.View, View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    /**
     * Setting rows; which ones show is decided in updateItem on every resume, not once at
     * creation.
     */
    private LinearLayout llRemind, llWeather, llPreset, llSedentary, llHR, llHealthy, llAlphaHR, llDrink,
            llDisturb, llActivate, llWearing,llPhotograph,llMedcine,llMeeting,llTemp;

    /**
     * Filled only through setPresenter; onCreate builds the presenter without keeping its own
     * reference.
     */
    private AdvancedContract.Presenter presenter;

    private TextView tvTitleName;
    //开关 按钮
    private ToggleButton tbHRSwitch;
    //自动测量心率项
    private ThemeTextView tvSettingHeart;
    /**
     * Intent extra key under which startTimeSettingActivity passes one of the TIME_TYPE_* ints
     * below, telling the target screen which setting to edit.
     */
    public static final String EXTRA_TIME_TYPE = Constants.PACKAGE_NAME + ".timeset";
    /**
     * TIME_TYPE_* values are the ints sent under EXTRA_TIME_TYPE; the heart and healthy rows both
     * send TIME_TYPE_HEAR (1).
     */
    public static final int TIME_TYPE_SENDENTARY = 0;
    public static final int TIME_TYPE_HEAR = 1;
    public static final int TIME_TYPE_DRINK = 2;
    public static final int TIME_TYPE_DISTURB = 3;
    public static final int TIME_TYPE_MEDCINE = 4;
    public static final int TIME_TYPE_METTING = 5;
    public static final int TIME_TYPE_TEMP= 6;
    public static final int TIME_TYPE_GESTURE= 7;

    /**
     * Last type chosen in onClick; it starts as sedentary and is overwritten before each launch
     * that uses it.
     */
    private int  timeSetType = TIME_TYPE_SENDENTARY;


    /**
     * Order matters: the layout must be inflated before initToolbar and initView look up views by
     * id, or findViewById returns null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_setting);
        // The instance is not stored here; presenter is set only if setPresenter is called.
        new AdvancedPresenter(this);

        initToolbar();
        initView();
    }

    /**
     * Looks up every row and attaches this activity as the listener. It runs once from onCreate,
     * so onResume and updateItem can rely on the fields being non-null.
     */
    @Override
    public void initView() {
        llRemind = (LinearLayout) findViewById(R.id.ll_advanced_remind);
        llWeather = (LinearLayout) findViewById(R.id.ll_advanced_weather);
        llPreset = (LinearLayout) findViewById(R.id.ll_advanced_preset);
        llSedentary = (LinearLayout) findViewById(R.id.ll_advanced_sedentary);
        llHR = (LinearLayout) findViewById(R.id.ll_advanced_heart);
        llHealthy = (LinearLayout) findViewById(R.id.ll_advanced_health);
        llAlphaHR = (LinearLayout) findViewById(R.id.ll_advanced_heart_alpha);
        llDrink = (LinearLayout) findViewById(R.id.ll_advanced_drink);
        llDisturb = (LinearLayout) findViewById(R.id.ll_advanced_disturb);
        llActivate = (LinearLayout) findViewById(R.id.ll_advanced_activate);
        llWearing = (LinearLayout) findViewById(R.id.ll_advanced_wearing);
        tbHRSwitch = (ToggleButton) findViewById(R.id.tb_advanced_heart_switch);
        tvSettingHeart = (ThemeTextView) findViewById(R.id.tv_setting_heart);

        // Restores the switch before its listener is attached below, so setting the saved state
        // does not fire onCheckedChanged or resend the value to the device.
        tbHRSwitch.setChecked(PreferencesHelper.getInstance().isAlphaHrIsOpen());
        llPhotograph = (LinearLayout) findViewById(R.id.ll_advanced_photograph);
        llMedcine = (LinearLayout) findViewById(R.id.ll_advanced_medcine);
        llMeeting = (LinearLayout) findViewById(R.id.ll_advanced_meeting);
        llTemp = (LinearLayout) findViewById(R.id.ll_advanced_temp);
        llTemp.setOnClickListener(this);

        llRemind.setOnClickListener(this);
        llWeather.setOnClickListener(this);
        llPreset.setOnClickListener(this);
        llSedentary.setOnClickListener(this);
        llHR.setOnClickListener(this);
        llHealthy.setOnClickListener(this);
        llDrink.setOnClickListener(this);
        llDisturb.setOnClickListener(this);
        llActivate.setOnClickListener(this);
        llWearing.setOnClickListener(this);
        llPhotograph.setOnClickListener(this);
        llMedcine.setOnClickListener(this);
        // Registered only after setChecked above; moving it earlier would make the restore call
        // send a heart-rate command.
        tbHRSwitch.setOnCheckedChangeListener(this);
        llMeeting.setOnClickListener(this);

    }



    /**
     * Installs the layout toolbar as the action bar with a back icon; its taps arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        // The built-in title is blanked so that only the custom title TextView shows the screen
        // name.
        toolbar.setTitle("");//设置主标题
        tvTitleName = (TextView) findViewById(R.id.toolbar_main_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        tvTitleName.setText(UIUtils.getString(R.string.setting_advanced_settings));

    }

    /**
     * Visibility is rebuilt on each resume, so a change of device type or platform code is picked
     * up when the user returns to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs first so the FUNDO block below can override its result; for example, platform
        // "3006" gets the temperature and heart rows only from that block.
        updateItem();

        if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
            int b6ConnectState = KCTBluetoothManager.getInstance().getConnectState();
            // Leaves unless the KCT connect state is exactly 3; no command is sent and no extra
            // rows are shown otherwise.
            if (b6ConnectState!= 3){
                return;
            }
            // Builds the packet that asks the bracelet for its settings and queues it on the FUNDO
            // service as a BluetoothOperation.
            byte[]  bytes = BLEBluetoothManager.BLE_COMMAND_a2d_getBraceletSet_pack();
            BLEBluetoothService.getInstance().bluetoothOperation(new BluetoothOperation(bytes));
            // Shows the temperature and heart rows for these platform codes; other codes keep what
            // updateItem set.
            switch (PreferencesHelper.getInstance().getPlatformCode()) {
                case "11":
                case "25":
                case "3006":
                    llTemp.setVisibility(View.VISIBLE);
                    llHR.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * @describtion 根据定制版本更新页面布局显示或隐藏
     */
    private void updateItem() {
        // Each branch first hides the main rows, then shows the ones its UI version supports. If
        // no branch matches, hideItem is not called and rows keep their layout visibility.
        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_BRACELET) {
            hideItem();
            llWeather.setVisibility(View.VISIBLE);
            llSedentary.setVisibility(View.VISIBLE);
            llDrink.setVisibility(View.VISIBLE);
            llDisturb.setVisibility(View.VISIBLE);
            llActivate.setVisibility(View.VISIBLE);
            // Per-platform overrides applied after the bracelet defaults; a code not listed falls
            // to default, which shows the heart row.
            switch (PreferencesHelper.getInstance().getPlatformCode()) {
                case "2":
                case "4":
                case "5":
                case "41":
                case "51":
                case "52":
                case "907":
                case "937":
                case "1015":
                    llHR.setVisibility(View.GONE);//隐藏心率项
                    break;
                case "11":
                case "25":
                    llTemp.setVisibility(View.VISIBLE);
                    break;
                // Platform "825" hides the activate row that the bracelet defaults just made
                // visible.
                case "825":
                    llActivate.setVisibility(View.GONE);
                    llHR.setVisibility(View.VISIBLE);
                    break;
                // Platform "889" hides weather as well, which leaves sedentary, drink, disturb and
                // activate.
                case "889":
                    llHR.setVisibility(View.GONE);
                    llAlphaHR.setVisibility(View.GONE);
                    llWeather.setVisibility(View.GONE);
                    break;
                default:
                    llHR.setVisibility(View.VISIBLE);//显示心率项
                    break;
            }
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_ALPHA) {
            // The Alpha version uses its own heart row with the on/off switch instead of the row
            // that opens a time-setting screen.
            hideItem();
            //隐藏心率
            llWeather.setVisibility(View.VISIBLE);
            llSedentary.setVisibility(View.VISIBLE);
            llDisturb.setVisibility(View.VISIBLE);
            llAlphaHR.setVisibility(View.VISIBLE);
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WDB) {
            // Same rows as the bracelet defaults, with no per-platform overrides.
            hideItem();
            llWeather.setVisibility(View.VISIBLE);
            llSedentary.setVisibility(View.VISIBLE);
            llDrink.setVisibility(View.VISIBLE);
            llDisturb.setVisibility(View.VISIBLE);
            llActivate.setVisibility(View.VISIBLE);
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
            // The UET version adds the photograph row, which opens the camera and turns on device
            // shake.
            hideItem();
            llWeather.setVisibility(View.VISIBLE);
            llSedentary.setVisibility(View.VISIBLE);
            llHR.setVisibility(View.VISIBLE);
            llDisturb.setVisibility(View.VISIBLE);
            llActivate.setVisibility(View.VISIBLE);
            llPhotograph.setVisibility(View.VISIBLE);
        }else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
            // FitCloud reuses the heart row but relabels it with the healthy string.
            hideItem();
            llWeather.setVisibility(View.VISIBLE);
            llSedentary.setVisibility(View.VISIBLE);
            llHR.setVisibility(View.VISIBLE);
            tvSettingHeart.setText(UIUtils.getResources().getString(R.string.setting_healthy));
            // The disturb row appears only when the FitCloud service reports that it supports
            // disturb; otherwise it stays hidden from hideItem.
            if(FitCloudBluetoothService.getInstance().isSupportDisturb()){
                llDisturb.setVisibility(View.VISIBLE);
            }
            llActivate.setVisibility(View.VISIBLE);
            llDrink.setVisibility(View.VISIBLE);
            llPhotograph.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 隐藏主要item
     */
    private void hideItem() {
        // Hides only the main rows; the photograph, medicine, meeting and temperature rows are not
        // touched and keep whatever visibility they had before.
        llRemind.setVisibility(View.GONE);
        llWeather.setVisibility(View.GONE);
        llPreset.setVisibility(View.GONE);
        llSedentary.setVisibility(View.GONE);
        llHR.setVisibility(View.GONE);
        llAlphaHR.setVisibility(View.GONE);
        llDrink.setVisibility(View.GONE);
        llDisturb.setVisibility(View.GONE);
        llActivate.setVisibility(View.GONE);
        llWearing.setVisibility(View.GONE);
    }

    /**
     * Handles the toolbar back arrow by finishing the screen. The item is still passed to the
     * superclass, and this method reports whatever the superclass returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the presenter for this view; nothing else in this class reads it.
     */
    @Override
    public void setPresenter(AdvancedContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Routes a row tap by view id. For time-based rows it picks the target activity from the UI
     * version, so the same row opens a different screen per version. If no version matches,
     * nothing is launched.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_advanced_weather:
                startActivity(new Intent(this, WeatherSelectActivity.class));
                break;
            case R.id.ll_advanced_sedentary:
                // Sedentary is the only time-based row with a target for every UI version handled
                // in updateItem.
                timeSetType = TIME_TYPE_SENDENTARY;
                if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_BRACELET) {
                    startTimeSettingActivity(TimeSettingActivity.class,timeSetType);
                } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_ALPHA) {
                    startTimeSettingActivity(AlphaTimeSettingActivity.class,timeSetType);
                } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WDB) {
                    startTimeSettingActivity(WDBTimeSettingActivity.class,timeSetType);
                } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
                    startTimeSettingActivity(UETTimeSettingActivity.class,timeSetType);
                }else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
                    startTimeSettingActivity(FitCTimeSettingActivity.class,timeSetType);
                }
                break;
            case R.id.ll_advanced_heart:
                // The heart row opens a screen only for bracelet, UET and FitCloud; under other
                // versions the tap just records the type.
                timeSetType = TIME_TYPE_HEAR;
                if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_BRACELET) {
                    startTimeSettingActivity(TimeSettingActivity.class,timeSetType);
                } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
                    startTimeSettingActivity(UETTimeSettingActivity.class,timeSetType);
                }else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
                    startTimeSettingActivity(FitCTimeSettingActivity.class,timeSetType);
                }
                break;
            case R.id.ll_advanced_health:
                // The healthy row shares TIME_TYPE_HEAR with the heart row and opens a screen only
                // under FitCloud.
                timeSetType = TIME_TYPE_HEAR;
                if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
                    startTimeSettingActivity(FitCTimeSettingActivity.class,timeSetType);
                }
                break;
            case R.id.ll_advanced_drink:
                // Drink has targets for bracelet, WDB and FitCloud; Alpha and UET do not show this
                // row.
                timeSetType = TIME_TYPE_DRINK;
                if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_BRACELET) {
                    startTimeSettingActivity(TimeSettingActivity.class,timeSetType);
                } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WDB) {
                    startTimeSettingActivity(WDBTimeSettingActivity.class,timeSetType);
                }else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
                    startTimeSettingActivity(FitCTimeSettingActivity.class,timeSetType);
                }
                break;
            case R.id.ll_advanced_disturb:
                // Disturb has a target for all five UI versions handled here.
                timeSetType = TIME_TYPE_DISTURB;
                if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_BRACELET) {
                    startTimeSettingActivity(TimeSettingActivity.class,timeSetType);
                } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_ALPHA) {
                    startTimeSettingActivity(AlphaTimeSettingActivity.class,timeSetType);
                } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WDB) {
                    startTimeSettingActivity(WDBTimeSettingActivity.class,timeSetType);
                } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
                    startTimeSettingActivity(UETTimeSettingActivity.class,timeSetType);
                }else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
                    startTimeSettingActivity(FitCTimeSettingActivity.class,timeSetType);
                }
                break;
            case R.id.ll_advanced_medcine:  // 设置服药提醒
                timeSetType = TIME_TYPE_MEDCINE;
                break;
            case R.id.ll_advanced_temp:  // 体温
                // Temperature always opens TimeSettingActivity, whatever the UI version.
                timeSetType = TIME_TYPE_TEMP;
                startTimeSettingActivity(TimeSettingActivity.class, TIME_TYPE_TEMP);
                break;
            case R.id.ll_advanced_meeting:
                timeSetType = TIME_TYPE_METTING;
                break;
            case R.id.ll_advanced_activate:
                // FitCloud edits the gesture setting in its time-setting screen; every other
                // version opens the separate gesture screen.
                timeSetType = TIME_TYPE_GESTURE;
                if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) { // 手势唤醒
                    startTimeSettingActivity(FitCTimeSettingActivity.class,timeSetType);
                    Slog.d("仿苹果，抬手唤醒。。");
                }else {
                    startActivity(new Intent(this, GestureActivity.class));
                }
                break;
            case R.id.ll_advanced_remind:
                startActivity(new Intent(this, RemindModeActivity.class));
                break;
            case R.id.ll_advanced_photograph:
                // 通知指环控制摇一摇
                int type = PreferencesHelper.getInstance().getDeviceType();

                switch (type) {
                    case Constants.DEVICE_TYPE_FITCLOUD:    // 仿苹果
                        Slog.d("仿苹果 摇一摇拍照");
                         FitCloudBluetoothService.getInstance().setCameraStatus(true);
                        break;

                    case Constants.DEVICE_TYPE_UET:    // 智能指环
                        UETBleService.getInstance().sendCmd2DeviceShake(true);
                        break;
                }
                // The camera opens for every device type, including ones that received no shake
                // command.
                startActivity(new Intent(this, CameraActivity.class));
                break;
        }
    }

    /**
     * Builds an explicit intent to the given activity class that carries the type under
     * EXTRA_TIME_TYPE; for example, a drink tap under WDB starts WDBTimeSettingActivity with 2.
     */
    private void startTimeSettingActivity(Class<?> clazz ,int type){
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TIME_TYPE, type);
        intent.setClass(this,clazz);
        startActivity(intent);
    }

    /**
     * Called for the heart switch after initView has set it up. Under the Alpha UI version it
     * first sends the on/off state to the device and then stores it, so initView can restore it
     * next time.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.tb_advanced_heart_switch:
                // Under other UI versions the switch changes on screen, but nothing is sent or
                // saved.
                if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_ALPHA) {
                    AlphaBleService.getInstance().setHeartRateMonitor(b);
                    PreferencesHelper.getInstance().setAlphaHrIsOpen(b);
                }
                break;
        }
    }
}
