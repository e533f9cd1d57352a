/*
 * Shows the MTK watch that the wearable manager holds and, once the user confirms, disconnects it
 * and closes the screen. initView sets up the device line and the button. onCreate calls it only
 * after the layout and toolbar exist, because initView looks its views up in that layout.
 */
package com.dradanor.igetgo.function.disconnect;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.UIUtils;
import com.mediatek.wearable.WearableManager;

/**
 * 断开 MTK 手表：显示已连接的手表，确认后断开。结果总是 RESULT_CANCELED；断开时带回一个 Intent，
 * SettingsFragment 据此刷新设备信息。
 */
public class WatchDisconnectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_disconnect);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.setting_disconnect));
        initView();
    }

    @Override
    public void initView() {
        // With no remote device the text is the stored name alone; otherwise the address follows
        // on a second line.
        BluetoothDevice device = WearableManager.getInstance().getRemoteDevice();
        String name = PreferencesHelper.getInstance().getDeviceNameMTK();
        ((TextView) findViewById(R.id.tv_disconnect_device)).setText(device == null ? name : name + "\n" + device.getAddress());
        findViewById(R.id.bt_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is stored before the availability check, so it is set even when no
                // disconnect call is made.
                PreferencesHelper.getInstance().setHandDisconnect(true);
                if (WearableManager.getInstance().isAvailable()) {
                    WearableManager.getInstance().disconnect();
                }
                // An empty Intent is passed so that the caller gets non-null data along with the
                // result code.
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes the screen without touching the connection or setting a
        // result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
