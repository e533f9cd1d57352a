/*
 * Lists nearby wearables for one device protocol chosen by the caller, and connects to the one the
 * user taps. initData turns the "device_protocol" extra into a device type, an advertised service
 * UUID and a choice between the MTK WearableManager scan and the platform LE scan. onResume checks
 * Bluetooth, location and permissions before a scan starts. Scan results come in through
 * mLeScanCallback, which filters them with parseFromAdvertisementData, or through
 * WearableListener.onDeviceScan, and land in one shared adapter. A tap hands the device to
 * FitCloudBluetoothService, WearableManager or EventBus. Connect outcomes return through
 * IBleConnectListener and reach success() or fail() through the handler after a one-second delay.
 */
package com.dradanor.igetgo.function.bleconnect;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.dradanor.igetgo.Adapter.BluetoothDeviceDecoration;
import com.dradanor.igetgo.Adapter.DeviceConnectAdapter;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTK2503BluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBleService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.apphelp.HelpActivity;
import com.dradanor.igetgo.function.bleconnect.old.BleConnectContract;
import com.dradanor.igetgo.function.firmware.FirmwareUpdateActivity;
import com.dradanor.igetgo.inteface.CallbackBleConnect;
import com.dradanor.igetgo.inteface.IBleConnectListener;
import com.dradanor.igetgo.inteface.PermissionListener;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DevilUtil;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.ToolsLocation;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.recyclerview.OnItemClickListener;
import com.dradanor.igetgo.view.spotsdialog.SpotsDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen that scans for one protocol's devices and starts the connection; it registers its connect
 * and wearable listeners in onCreate and removes them in onDestroy.
 */
public class ConnectActivity extends BaseActivity {
    private static final String TAG = "ConnectActivity";
    /**
     * Compared with the manufacturer value that Utils.parseData reads from a scan record; it only
     * decides a match when currentUUID is null, as for protocol 1011.
     */
    public static final short FITCLOULD_TYPE = 0x5448;
    @BindView(R.id.rv_ble_connect_list)
    RecyclerView rvDevice;
    @BindView(R.id.img_toolbar_connect_scan)
    ImageView imgToolbarScan;
    @BindView(R.id.img_toolbar_connect_help)
    ImageView imgToolbarHelp;
    @BindView(R.id.tv_toolbar_connect_reload)
    TextView tvToolbarReload;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private SpotsDialog landingLoadDialog = null;
    /**
     * Only declared here; none of the methods in this class read or assign it.
     */
    private BleConnectContract.Presenter presenter;
    private int protocol;
    /**
     * Requested on API 23 and above; onDenied checks element 0 of this array to decide whether to
     * close the screen.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Requested only on API 31 and above, in addition to the location permission.
     */
    private static String[] PERMISSIONS_STORAGE12 = {Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT};

    /**
     * Each constant is a 16-bit service id set into the Bluetooth base UUID, the same shape
     * parseFromAdvertisementData builds, so UUID.equals can compare them with advertised ids.
     */
    private final UUID ALPHA_BLE_YDS_UUID = UUID.fromString("0000BBA0-0000-1000-8000-00805f9b34fb");
    private final UUID FUNDO_BLE_YDS_UUID = UUID.fromString("0000FEA0-0000-1000-8000-00805f9b34fb");
    private final UUID UET_BLE_YDS_UUID = UUID.fromString("00005554-0000-1000-8000-00805f9b34fb");
    private final UUID WDB_BLE_YDS_UUID = UUID.fromString("0000CCDB-0000-1000-8000-00805f9b34fb");
    private final UUID BLE_YDS_UUID_2503 = UUID.fromString("00002503-0000-1000-8000-00805f9b34fb");

