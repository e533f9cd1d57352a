/*
 * One Controller registered with WearableManager carries the 2503's traffic: sendCommand writes
 * raw packets while the link is available, and onReceive passes each frame as text to the running
 * MTK2503BluetoothService.
 */
package com.dradanor.igetgo.bluetoothlegatt.mtk2503;

import com.dradanor.igetgo.utils.Slog;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

/**
 * The MTK2503 data link: sends the command packets of com.valbelia.command.BLEBluetoothManager to
 * the watch WearableManager holds, and hands the watch's frames to MTK2503BluetoothService.
 */
public class MTKBluetoothManager extends Controller {

    private static MTKBluetoothManager sInstance;

    private MTKBluetoothManager() {
        // Runs once, since getInstance creates a single instance.
        WearableManager.getInstance().addController(this);
    }

    public static synchronized MTKBluetoothManager getInstance() {
        if (sInstance == null) {
            sInstance = new MTKBluetoothManager();
        }
        return sInstance;
    }

    public void sendCommand(byte[] data) {
        if (!WearableManager.getInstance().isAvailable()) {
            Slog.d("MTKBluetoothManager 未连接 命令未发送");
            return;
        }
        send(data);
    }

    @Override
    public void onReceive(byte[] data) {
        // This call starts the service if needed but returns null until it is created, so a frame
        // arriving before then is dropped.
        MTK2503BluetoothService service = MTK2503BluetoothService.getInstance();
        if (service != null) {
            service.receiveData(new String(data));
        }
    }
}
