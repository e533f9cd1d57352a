package com.dradanor.igetgo.function.bleconnect;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradanor.igetgo.R;

/**
 * Result screen of a 2503 watch ("2503 设备进入蓝牙连接界面"): after the LE link it asks the user
 * to pair the watch's classic Bluetooth as well, and opens the Bluetooth settings for it.
 */
public class ConnectResultConnBTActivity extends ConnectResultActivity {

    @Override
    public void initView() {
        super.initView();
        if (!state) {
            return;
        }
        ((TextView) findViewById(R.id.tv_connect_result)).setText(R.string.connect_result_bt);
        Button btSettings = findViewById(R.id.bt_connect_result_bt);
        btSettings.setVisibility(View.VISIBLE);
        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });
    }
}