    public static final int REQUEST_ENABLE_BT = 2;
    /**
     * Both adapters are filled in onResume; scanning uses only mBluetoothAdapter, and mBtAdapter
     * is only checked for null.
     */
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothAdapter mBluetoothAdapter ;
    /**
     * Devices already seen in the current LE scan, keyed by address; it is cleared when a scan
     * starts and used to drop repeats.
     */
    private List<BluetoothDevice> deviceList;
    /**
     * List handed to the adapter; a new scan clears it and refills it with bonded and connected
     * devices before any scan results arrive.
     */
    private ArrayList<BluetoothDeviceInfo> arrayList = null;
    private DeviceConnectAdapter connectAdapter = null;
    private PreferencesHelper preferencesHelper = null;
    /**
     * Milliseconds before the stopScan runnable ends a scan, so each scan lasts at most 30 seconds
     * unless it is stopped or restarted sooner.
     */
    private int stopScanTime = 30 * 1000;
    /**
     * Message codes for the handler below; CALLBACK_FAIL and CALLBACK_SUCCESS are posted with a
     * delay, so a newer callback can replace an older one.
     */
    private final int WHAT_STOP_SCAN = 0;
    private final int WHAT_DEVICE_CONNECT = 1;
    private final int WHAT_DEVICE_DISCONNECT = 2;
    // 回调处理
    private final int CALLBACK_FAIL = 3;
    private final int CALLBACK_SUCCESS = 4;
    private final int CANT_FIND_DIALOG = 5;
    private final int SHOW_DIALOG =6;

    // 扫描到 BLE device 类型
    private int deviceType;
    /**
     * Stays null for MTK protocols and for 1011; a null value can never equal a parsed UUID, so
     * those scans rely on the manufacturer check or on the MTK scanner.
     */
    private UUID currentUUID = null;
    // 表示是否使用 MTK 二次开发的蓝牙协议
    private boolean isMTKDevice = false;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread; it serializes UI changes coming from scan timers and from connection callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by stopScan at the 30-second timeout; it swaps the scanning animation for
                // the reload text, as a tap on the scan icon does.
                case WHAT_STOP_SCAN:
                    tvToolbarReload.setVisibility(View.VISIBLE);
                    imgToolbarScan.setVisibility(View.GONE);
                    scanLeDevice(false);
                    break;

                // Connect and disconnect only close the loading dialog here; success() and fail()
                // send these just before they open the result screen.
                case WHAT_DEVICE_CONNECT:
                    if (landingLoadDialog != null && landingLoadDialog.isShowing()) {
                        landingLoadDialog.dismiss();
                    }
                    break;

