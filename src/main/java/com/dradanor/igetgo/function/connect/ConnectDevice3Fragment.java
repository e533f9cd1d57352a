/*
 * Scans for Bluetooth wearables through WearableManager and hands the found devices to the next
 * step. Each resume seeds mDevices with devices the system already knows, starts a scan and arms a
 * timer. Scan callbacks add devices on the UI thread without duplicates. When the timer fires
 * after SCAN_PERIOD, or the cancel button is pressed, the list is posted on EventBus and
 * ConnectDevice4Fragment replaces this one. Pausing stops the scan, cancels the timer and empties
 * the list.
 */
package com.dradanor.igetgo.function.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/*
扫描设备界面
 */
public class ConnectDevice3Fragment extends Fragment {

    private final String TAG = "ConnectDevice3Fragment";

    private View connectDevice3View;
    private Handler mHandler;
    /**
     * Devices found in the current scan, each held at most once; only changed on the main thread.
     */
    private ArrayList<BluetoothDevice> mDevices;
    /**
     * Scan length in milliseconds: 10000 ms is ten seconds.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Points at this fragment so that transactions built inside listeners can remove it.
     */
    private ConnectDevice3Fragment connectDevice3Fragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectDevice3View = inflater.inflate(R.layout.fragment_connect_device3,container,false);

        connectDevice3Fragment = this;
        Button btnConnect3Cancle = (Button) connectDevice3View.findViewById(R.id.bt_connect3_cancle);

        UIUtils.setButtonTheme(btnConnect3Cancle);

        ImageView imgScan =  (ImageView)connectDevice3View.findViewById(R.id.img_connect_device3_scan);
        // The image's background must be an AnimationDrawable, or the cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imgScan.getBackground();
        animationDrawable.start();

        // Cancelling ends the step early but still passes on whatever has been found so far.
        btnConnect3Cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将已扫描到的设备 发送到下一界面
                EventBus.getDefault().post(mDevices);

                Log.e(TAG, "onClick: mDevices"+mDevices.size() );
                ConnectDevice4Fragment connectDevice4Fragment = new ConnectDevice4Fragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_connect_device,connectDevice4Fragment);
                transaction.remove(connectDevice3Fragment);
                transaction.commit();

            }
        });
        // Paired with unregisterWearableListener in onDestroy, so the listener lives as long as
        // the fragment.
        WearableManager.getInstance().registerWearableListener(mWearableListener);

        // Both are created here so they exist before onResume calls scanDevice, which needs them.
        mHandler = new Handler();
        mDevices = new ArrayList<>();
        return connectDevice3View;
    }

    @Override
    public void onResume() {
        super.onResume();
        scanDevice(true);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "DeviceScanActivity onPause");
        super.onPause();
        // Stopping the scan also cancels the pending timer, so no switch to the next step happens
        // while paused. Clearing the list means a later resume starts fresh.
        scanDevice(false);
        mDevices.clear();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WearableManager.getInstance().unregisterWearableListener(mWearableListener);
    }

    /**
     * Runs on the main thread through mHandler after SCAN_PERIOD. commitAllowingStateLoss does not
     * throw if the activity has already saved its state, which a plain commit would do.
     */
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mStopRunnable begin");
            WearableManager.getInstance().scanDevice(false);
            EventBus.getDefault().post(mDevices);

            Log.e(TAG, "onClick: mDevices"+mDevices.size() );
            ConnectDevice4Fragment connectDevice4Fragment = new ConnectDevice4Fragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_connect_device,connectDevice4Fragment);
            transaction.remove(connectDevice3Fragment);
            transaction.commitAllowingStateLoss();

        }
    };

    /**
     * Calling removeCallbacks before postDelayed leaves only one pending timer even when scanning
     * restarts. Known devices are added before the scan begins, so they come first in the list.
     */
    private void scanDevice(final boolean enable) {
        if (enable) {
            mHandler.removeCallbacks(mStopRunnable);
            mHandler.postDelayed(mStopRunnable, SCAN_PERIOD);
            addConnectedDevice();
            WearableManager.getInstance().scanDevice(true);
        } else {
            mHandler.removeCallbacks(mStopRunnable);
            WearableManager.getInstance().scanDevice(false);
        }
    }

    private WearableListener mWearableListener = new WearableListener() {

        @Override
        public void onConnectChange(int old, int newValue) {
            Log.d(TAG, "onConnectChange old = " + old + " new = " + newValue);
        }

        @Override
        public void onModeSwitch(int newMode) {
            Log.d(TAG, "onModeSwitch newMode = " + newMode);
        }

        @Override
        public void onDeviceScan(final BluetoothDevice device) {
            Log.d(TAG, "onDeviceScan " + device.getName());

            // The callback is moved to the UI thread so that mDevices is only changed there,
            // alongside the timer and click handlers.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDevice(device);
                }
            });

        }

        @Override
        public void onDeviceChange(BluetoothDevice bluetoothDevice) {

        }

    };

    /**
     * contains relies on BluetoothDevice.equals, which compares hardware addresses, so a device
     * seen twice is kept once.
     */
    public void addDevice(BluetoothDevice device) {
        if (mDevices.contains(device) == false) {
            mDevices.add(device);
            Log.e(TAG, "addConnectedDevice " + device.getAddress());
        }
    }

    /**
     * Which known devices are seeded depends on WearableManager's working mode. Mode 1 takes LE
     * devices currently connected over GATT. Mode 0 takes bonded devices whose type is not
     * DEVICE_TYPE_LE.
     */
    public void addConnectedDevice() {
        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            if (WearableManager.getInstance().getWorkingMode() == 1) {
                List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                for (BluetoothDevice device : devices) {
                    if (device != null) {
                        if (Build.VERSION.SDK_INT < 18) {
                            addDevice(device);
                            Log.d(TAG, "addConnectedDevice GATT < 18 " + device.getAddress());
                        } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                            addDevice(device);
                            Log.d(TAG, "addConnectedDevice GATT " + device.getAddress());
                        }
                    }
                }
            }
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
        // A null set from getBondedDevices is skipped.
        if (null != bondedDevices && WearableManager.getInstance().getWorkingMode() == 0) {
            Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice bondedDevice = iterator.next();
                if (bondedDevice != null) {
                    if (Build.VERSION.SDK_INT < 18) {
                        addDevice(bondedDevice);
                        Log.d(TAG, "addConnectedDevice BondedDevices " + bondedDevice.getAddress());
                    } else if (bondedDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                        Log.d(TAG, "addConnectedDevice BondedDevices " + bondedDevice.getAddress() + " " + bondedDevice.getType());
                         addDevice(bondedDevice);
                    }
                }
            }
        }
    }

}
