/*
 * Handles a watch's classic Bluetooth side: bond state, bonding, and the hands-free (HEADSET)
 * profile connection. The constructor asks Android for the headset profile proxy, which arrives
 * later through onServiceConnected; until then, and after release or onServiceDisconnected, the
 * profile calls return false.
 */
package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * The watch's classic side: its bond and its hands-free (call) connection. Connecting a profile
 * and removing a bond are hidden Android calls, reached by reflection.
 */
public class BondHelper implements BluetoothProfile.ServiceListener {
    private final BluetoothAdapter adapter;
    private BluetoothProfile headset;

    public BondHelper(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The proxy arrives asynchronously, so connect and isConnected just after construction
        // return false.
        adapter.getProfileProxy(context, this, BluetoothProfile.HEADSET);
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        headset = proxy;
    }

    @Override
    public void onServiceDisconnected(int profile) {
        headset = null;
    }

    public boolean isBonded(BluetoothDevice device) {
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public boolean createBond(BluetoothDevice device) {
        return device.createBond();
    }

    public boolean connect(BluetoothDevice device) {
        return headset != null && invoke(headset, "connect", device);
    }

    public boolean isConnected(BluetoothDevice device) {
        return headset != null && headset.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean removeBond(BluetoothDevice device) {
        return invoke(device, "removeBond", null);
    }

    /**
     * Gives the proxy back to Android; afterwards the profile calls return false.
     */
    public void release() {
        if (headset != null) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
            headset = null;
        }
    }

    /**
     * A null device selects the method with no arguments. The result is true only when the method
     * returns Boolean.TRUE; a missing method or any thrown exception gives false.
     */
    private static boolean invoke(Object target, String method, BluetoothDevice device) {
        try {
            Object result = device == null
                    ? target.getClass().getMethod(method).invoke(target)
                    : target.getClass().getMethod(method, BluetoothDevice.class).invoke(target, device);
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            return false;
        }
    }
}
