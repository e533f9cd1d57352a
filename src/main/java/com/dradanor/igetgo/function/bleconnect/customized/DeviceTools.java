/*
 * Builds the list of device types offered for connection, choosing the set by the app's package
 * name. Each private helper wraps a display name, an image resource and a protocol code into a
 * DeviceType. The code is what CustomizedDeviceActivity.startScan switches on to pick a Bluetooth
 * service and UI version. Two-argument helpers take the image from the caller, while one-argument
 * helpers fix their own. isORunning applies the same package-name test that selects getDevice's
 * first branch.
 */
package com.dradanor.igetgo.function.bleconnect.customized;

import android.util.Log;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.DeviceType;
import com.dradanor.igetgo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceTools {
    /**
     * Tag for the fallback log in getDevice.
     */
    private static final String TAG = "DeviceTools";
    /**
     * True only for the package name that getDevice's first case matches, so both agree on which
     * device set is active.
     */
    public static boolean isORunning(){
        if(UIUtils.getContext().getPackageName().equals("com.dradanor.igetgo")){
            return true;
        }
        return false;
    }


    public static List<DeviceType> getDevice() {
        // A new list on each call, so a caller may remove entries, as CustomizedDeviceActivity
        // does, without affecting later calls.
        List<DeviceType> arrayList = new ArrayList<>();



        // A String switch compares by equals; any package name other than the one case lands in
        // default.
        switch (UIUtils.getContext().getPackageName()) {
            // Ten entries with caller-chosen images, with codes 1004, 1000, five of 1003, 1007 and
            // two of 1011, so all but the 1000 entry also set a UI version in startScan.
            case "com.dradanor.igetgo":
                arrayList.add(getSW1105H("iGET A4", R.mipmap.watch_igetgo_a4));
                arrayList.add(getSW1305H("iGET A6", R.mipmap.device_sw1305h));
                arrayList.add(getSW1104H("iGET A2", R.mipmap.watch_igetgo_a2));

                arrayList.add(getSB1029H("iGET F6", R.mipmap.watch_igetgo_f6));
                arrayList.add(getSB1018H("iGET F2", R.mipmap.watch_igetgo_f2));
                arrayList.add(getSB1032H("iGET F3", R.mipmap.watch_igetgo_f3));
                arrayList.add(getSB1024H("iGET F4", R.mipmap.device_sb1024h));

                arrayList.add(getSW1315H("iGET A8", R.mipmap.watch_igetgo_a5));
                arrayList.add(getSB1424H("iGET F30", R.mipmap.device_sb1424h));
                arrayList.add(getSB1321H("iGET F60", R.mipmap.device_sb1321h));
                break;
            // Seven entries using each helper's built-in image: code 1000 twice, 1003 four times
            // and 1006 once.
            default:
                // Logs the actual package name so a build that reaches this branch can be
                // identified.
                Log.d(TAG, "getDevice:  没有指定包名   "+UIUtils.getContext().getPackageName());
                arrayList.add(getSW1304H("Denver SW-500"));
                arrayList.add(getSW1306H("Denver SW-450"));
                arrayList.add(getSB1029H("SW-160"));
                arrayList.add(getSB1017H("BFH-14"));
                arrayList.add(getSB1003H("BFH-240"));
                arrayList.add(getSB1014H("BFH-250"));
                arrayList.add(getSB1012H("BFG-550"));
        }

        // Both branches add more than one entry, so the single-entry shortcut in
        // CustomizedDeviceActivity depends on what DevilUtil.removePairDevice leaves.
        return arrayList;
    }

    /**
     * The third DeviceType argument is the protocol code. Here it is 1000, which startScan groups
     * with 1001 and 1002 under one service and no UI version. A code with no case in startScan
     * still opens ConnectActivity but gets no service.
     */
    private static DeviceType getSW1304H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1000);
    }
    private static DeviceType getSW1306H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1000);
    }

    private static DeviceType getSW1305H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1000);
    }
    /**
     * Forms of one name can carry different codes: this two-argument getSW1204H gives 1000, while
     * its one-argument form gives 1002.
     */
    private static DeviceType getSW1204H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1000);
    }
    /**
     * 1004 makes startScan use AlphaBleService with UI version 1004.0f.
     */
    private static DeviceType getSW1105H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1004);
    }
    /**
     * 1003, the most common code here, pairs with BLEBluetoothService plus the Bluetooth manager
     * setup in startScan.
     */
    private static DeviceType getSW1104H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1003);
    }
    private static DeviceType getSB1029H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1003);
    }
    private static DeviceType getSB1017H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1003);
    }
    private static DeviceType getSB1003H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1003);
    }

    private static DeviceType getSB1014H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1003);
    }

    private static DeviceType getSB1018H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1003);
    }

    private static DeviceType getSB1032H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1003);
    }
    private static DeviceType getSB1024H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1003);
    }
    /**
     * 1007 selects MTK2503BluetoothService with UI version 1007.0f.
     */
    private static DeviceType getSW1315H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1007);
    }
    /**
     * 1011 selects FitCloudBluetoothService; getSB1424H below uses it too.
     */
    private static DeviceType getSB1321H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1011);
    }
    private static DeviceType getSB1424H(String vendorName, int id){
        return new DeviceType(vendorName, id, 1011);
    }

    /**
     * One-argument helpers fix the image resource themselves. Here 1006 selects WDBBleService.
     */
    private static DeviceType getSB1012H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1012h, 1006);
    }

    private static DeviceType getSW1104H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1104h, 1003);
    }

    private static DeviceType getSW1105H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1105h, 1004);
    }
    private static DeviceType getSW1304H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1304h, 1000);
    }
    private static DeviceType getSW1305H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1305h, 1000);
    }

    private static DeviceType getSW1311H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1311h, 1003);
    }
    private static DeviceType getSW1315H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1315h, 1007);
    }
    private static DeviceType getSW1302H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1302h, 1000);
    }
    private static DeviceType getSW1306H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1306h, 1000);
    }

    private static DeviceType getSB1027H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1027h, 1003);
    }
    private static DeviceType getSB1033H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1033h, 1003);
    }

    private static DeviceType getSB1024H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1024h, 1003);
    }

    /**
     * 1002 and 1001 reach the same startScan branch as 1000, so there they differ only in the
     * device_protocol extra sent on.
     */
    private static DeviceType getSW1202H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1202h, 1002);
    }

    private static DeviceType getSW1102H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1102h, 1001);
    }
    private static DeviceType getSW1204H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1204h, 1002);
    }
    private static DeviceType getSW1603H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1603h, 1001);
    }
    private static DeviceType getSB1035H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1035h, 1003);
    }
    private static DeviceType getSB1034H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1034h, 1003);
    }
    private static DeviceType getSB1032H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1032h, 1003);
    }
    private static DeviceType getSB1031H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1031h, 1003);
    }
    private static DeviceType getSB1030H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1030h, 1003);
    }
    private static DeviceType getSB1029H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1029h, 1003);
    }
    private static DeviceType getSW1402(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1402, 1001);
    }
    private static DeviceType getSW1605DH(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sw1605dh, 1001);
    }

    private static DeviceType getSB1018H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1018h, 1003);
    }

    private static DeviceType getSB1017H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1017h, 1003);
    }

    private static DeviceType getSB1016H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1016h, 1003);
    }
    private static DeviceType getSB1014H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1014h, 1003);
    }

    private static DeviceType getSB1015H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1015h, 1003);
    }

    private static DeviceType getSB1003H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1003h, 1003);
    }

    private static DeviceType getSB1002H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1002h, 1003);
    }
    private static DeviceType getSB1001H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1001h, 1003);
    }

    /**
     * 1005 selects UETBleService with UI version 1005.0f; getSB1021H uses it too.
     */
    private static DeviceType getSB1019H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1019h, 1005);
    }

    private static DeviceType getSB1020HOLD(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1020h_old, 1003);
    }
    private static DeviceType getSB1021H(String vendorName){
        return new DeviceType(vendorName, R.mipmap.device_sb1021h, 1005);
    }

}