                case WHAT_DEVICE_DISCONNECT:
                    if (landingLoadDialog != null && landingLoadDialog.isShowing()) {
                        landingLoadDialog.dismiss();
                    }
                    break;
                case CALLBACK_FAIL:
                    fail();
                    break;
                case CALLBACK_SUCCESS:
                    success();
                    break;
                // Checked again when the message fires, so if any device was added in the 10
                // seconds since it was posted, no dialog appears; the positive button opens the
                // system Bluetooth settings.
                case CANT_FIND_DIALOG:
                    if (connectAdapter.getData().size() <= 0) {
                        new AlertDialog.Builder(ConnectActivity.this)
                                .setTitle(R.string.cant_find_title)
                                .setMessage(R.string.cant_find_msg)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create().show();
                    }
                    break;
                // Posted by the item click listener after it has created landingLoadDialog; the
                // dialog is not shown once the activity is finishing or destroyed.
                case SHOW_DIALOG:
                    //判断是否显示对话框
                    if ((landingLoadDialog.isShowing() && ConnectActivity.this == null) || isDestroyed() || isFinishing()) {
                        break;
                    }
                    landingLoadDialog.show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posted with a delay by scanLeDevice(true) and removed on every start or stop, so only the
     * latest scan's timeout is pending.
     */
    private Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(WHAT_STOP_SCAN);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initToolbar and initView touch the bound views, and
        // initData must run before any scan because scanLeDevice reads protocol and deviceType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_connect);
        ButterKnife.bind(this);
        initToolbar();
        initData();
        initView();
        CallbackBleConnect.getInstance().registerConnectListener(iBleConnectListener);
        Slog.d("CallbackBleConnect     "+CallbackBleConnect.getInstance());
        WearableManager.getInstance().registerWearableListener(mWearableListener);
    }
    @Override
    public void initView() {
        preferencesHelper = PreferencesHelper.getInstance();
        // 扫描动画开始播放
        ((AnimationDrawable) imgToolbarScan.getDrawable()).start();
        // 显示 Help icon
        imgToolbarHelp.setVisibility(View.VISIBLE);
        imgToolbarHelp.setImageResource(R.mipmap.bleconnect_scan_help);
        imgToolbarHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConnectActivity.this, HelpActivity.class));
            }
        });

        rvDevice.setLayoutManager(new LinearLayoutManager(this));
        arrayList = new ArrayList<>();
        connectAdapter = new DeviceConnectAdapter(this, arrayList);
        rvDevice.setAdapter(connectAdapter);
        rvDevice.addItemDecoration(new BluetoothDeviceDecoration(1, 2, Color.parseColor("#666666"), 1));
        connectAdapter.addOnItemClickListener(new MyDeviceItemListener());

        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        // Pull to refresh restarts the scan; the spinner is hidden after a fixed 2 seconds whether
        // or not anything was found.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                scanLeDevice(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);// 2秒
            }
        });

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_connect);
        toolbar.setTitle("");
        TextView title = (TextView) findViewById(R.id.tv_toolbar_connect_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        title.setText(UIUtils.getString(R.string.connect_current_device));

    }

    /**
     * Maps the protocol extra, default 1000 when absent, to deviceType, currentUUID and
     * isMTKDevice. For example 1004 gives deviceType 2 and ALPHA_BLE_YDS_UUID, and scanning uses
     * the platform LE scan. A protocol outside the listed cases keeps deviceType 0, a null UUID
     * and the LE scan.
     */
    private void initData() {
        preferencesHelper = PreferencesHelper.getInstance();
        deviceList = new ArrayList<>();
        protocol = getIntent().getIntExtra("device_protocol", 1000);
        switch (protocol) {
            case 1000:
            case 1001:
            case 1002:
                // 如果是 MTK 二次开发设备 设置 IS_MTK_WORKING_MODE
                if (WearableManager.getInstance().getWorkingMode() != 0) {
                    WearableManager.getInstance().switchMode();
                }
                isMTKDevice = true;
                deviceType = 0;
                break;
            case 1003:
                currentUUID = FUNDO_BLE_YDS_UUID;
                deviceType = 1;
                break;
            case 1004:
                currentUUID = ALPHA_BLE_YDS_UUID;
                deviceType = 2;
                break;
            case 1005:
                currentUUID = UET_BLE_YDS_UUID;
                deviceType = 3;
                break;
            case 1006:
                currentUUID = WDB_BLE_YDS_UUID;
                deviceType = 4;
                break;
            case 1007:
                // 如果是 2503 设备，切换工作模式
                currentUUID = BLE_YDS_UUID_2503;
                deviceType = 5;
                if (WearableManager.getInstance().getWorkingMode() == 0) {
                    WearableManager.getInstance().switchMode();
                }
                break;
            case 1011:
                // Protocol 1011 matches through the manufacturer value instead of a service UUID,
                // so currentUUID stays null.
                isMTKDevice = false;
                currentUUID = null;
                deviceType = 8;
                break;
        }

    }

    /**
     * Tapping the animated icon stops the scan and shows the reload text; tapping the reload text
     * starts a new scan. onResume also calls this with the reload view to start a scan.
     */
    @OnClick({R.id.img_toolbar_connect_scan, R.id.tv_toolbar_connect_reload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_connect_scan:
                tvToolbarReload.setVisibility(View.VISIBLE);
                imgToolbarScan.setVisibility(View.GONE);
                scanLeDevice(false);
                break;
            case R.id.tv_toolbar_connect_reload:
                tvToolbarReload.setVisibility(View.GONE);
                imgToolbarScan.setVisibility(View.VISIBLE);
                imgToolbarScan.setVisibility(View.VISIBLE);
                scanLeDevice(true);
                Log.e(TAG, "onGranted: 控件搜索");
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        // Runs again after the enable-Bluetooth request and after the user returns from location
        // settings, so the scan starts on whichever pass finds Bluetooth and location both on.
        super.onResume();
        if (Build.VERSION.SDK_INT >= 19 && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // When Bluetooth is off it only asks to enable it, or does nothing on API 31 and above
        // without BLUETOOTH_CONNECT; no scan starts on that pass.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if(!ToolsLocation.isLocationEnabled(this)){
                //定位未开启,提示弹窗
                showLocationPrompt();
            } else {
                // mBluetoothAdapter must be set before onViewClicked runs, because scanLeDevice
                // skips the LE scan while it is null.
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter == null) {
                    finish();
                    return;
                }
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBtAdapter == null) {// Device does not support Bluetooth
                    finish();
                    return;
                }
                // 如果打开了蓝牙，需要检测位置权限
                mayRequestLocation();
                onViewClicked(tvToolbarReload);
            }
        }

    }
    /**
     * 定位未开启，提示打开定位
     */
    private void showLocationPrompt() {
        // Not cancelable, so the user can only leave it through the button that opens the location
        // settings.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.enable_start_prompt_title);
        builder.setMessage(R.string.enable_start_prompt_content);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    // android 6.0 权限问题 定位权限
    private void mayRequestLocation() {
        // Both requests share permissionListener; on API 31 and above two requests are made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            requestRuntimePermission(PERMISSIONS_STORAGE, permissionListener);
        }
        if (Build.VERSION.SDK_INT >= 31){
            requestRuntimePermission(PERMISSIONS_STORAGE12, permissionListener);
        }
    }

    /**
     * Shared by both permission requests in mayRequestLocation.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onGranted() {
            //获取权限成功，当前已经获取到需要的权限
            // 开始扫描
            scanLeDevice(false);
            // The short delay lets the stop finish before the restart.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanLeDevice(true);
                }
            },500);
            Log.e(TAG, "onGranted: 授权成功搜索");
        }

        @Override
        public void onDenied(List<String> deniedPermission) {
            // Only a denied location permission closes the screen; a denial of the Bluetooth scan
            // or connect permissions alone leaves it open.
            if (deniedPermission.contains(PERMISSIONS_STORAGE[0])) {
                //用户拒绝了， 无法获取到该权限

                finish();
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Declining the enable-Bluetooth prompt closes the screen; on acceptance onResume runs
        // again and continues.
        if (requestCode == REQUEST_ENABLE_BT && resultCode != Activity.RESULT_OK) {
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        // Drops a pending empty-list dialog and stops the scan before the listeners are removed,
        // so no callback reaches this activity after it is gone.
        if(handler!=null){
            handler.removeMessages(CANT_FIND_DIALOG);
        }
        scanLeDevice(false);
        CallbackBleConnect.getInstance().unregisterConnectListener(iBleConnectListener);
        WearableManager.getInstance().unregisterWearableListener(mWearableListener);
        super.onDestroy();
    }
    /**
     * Runs on a thread chosen by the platform; the lock on the callback object keeps two results
     * from being filtered at the same time.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            synchronized (this) {
                filterBleDevice(device, rssi, scanRecord);
            }
        }
    };

    /**
     * With true, resets both lists, shows bonded and connected devices, arms the 30-second stop
     * and the 10-second empty-list check, then starts the MTK or platform scan. With false,
     * cancels the stop timer and stops whichever scan applies.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            deviceList.clear();
            arrayList.clear();
            // Same mapping as initData's deviceType for non-MTK protocols; MTK protocols keep 0.
            int type = 0;
            switch (protocol) {
                case 1003:
                    type = 1;
                    break;
                case 1004:
                    type = 2;
                    break;
                case 1005:
                    type = 3;
                    break;
                case 1006:
                    type = 4;
                    break;
                case 1007:
                    type = 5;
                    break;
                case 1011:
                    type = 8;
                    break;
                default:
                    break;
            }

            Log.d(TAG, "搜索蓝牙界面");
            // Protocol 1007 shows only devices found by scanning; other protocols first list
            // bonded and currently connected devices, each with a fixed signal value of 1 and a
            // one-byte record.
            if (protocol != 1007){
                // 添加已配对的蓝牙设备
                Set<BluetoothDevice> bondDevice = DevilUtil.getBondDevice();
                Slog.d("开始获取配对设备" + bondDevice.size());
                bondDevice.addAll(DevilUtil.getConnectionDevice()); // 要连接且已连接状态的
                Iterator<BluetoothDevice> iterator = bondDevice.iterator();

                while (iterator.hasNext()) {
                    BluetoothDevice bluetoothDevice = iterator.next();
                    BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo(type, bluetoothDevice, 1, new byte[]{99});
                    arrayList.add(bluetoothDeviceInfo);
                    Slog.d("显示配对设备  " + bluetoothDevice.toString());
                }
            }

            connectAdapter.setNewData(arrayList);
            connectAdapter.notifyDataSetChanged();
            // Removing first means a restart pushes the timeout back to a full 30 seconds from now
            // instead of stacking two timeouts.
            handler.removeCallbacks(stopScan);
            handler.postDelayed(stopScan, stopScanTime);
            handler.removeMessages(CANT_FIND_DIALOG);
                Message message = new Message();
                message.what = CANT_FIND_DIALOG;
                // 若搜索结果为空，定时器延迟 10s 查询，防止前一条 handler 没有及时取消
                if (connectAdapter != null && connectAdapter.getData().size() <= 0) {
                    handler.sendMessageDelayed(message, 10000);
                }

            if (isMTKDevice) {
                WearableManager.getInstance().scanDevice(true);
            } else {
                if (mBluetoothAdapter != null){
                    // Without BLUETOOTH_CONNECT on API 31 and above it returns here; the list
                    // reset and both timers above have already been applied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }

            }
        } else {
            handler.removeCallbacks(stopScan);
            if (isMTKDevice) {
                WearableManager.getInstance().scanDevice(false);
            } else {
                if(mBluetoothAdapter==null){
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * Called from the LE scan thread and from runOnUiThread; synchronized so the two callers do
     * not add to the adapter at the same time.
     */
    private synchronized void showAddDevice(BluetoothDeviceInfo bluetoothDeviceInfo) {
        connectAdapter.add(bluetoothDeviceInfo);
    }

    /**
     * Order of checks: permission, non-empty name, first time seen in this scan, pending firmware
     * update, then UUID or manufacturer match. Only the last step decides whether the device is
     * shown.
     */
    private void filterBleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // 用于避免设备名称为 null
        if (UtilTools.isNullOrEmpty(device.getName())) {
            return;
        }
        boolean flag = false;
        // Only LE scan results are in deviceList, so a bonded entry listed at scan start is not
        // treated as a repeat here.
        for (BluetoothDevice bluetoothDevice : deviceList) {
            if(bluetoothDevice.getAddress().equals(device.getAddress())){
                flag = true;
                break;
            }
        }
        if (flag)
            return;
        // A device whose address is stored for an unfinished firmware update, or any device while
        // the update flag is set, sends the user to FirmwareUpdateActivity in a fresh task instead
        // of listing it.
        if (preferencesHelper.getUDFDeviceAddress().equals(device.getAddress()) || PreferencesHelper.getInstance().isDFUState()) {
            Log.d(TAG, "addDevice: 发现未升级完成的设备");
            Intent update = new Intent(UIUtils.getContext(), FirmwareUpdateActivity.class);
            update.putExtra("IsUnfinished", true);
            update.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(update);
            return;
        }
        // Recorded before the match test, so a device that does not match is skipped for the rest
        // of this scan rather than parsed again.
        deviceList.add(device);
        // FITCLOUD 设备可以直接使用，所以不用判断 UUID ，其他的通过 UUID 判断
        List<UUID> advertisedUuids = parseFromAdvertisementData(scanRecord);
        Log.d(TAG, "addBleDevice:BLE device = " + device.getAddress());
        Log.d(TAG, "addBleDevice:BLE device = " + device.getName());
        boolean matches = false;
        // For example, with protocol 1003 an advertised 16-bit id of 0xFEA0 parses to the same
        // UUID as FUNDO_BLE_YDS_UUID and the device is shown with deviceType 1.
        for (UUID uuid : advertisedUuids) {
            Slog.d("\n devicename:     " + device.getName() + "\n address:       " + device.getAddress() + "\n UUID   " + uuid.toString());
            if (uuid.equals(currentUUID)) {
                matches = true;
                break;
            }
        }
        // 如果使用特定协议且搜索到特定 UUID 则加入显示，或者
        // 如果不使用特定协议且是 FITCLOUD 设备则加入显示
        if (matches) {
            showAddDevice(new BluetoothDeviceInfo(deviceType, device, rssi, scanRecord));
        } else {
            // Reached only on a UUID mismatch; a null currentUUID can never match above, so
            // protocol 1011 devices are shown through this manufacturer check alone.
            if (currentUUID == null && Utils.parseData(scanRecord).getManufacturer() == FITCLOULD_TYPE) {
                showAddDevice(new BluetoothDeviceInfo(deviceType, device, rssi, scanRecord));
            }
        }

    }

    /**
     * Walks the advertising record as a chain of structures, each a length byte followed by a type
     * byte and length minus one data bytes. It collects 16-bit ids, 128-bit ids and a 16-bit id
     * from 9-byte manufacturer data. A record with no such structures gives an empty list.
     */
    public static List<UUID> parseFromAdvertisementData(byte[] advertisementData) {
        List<UUID> uuidsResult = new ArrayList<>();
        // Little endian because the multi-byte fields in advertising data are sent least
        // significant byte first.
        ByteBuffer buffer = ByteBuffer.wrap(advertisementData).order(ByteOrder.LITTLE_ENDIAN);
        byte length;
        byte type;
        // Puts a 16-bit id into the Bluetooth base UUID; %08x pads it to eight hex digits.
        String format = "%08x-0000-1000-8000-00805f9b34fb";

        while (buffer.remaining() > 0) {
            length = buffer.get();
            // A zero length, such as trailing zero padding, ends parsing. A length byte above 127
            // reads as negative and also ends it, as does a length longer than the bytes left.
            if (length <= 0 || buffer.remaining() < length) {
                break;
            }
            type = buffer.get();
            // Start of the next structure: the position after the type byte plus the length-1 data
            // bytes.
            int end = buffer.position() + length - 1;
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    // Example: bytes 03 03 A0 FE give length 3 and type 3, getShort reads 0xFEA0
                    // and the result is 0000fea0-0000-1000-8000-00805f9b34fb; length then drops to
                    // 1 and the loop ends.
                    while (length >= 3) {
                        uuidsResult.add(UUID.fromString(String.format(
                                format, buffer.getShort())));
                        length -= 2;
                    }
                    break;
                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    // 128-bit ids are stored least significant half first, so lsb is read before
                    // msb; each full 16 bytes gives one UUID.
                    while (length >= 17) {
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuidsResult.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case (byte) 0xFF: // Manufacturer data
                    // Only a manufacturer structure of exactly 9 bytes (type plus 8 data bytes)
                    // counts, and only its first two data bytes are read as a 16-bit id.
                    if (length == 9 /* Length */) {
                        uuidsResult.add(UUID.fromString(String.format(format, buffer.getShort())));
                    }
                    break;
                default:
                    break;
            }
            // Jumping to end skips any data bytes the branch did not read, including odd leftover
            // bytes and types that are not handled.
            buffer.position(end);
        }

        return uuidsResult;
    }

    /**
     * Shows the loading dialog, stops scanning, then picks the connection path from the tapped
     * item's device type.
     */
    class MyDeviceItemListener extends OnItemClickListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            if (landingLoadDialog == null) {
                landingLoadDialog = new SpotsDialog(ConnectActivity.this);
                landingLoadDialog.setCustomTitle(UIUtils.getString(R.string.connect_connecting));
            }
            // Shown through the handler so that the destroyed or finishing check in SHOW_DIALOG
            // runs first.
            handler.sendEmptyMessage(SHOW_DIALOG);
            scanLeDevice(false);

            if (connectAdapter.getItem(position).getDeviceType() == 8) {
                Log.d(TAG, "onItemClick:  connection fitcloud  device ");

                // Height and weight are the part before the first hyphen of the stored strings,
                // trimmed; for example "170 - x" gives 170. A string whose first part is not a
                // number makes Integer.valueOf throw.
                int userAge = PreferencesHelper.getInstance().getAge();
                int userHeight = Integer.valueOf(PreferencesHelper.getInstance().getHeightStr().split("-")[0].trim());
                int useWeight = Integer.valueOf(PreferencesHelper.getInstance().getWeightStr().split("-")[0].trim());
                // If the FitCloud service has no instance the tap only shows the dialog and stops
                // the scan.
                if (FitCloudBluetoothService.getInstance() != null) {
                    FitCloudBluetoothService.getInstance().bindBle(connectAdapter.getItem(position).getDevice(), "1", false, true, userAge, userHeight, useWeight, true);
                }
            } else if (connectAdapter.getItem(position).getDeviceType() == 0 || connectAdapter.getItem(position).getDeviceType() == 5) {
                BluetoothDevice remoteDevice = connectAdapter.getItem(position).getDevice();
                if (remoteDevice == null) {
                    return;
                }
                try {
                    WearableManager.getInstance().setRemoteDevice(remoteDevice);
                    WearableManager.getInstance().connect();
                } catch (Exception e) {
                    Toast.makeText(UIUtils.getContext(), R.string.connect_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Other types post the tapped BluetoothDeviceInfo on EventBus, so the connection
                // is made by whichever subscriber receives it.
                EventBus.getDefault().post(connectAdapter.getItem(position));
            }

        }
    }

    /**
     * Callbacks from WearableManager, the MTK connection layer: it records device changes,
     * reconnects on one status change, and adds MTK scan results to the list.
     */
    private WearableListener mWearableListener = new WearableListener() {
        @Override
        public void onDeviceChange(BluetoothDevice device) {
            Log.d(TAG, "WearableListener onDeviceChange: ");
            // Kept for the reconnect in onConnectChange.
            Wearadevice = device;
        }

        @Override
        public void onConnectChange(int oldStatus, int newStatus) {
            Log.d(TAG, "WearableListener onConnectChange: oldState " + oldStatus + "    newState " + newStatus);
            // Only a change from status 2 to 5 with a device already known triggers the reconnect,
            // which waits 500 ms before setRemoteDevice and connect.
            if (Wearadevice != null && oldStatus == 2 && newStatus == 5) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WearableManager.getInstance().setRemoteDevice(Wearadevice);
                            WearableManager.getInstance().connect();
                        }catch (Exception e){
                            Toast.makeText(UIUtils.getContext(), R.string.connect_error, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, 500L);
            }
        }

        @Override
        public void onDeviceScan(final BluetoothDevice device){
            // Moved to the UI thread before adding; MTK results carry signal 0 and no scan record.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo(deviceType, device, 0, null);
                    Log.d(TAG, "WearableListener addBleDevice: MTK device = " + device.getAddress());
                    showAddDevice(bluetoothDeviceInfo);
                }
            });

        }

        @Override
        public void onModeSwitch(int newMode) {
            Log.d(TAG, "WearableListener onModeSwitch newMode = " + newMode);
        }
    };


    /**
     * Set only by onDeviceChange and read only by the reconnect in onConnectChange.
     */
    BluetoothDevice Wearadevice = null;

    /**
     * Registered in onCreate with CallbackBleConnect and removed in onDestroy; it reports
     * connection outcomes for every path an item tap can take.
     */
    private IBleConnectListener iBleConnectListener = new IBleConnectListener() {
        @Override
        public void deviceConnecthing(boolean isHand) {
            Log.d(TAG, "deviceConnecthing: isHand  " + isHand);

        }

        @Override
        public void connectSuccess() {
            Log.d(TAG, "connectSuccess: 回调连接成功");
            // Both pending outcomes are removed before this one is posted 1 second later, so only
            // the last callback in any one-second window acts. Example: fail at 0 ms then success
            // at 500 ms leads only to success() at 1500 ms.
            handler.removeMessages(CALLBACK_FAIL);
            handler.removeMessages(CALLBACK_SUCCESS);
            Message message = new Message();
            message.what = CALLBACK_SUCCESS;
            handler.sendMessageDelayed(message, 1000);
        }

        @Override
        public void connectFail() {
            Log.d(TAG, "connectFail: 回调连接失败 ");
            handler.removeMessages(CALLBACK_FAIL);
            handler.removeMessages(CALLBACK_SUCCESS);
            Message message = new Message();
            message.what = CALLBACK_FAIL;
            handler.sendMessageDelayed(message, 1000);
        }
    };

    /**
     * Saves the protocol and its device type, stops the services of the other device families
     * named in each case, closes the dialog and opens the result screen with state true. It also
     * finishes this screen. A protocol outside the cases saves only the version value.
     */
    public void success() {
        preferencesHelper.setApplicationUiVersion(protocol);
        switch (protocol) {
            case 1011:
                preferencesHelper.setDeviceType(Constants.DEVICE_TYPE_FITCLOUD);
                BLEBluetoothService.stopBleService();
                DataProcessingService.stopDataService();
                AlphaBleService.stopAlphaBleService();
                UETBleService.stopUETService();
                WDBBleService.stopWDBBleService();
                MTK2503BluetoothService.stopBleService();
                break;
            case 1000:
            case 1001:
            case 1002:
                preferencesHelper.setDeviceType(Constants.DEVICE_TYPE_WATCH);
                BLEBluetoothService.stopBleService();
                UETBleService.stopUETService();
                AlphaBleService.stopAlphaBleService();
                WDBBleService.stopWDBBleService();
                FitCloudBluetoothService.stopBleService();
                break;
            case 1003:
                preferencesHelper.setDeviceType(Constants.DEVICE_TYPE_FUNDO);
                DataProcessingService.stopDataService();
                UETBleService.stopUETService();
                AlphaBleService.stopAlphaBleService();
                WDBBleService.stopWDBBleService();
                FitCloudBluetoothService.stopBleService();
                break;
            case 1004:
                preferencesHelper.setDeviceType(Constants.DEVICE_TYPE_ALPHA);
                BLEBluetoothService.stopBleService();
                DataProcessingService.stopDataService();
                UETBleService.stopUETService();
                WDBBleService.stopWDBBleService();
                FitCloudBluetoothService.stopBleService();
                break;
            case 1005:
                preferencesHelper.setDeviceType(Constants.DEVICE_TYPE_UET);
                BLEBluetoothService.stopBleService();
                DataProcessingService.stopDataService();
                AlphaBleService.stopAlphaBleService();
                WDBBleService.stopWDBBleService();
                FitCloudBluetoothService.stopBleService();
                break;
            case 1006:
                preferencesHelper.setDeviceType(Constants.DEVICE_TYPE_WDB);
                BLEBluetoothService.stopBleService();
                DataProcessingService.stopDataService();
                AlphaBleService.stopAlphaBleService();
                UETBleService.stopUETService();
                FitCloudBluetoothService.stopBleService();
                break;
            case 1007:
                preferencesHelper.setDeviceType(Constants.DEVICE_TYPE_2503);
                BLEBluetoothService.stopBleService();
                DataProcessingService.stopDataService();
                AlphaBleService.stopAlphaBleService();
                UETBleService.stopUETService();
                WDBBleService.stopWDBBleService();
                FitCloudBluetoothService.stopBleService();
                break;
        }

        handler.sendEmptyMessage(WHAT_DEVICE_CONNECT);
        Intent i;
        // Protocol 1007 continues to a separate result screen; all others use
        // ConnectResultActivity.
        if (protocol == 1007) {
            // 2503 设备进入蓝牙连接界面
            i = new Intent(this, ConnectResultConnBTActivity.class);
        } else {
            i = new Intent(this, ConnectResultActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("state", true);
        i.putExtra("connect_result", bundle);
        startActivity(i);
        finish();
    }


    /**
     * Closes the dialog and opens ConnectResultActivity with state false; this screen stays in the
     * back stack, so returning to it leads back to the device list.
     */
    public void fail() {
        handler.sendEmptyMessage(WHAT_DEVICE_DISCONNECT);
        Intent i = new Intent(this, ConnectResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("state", false);
        i.putExtra("connect_result", bundle);
        startActivity(i);

    }
}
