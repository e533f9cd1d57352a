/*
 * Shows one switch for raising the wrist to light the screen, stores each change and pushes it to
 * the watch in use. On every change the watch type is read from preferences, and it picks which
 * Bluetooth service receives the command. The same argument list goes to each service.
 */
package com.dradanor.igetgo.function.gesture;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bean.BluetoothOperation;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBluetoothManager;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.UIUtils;
import com.valbelia.command.BLEBluetoothManager;

import static com.dradanor.igetgo.function.advanced.AdvancedSettingActivity.TIME_TYPE_GESTURE;

/**
 * 抬手亮屏: the switch is stored (PreferencesHelper.bleRaise) and sent to the watch as the
 * all-day wrist-raise setting.
 */
public class GestureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.gesture_title));
        initView();
    }

    @Override
    public void initView() {
        ToggleButton tbRaise = (ToggleButton) findViewById(R.id.tb_gesture_raise);
        // The stored state is set before the listener is attached, so opening the screen sends
        // nothing to the watch.
        tbRaise.setChecked(PreferencesHelper.getInstance().isBleRaise());
        tbRaise.setOnCheckedChangeListener((b, checked) -> {
            // The preference is stored first, so it changes even when the device type has no case
            // below and nothing is sent.
            PreferencesHelper.getInstance().setBleRaise(checked);
            // Any device type without a case here, such as DEVICE_TYPE_WATCH or DEVICE_TYPE_2503,
            // only updates the preference.
            switch (PreferencesHelper.getInstance().getDeviceType()) {
                case Constants.DEVICE_TYPE_FUNDO:
                    // The Fundo path packs the command through BLEBluetoothManager and queues it
                    // as an operation. The other cases call a method on their service or manager
                    // directly.
                    BLEBluetoothService.getInstance().bluetoothOperation(new BluetoothOperation(
                            BLEBluetoothManager.BLE_COMMAND_a2d_setTimeSet_pack(TIME_TYPE_GESTURE, checked, 0, 23, 0)));
                    break;
                case Constants.DEVICE_TYPE_ALPHA:
                    AlphaBleService.getInstance().setTimeSetting(TIME_TYPE_GESTURE, checked, 0, 23, 0);
                    break;
                case Constants.DEVICE_TYPE_UET:
                    UETBleService.getInstance().sendCmd2DeviceTimeSet(TIME_TYPE_GESTURE, checked, 0, 23, 0);
                    break;
                case Constants.DEVICE_TYPE_WDB:
                    WDBBluetoothManager.getInstance().COMMAND_a2d_setTimeSet_pack(TIME_TYPE_GESTURE, checked, 0, 23, 0);
                    break;
                case Constants.DEVICE_TYPE_FITCLOUD:
                    FitCloudBluetoothService.getInstance().setTimeSetting(TIME_TYPE_GESTURE, checked, 0, 23, 0);
                    break;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back closes the screen; the switch has already been saved and sent on each change.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
