/*
 * Runs the UET watch connection as a started foreground service whose single running instance is
 * reachable through getInstance. onCreate builds a GattLink on the UetCodec UUIDs and tries the
 * bound type-3 watch, and afterwards any BluetoothDeviceInfo of type 3 on the EventBus points the
 * link at that device. Each command method encodes one frame with UetCodec and writes it through
 * the link. The link's callbacks store the device in PreferencesHelper, keep the in-memory bound
 * flag and tell CallbackBleConnect, while incoming frames are only logged.
 */
package com.dradanor.igetgo.bluetoothlegatt.uet;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.dradanor.igetgo.base.BaseService;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.GattLink;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.inteface.CallbackBleConnect;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

/**
 * UET 手表服务 (device_type 3). The app keeps no UET table: the history request reaches the
 * watch and its answer is not stored.
 */
public class UETBleService extends BaseService implements GattLink.Listener {

    public interface IBleConnectListener {
        void deviceConnect();

        void deviceDisconnect();
    }

    /**
     * The running service, set in onCreate and cleared in onDestroy; the static methods reach the
     * service only through it.
     */
    private static UETBleService mInstance;
    /**
     * Created in onCreate with this service as listener and closed in onDestroy; every command,
     * the connection state and the disconnect go through it.
     */
    private GattLink link;
    /**
     * True from onLinkReady until onLinkLost; it lives only in memory, so a newly created service
     * reports false until its link is ready again.
     */
    private boolean bound;

    /** Starts the service when it is not running; the first call may return null. */
    public static UETBleService getInstance() {
        if (mInstance == null) {
            Context context = UIUtils.getContext();
            context.startService(new Intent(context, UETBleService.class));
        }
        return mInstance;
    }

    public static void stopUETService() {
        // stopSelf leads to onDestroy, which closes the link and clears mInstance.
        if (mInstance != null) {
            mInstance.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        openForegroundService();
        // Passing this as the listener routes onLinkReady, onLinkLost and onFrame below to this
        // service.
        link = new GattLink(this, UetCodec.SERVICE_UUID, UetCodec.WRITE_UUID, UetCodec.NOTIFY_UUID, this);
        // Device type 3 is the same value onEvent filters on.
        link.connectBound(3);
        // Registered only after the link exists, because onEvent uses it.
        registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before closing keeps a late device event from reaching a closed link.
        unregisterEventBus(this);
        link.close();
        mInstance = null;
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BluetoothDeviceInfo info) {
        // Events for other device types are left to the other watch services.
        if (info.getDeviceType() == 3) {
            link.connect(info.getDevice());
        }
    }

    /** 1 = connected, 0 = not */
    public int getConnectState() {
        // Connecting and disconnecting states both report 0; only STATE_CONNECTED gives 1.
        return link.getState() == BluetoothProfile.STATE_CONNECTED ? 1 : 0;
    }

    public boolean getBindState() {
        return bound;
    }

    public void btHandDisconnect() {
        // Stored before disconnecting so the flag is already set when onLinkLost runs; onLinkReady
        // sets it back to false.
        PreferencesHelper.getInstance().setHandDisconnect(true);
        link.disconnect();
    }

    public void getHistoryData() {
        // A request is a bare two-byte frame, here {0x10, 0x00}.
        link.write(UetCodec.request(UetCodec.GET_HISTORY));
    }

    public void sendCmd2DeviceReset() {
        link.write(UetCodec.request(UetCodec.RESET));
    }

    public void sendCmd2DeviceLookup() {
        link.write(UetCodec.request(UetCodec.LOOKUP));
    }

    public void sendCmd2DeviceShake(boolean on) {
        // Gives {0x03, 0x01, 0x01} for on and {0x03, 0x01, 0x00} for off.
        link.write(UetCodec.shake(on));
    }

    public void sendCmd2DeviceClock(String days, int position, int hour, int min, boolean on) {
        // UetCodec.clock turns each '1' at index i of days into bit i, so "1010000" is sent as 5.
        link.write(UetCodec.clock(days, position, hour, min, on));
    }

    public void sendCmd2DeviceTimeSet(int type, boolean open, int startHour, int endHour, int interval) {
        // interval goes out as a two-byte big-endian short, hours and type as single bytes.
        link.write(UetCodec.timeSet(type, open, startHour, endHour, interval));
    }

    public void sendCmd2DeviceInfo(int height, int weight, int delayScreenTime, int setGoalStep, boolean linkPhoneHealthy,
                                   boolean careHeartIsOpen, int choseCareHeartMinTime, boolean isMen, int age,
                                   boolean isOpenLostDevice) {
        // Height, weight, screen time, heart-alarm value and age each go into one byte and the
        // goal into four, a 13-byte body; a height of 180 goes out as 0xB4.
        link.write(UetCodec.info(height, weight, delayScreenTime, setGoalStep, linkPhoneHealthy, careHeartIsOpen,
                choseCareHeartMinTime, isMen, age, isOpenLostDevice));
    }

    /** The forecast's first entry stands for the current weather; highest and lowest of its day. */
    public void SendWeather2Device(WeatherFutureEntity weatherFuture) {
        double[] range = Utils.forecastDayRange(weatherFuture);
        // When forecastDayRange gives null nothing is written.
        if (range != null) {
            WeatherFutureEntity.ListBean now = weatherFuture.getList().get(0);
            // Math.rint rounds halves to the even neighbour, so 21.5 sends 22 and 22.5 also sends
            // 22.
            link.write(UetCodec.weather((int) Math.rint(now.getMain().getTemp()), (int) Math.rint(range[0]),
                    (int) Math.rint(range[1]), now.getWeather().get(0).getId()));
        }
    }

    @Override
    public void onLinkReady(BluetoothDevice device) {
        PreferencesHelper ph = PreferencesHelper.getInstance();
        // The preferences are written before the callback so listeners read the new address and
        // connect state.
        ph.setDeviceAddress(device.getAddress());
        ph.setDeviceName(device.getName());
        ph.setBindingSuccess(true);
        ph.setHandDisconnect(false);
        ph.setConnect(true);
        bound = true;
        CallbackBleConnect.getInstance().callbackConnectSuccess();
    }

    @Override
    public void onLinkLost() {
        // Cleared alongside the stored connect flag so getBindState and the preferences agree
        // after a drop.
        bound = false;
        PreferencesHelper.getInstance().setConnect(false);
        CallbackBleConnect.getInstance().callbackConnectFail();
    }

    @Override
    public void onFrame(byte[] frame) {
        // Only the command byte is logged; nothing from the frame is stored.
        Slog.d("UET 数据 " + frame[0]);
    }
}
