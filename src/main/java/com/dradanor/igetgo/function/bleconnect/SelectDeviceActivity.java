/*
 * Shows a two-column grid of watch and bracelet models for one product series. When a model is
 * tapped, it prepares the matching Bluetooth service and opens ConnectActivity. The series arrives
 * as a string resource id in the "select_series" extra, and addDevice uses it to fill arrayList.
 * The adapter is built on that list, so it must be filled before initView creates
 * DeviceTypeAdapter. The click handler reads the tapped entry's protocol from the same arrayList,
 * so adapter positions and list indices must stay aligned.
 */
package com.dradanor.igetgo.function.bleconnect;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.recyclerview.OnItemClickListener;

import java.util.ArrayList;

public class SelectDeviceActivity extends BaseActivity {
    private static final String TAG = "SelectDeviceActivity";
    @BindView(R.id.rv_select_device_list)
    RecyclerView rvSelectDevice;
    /**
     * Filled only by addDevice, which replaces it with a new list; both the adapter and the click
     * handler read this one instance.
     */
    private ArrayList<DeviceType> arrayList = null;
    private DeviceTypeAdapter deviceTypeAdapter = null;
    private PreferencesHelper preferencesHelper = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        // Sets rvSelectDevice, which initView uses, so binding must come before initView below.
        ButterKnife.bind(this);
        preferencesHelper = PreferencesHelper.getInstance();
        initToolbar();
        initView();
    }

    @Override
    public void initView() {

        // A missing extra falls back to the GPS watch series, so launching without it shows those
        // six models.
        int intent_value = getIntent().getIntExtra("select_series", R.string.GPS_Watch);

        // Must run before the adapter is created, because DeviceTypeAdapter receives arrayList as
        // it stands at this point.
        addDevice(intent_value);

        // Two cells per row: for example, the nine square-series models fill five rows, and the
        // last row holds one cell.
        rvSelectDevice.setLayoutManager(new GridLayoutManager(this, 2));
        deviceTypeAdapter = new DeviceTypeAdapter(this, arrayList);
        rvSelectDevice.setAdapter(deviceTypeAdapter);
        deviceTypeAdapter.addOnItemClickListener(new MyDeviceItemListener());
    }

    /**
     * Maps the series id onto one of four fill methods. Any other id leaves arrayList empty, so
     * the grid shows nothing and no item can be tapped.
     */
    private void addDevice(int series) {
        arrayList = new ArrayList<>();

        switch (series) {
            case R.string.GPS_Watch:
                addGPSWatch();
                break;
            case R.string.smart_watch_round:
                addWatchRound();
                break;
            case R.string.smart_watch_square:
                addWatchSound();
                break;
            case R.string.Smart_Bracelet:
                addBracelet();
                break;
            default:
                break;
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        // Blanks the default title so only the custom title TextView shows text; that text is set
        // below to the settings string.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_main_title);
        toolbarTitle.setText(UIUtils.getString(R.string.settings));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar navigation icon reports as android.R.id.home. Finishing returns to the
        // previous screen, and the event is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each add becomes one grid cell, in this order; several models share the same trailing
     * number.
     */
    private void addGPSWatch() {
        arrayList.add(new DeviceType("SB1012H", R.mipmap.device_sb1012h,1006));
        arrayList.add(new DeviceType("SW1104H", R.mipmap.device_sw1104h,1003));
        arrayList.add(new DeviceType("SW1105H", R.mipmap.device_sw1105h,1004));
        arrayList.add(new DeviceType("SW1305H", R.mipmap.device_sw1305h,1000));
        arrayList.add(new DeviceType("SW1311H", R.mipmap.device_sw1311h,1003));
        arrayList.add(new DeviceType("SW1315H", R.mipmap.device_sw1315h, 1007));
    }

    private void addWatchRound() {
        arrayList.add(new DeviceType("SW1302H", R.mipmap.device_sw1302h,1000));
        arrayList.add(new DeviceType("SW1306H", R.mipmap.device_sw1306h,1000));
        arrayList.add(new DeviceType("SB1027H", R.mipmap.device_sb1027h,1003));
        arrayList.add(new DeviceType("SB1033H", R.mipmap.device_sb1033h,1003));
        arrayList.add(new DeviceType("SB1024H", R.mipmap.device_sb1024h,1003));
        arrayList.add(new DeviceType("SW1202H", R.mipmap.device_sw1202h,1002));
        arrayList.add(new DeviceType("SW1102H", R.mipmap.device_sw1102h,1001));
        arrayList.add(new DeviceType("SW1204H", R.mipmap.device_sw1204h,1002));
    }

    private void addWatchSound() {
        arrayList.add(new DeviceType("SW1603H", R.mipmap.device_sw1603h,1001));
        arrayList.add(new DeviceType("SB1035H", R.mipmap.device_sb1035h,1003));
        arrayList.add(new DeviceType("SB1034H", R.mipmap.device_sb1034h,1003));
        arrayList.add(new DeviceType("SB1032H", R.mipmap.device_sb1032h,1003));
        arrayList.add(new DeviceType("SB1031H", R.mipmap.device_sb1031h,1003));
        arrayList.add(new DeviceType("SB1030H", R.mipmap.device_sb1030h,1003));
        arrayList.add(new DeviceType("SB1029H", R.mipmap.device_sb1029h,1003));
        arrayList.add(new DeviceType("SW1402", R.mipmap.device_sw1402,1001));
        arrayList.add(new DeviceType("SW1605DH", R.mipmap.device_sw1605dh,1001));
    }

    private void addBracelet() {
        arrayList.add(new DeviceType("SB1018H", R.mipmap.device_sb1018h, 1003));
        arrayList.add(new DeviceType("SB1017H", R.mipmap.device_sb1017h, 1003));
        arrayList.add(new DeviceType("SB1016H", R.mipmap.device_sb1016h, 1003));
        arrayList.add(new DeviceType("SB1014H", R.mipmap.device_sb1014h, 1003));

        arrayList.add(new DeviceType("SB1003H", R.mipmap.device_sb1003h, 1003));
        arrayList.add(new DeviceType("SB1002H", R.mipmap.device_sb1002h, 1003));
        arrayList.add(new DeviceType("SB1001H", R.mipmap.device_sb1001h, 1003));
        arrayList.add(new DeviceType("SB1019H", R.mipmap.device_sb1019h, 1005));
        arrayList.add(new DeviceType("SB1020H OLD", R.mipmap.device_sb1020h_old, 1003));
        arrayList.add(new DeviceType("SB1021H", R.mipmap.device_sb1021h, 1005));

    }

    /**
     * Handles taps on grid cells, looking each one up by its position in arrayList.
     */
    private class MyDeviceItemListener extends OnItemClickListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
            int protocol = arrayList.get(position).getProtocol();

            Intent intent = new Intent(SelectDeviceActivity.this, ConnectActivity.class);
            // The intent is started after the switch no matter which branch ran, including none.
            intent.putExtra("device_protocol", protocol);

            Slog.d("当前 设备类型 " + protocol);

            // Each branch calls getInstance only for its effect of obtaining that service, and
            // discards the result. A value that matches no case starts no service but still opens
            // ConnectActivity; a value of 1005, for instance, reaches only the UETBleService
            // branch.
            switch (protocol){
                case 1000:
                case 1001:
                case 1002:
                    DataProcessingService.getInstance();
                    // For 1000–1002, and again for 1007, the hand-disconnect preference is cleared
                    // before moving on to connect.
                    PreferencesHelper.getInstance().setHandDisconnect(false);
                    break;
                case 1003:
                    BLEBluetoothService.getInstance();
                    // Protocol 1003 additionally initialises KCTBluetoothManager with the context
                    // returned by UIUtils.getContext.
                    KCTBluetoothManager.getInstance().init(UIUtils.getContext());
                    break;
                case 1004:
                    AlphaBleService.getInstance();
                    break;
                case 1005:
                    UETBleService.getInstance();
                    break;
                case 1006:
                    WDBBleService.getInstance();
                    break;

                case 1007:
                    MTK2503BluetoothService.getInstance();
                    PreferencesHelper.getInstance().setHandDisconnect(false);
                    break;
                case 1011:
                    FitCloudBluetoothService.getInstance();
                    Log.d(TAG, "onItemClick:  init fitcloud  service ");
                    break;
            }

            startActivity(intent);
        }
    }
}
