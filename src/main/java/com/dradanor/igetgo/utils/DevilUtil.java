package com.dradanor.igetgo.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dradanor.igetgo.bean.DeviceType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keyboard and Bluetooth-device helpers for the input and connect screens.
 */
public class DevilUtil {

    /** True when the touch falls outside the focused EditText, so the keyboard should close. */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1];
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The devices bonded with this phone, as a set the caller may add to. */
    public static Set<BluetoothDevice> getBondDevice() {
        Set<BluetoothDevice> devices = new HashSet<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        return devices;
    }

    /** The BLE devices connected over GATT now. */
    public static List<BluetoothDevice> getConnectionDevice() {
        BluetoothManager manager = (BluetoothManager) UIUtils.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getConnectedDevices(BluetoothProfile.GATT);
    }

    /** Drops the models whose name is that of a device already bonded with the phone. */
    public static void removePairDevice(List<DeviceType> deviceTypes) {
        Set<String> bondedNames = new HashSet<>();
        for (BluetoothDevice device : getBondDevice()) {
            if (device.getName() != null) {
                bondedNames.add(device.getName());
            }
        }
        Iterator<DeviceType> iterator = deviceTypes.iterator();
        while (iterator.hasNext()) {
            if (bondedNames.contains(iterator.next().getName())) {
                iterator.remove();
            }
        }
    }
}
