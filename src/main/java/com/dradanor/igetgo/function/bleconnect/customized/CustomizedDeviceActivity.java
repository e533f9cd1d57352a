/*
 * Lets the user pick a device type to connect to, then hands the choice to ConnectActivity.
 * onCreate binds the grid and preferences helper, builds the toolbar and calls initView. initView
 * loads the list from DeviceTools and passes it through DevilUtil.removePairDevice. With exactly
 * one entry left it goes straight to startScan and closes; otherwise each grid click calls
 * startScan with that entry's protocol code. startScan prepares the service matching the code
 * before starting ConnectActivity with the code as an extra.
 */
package com.dradanor.igetgo.function.bleconnect.customized;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.dradanor.igetgo.Adapter.DeviceTypeAdapter;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bean.DeviceType;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTK2503BluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBleService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.bleconnect.ConnectActivity;
import com.dradanor.igetgo.utils.DevilUtil;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.recyclerview.OnItemClickListener;

import java.util.List;

public class CustomizedDeviceActivity extends BaseActivity {

    RecyclerView rvSelectDeviceList;
    /**
     * Set in initView and shared with MyDeviceItemListener, which indexes it by grid position, so
     * it must stay the same list given to the adapter for a position to match the tapped card.
     */
    private List<DeviceType> arrayList = null;
    private DeviceTypeAdapter deviceTypeAdapter = null;
    private PreferencesHelper preferencesHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_device);
        rvSelectDeviceList = (RecyclerView) findViewById(R.id.rv_select_device_list);
        preferencesHelper = PreferencesHelper.getInstance();
        initToolbar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        arrayList = DeviceTools.getDevice();
        // The size check below sees whatever this call leaves in the list.
        DevilUtil.removePairDevice(arrayList);
        // Any other size, zero included, falls through to the grid; zero just shows an empty grid.
        if (arrayList.size() == 1){
            startScan(arrayList.get(0).getProtocol());
            // Unlike the click path, finishing here leaves no selection screen behind, and the
            // return skips building the grid.
            finish();
            return;
        }
        rvSelectDeviceList.setLayoutManager(new GridLayoutManager(this, 2));
        deviceTypeAdapter = new DeviceTypeAdapter(this, arrayList);
        rvSelectDeviceList.setAdapter(deviceTypeAdapter);
        deviceTypeAdapter.addOnItemClickListener(new MyDeviceItemListener());
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        // The toolbar's own title is blanked so only the separate title TextView is visible.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.settings));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back icon set in initToolbar reports this id; super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The matching service is obtained before startActivity, so whatever getInstance sets up is in
     * place when ConnectActivity starts. Codes 1000 to 1002 share one service and set no UI
     * version. A code with no case still opens ConnectActivity,
     * with no service and no UI version.
     */
    private void startScan(int protocol) {
        Intent intent = new Intent(CustomizedDeviceActivity.this, ConnectActivity.class);
        // ConnectActivity gets the code under this key, so any reader of the extra must use the
        // same key.
        intent.putExtra("device_protocol", protocol);
        switch (protocol) {
            case 1000:
            case 1001:
            case 1002:
                DataProcessingService.getInstance();
                break;
            case 1003:
                BLEBluetoothService.getInstance();
                // Only code 1003 also initialises this Bluetooth manager with the context from
                // UIUtils.
                KCTBluetoothManager.getInstance().init(UIUtils.getContext());
                // The UI version is the protocol code as a float: 1003 becomes 1003.0f.
                Utils.setApplicationUIVersion(1003.0f);
                break;
            case 1004:
                AlphaBleService.getInstance();
                Utils.setApplicationUIVersion(1004.0f);
                break;
            case 1005:
                UETBleService.getInstance();
                Utils.setApplicationUIVersion(1005.0f);
                break;
            case 1006:
                WDBBleService.getInstance();
                Utils.setApplicationUIVersion(1006.0f);
                break;
            case 1007:
                MTK2503BluetoothService.getInstance();
                Utils.setApplicationUIVersion(1007.0f);
                break;
            case 1011:
                FitCloudBluetoothService.getInstance();
                Utils.setApplicationUIVersion(1011.0f);
                Slog.d("启动和唐服务");
                break;
        }
        startActivity(intent);
    }

    private class MyDeviceItemListener extends OnItemClickListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            // This activity is not finished here, so backing out of ConnectActivity returns to the
            // grid.
            int protocol = arrayList.get(position).getProtocol();
            startScan(protocol);
        }
    }
}
