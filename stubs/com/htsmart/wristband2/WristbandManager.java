// Stand-in for the htsmart wristband2 SDK's wristband manager (the SDK is served by no registry),
// with what FitCloudBluetoothService needs: link to a FitCloud watch, read its version and
// battery, sync its records, and send settings. It hands every call on to the stand-in watch
// (watchstub.fitcloud.FitCloudWatch) found at the device's address. Calls run on the caller's
// thread; the connection listener is told on the main thread.
package com.htsmart.wristband2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.htsmart.wristband2.bean.SyncData;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandVersion;

import java.util.List;

import watchstub.fitcloud.FitCloudWatch;

public class WristbandManager {

    public interface ConnectionListener {
        void onConnectionStateChanged(boolean connected);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectionListener listener;
    private Runnable takePhotoListener;
    private FitCloudWatch watch;

    public WristbandManager(Context context) {
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /** Told on the main thread when the watch's camera button is pressed in camera mode. */
    public void setTakePhotoListener(Runnable listener) {
        this.takePhotoListener = listener;
    }

    /**
     * Links to the watch and logs in with the user's id and profile. bind asks the watch to
     * start a new binding (it forgets the previous user). A link already up is dropped first;
     * the listener hears only how the new one went.
     */
    public void connect(BluetoothDevice device, String userId, boolean bind, boolean sex, int age, int height, int weight) {
        if (watch != null) {
            watch.unlink();
            watch = null;
        }
        FitCloudWatch found = FitCloudWatch.find(device.getAddress());
        boolean ok = found != null && found.link(userId, bind);
        if (ok) {
            watch = found;
            watch.setShutter(() -> handler.post(() -> {
                if (takePhotoListener != null) {
                    takePhotoListener.run();
                }
            }));
            watch.setUserInfo(sex, age, height, weight);
        }
        notifyState(ok);
    }

    public boolean isConnected() {
        return watch != null && watch.isLinked();
    }

    public void close() {
        if (watch != null) {
            watch.unlink();
            watch = null;
            notifyState(false);
        }
    }

    public WristbandVersion getWristbandVersion() {
        return isConnected() ? watch.getVersion() : null;
    }

    /** @return the battery percentage, or -1 without a link */
    public int requestBattery() {
        return isConnected() ? watch.getBattery() : -1;
    }

    /** @return the records the watch holds, or null without a link */
    public SyncData syncData() {
        return isConnected() ? watch.sync() : null;
    }

    public boolean setUserInfo(boolean sex, int age, int height, int weight) {
        return isConnected() && watch.setUserInfo(sex, age, height, weight);
    }

    public boolean setHourStyle(boolean is12Hour) {
        return isConnected() && watch.setHourStyle(is12Hour);
    }

    public boolean findWristband() {
        return isConnected() && watch.find();
    }

    public boolean resetWristband() {
        return isConnected() && watch.reset();
    }

    public boolean setCameraStatus(boolean open) {
        return isConnected() && watch.setCameraStatus(open);
    }

    public boolean setAlarmList(List<WristbandAlarm> alarms) {
        return isConnected() && watch.setAlarms(alarms);
    }

    /** A timed setting (sedentary, heart rate, drink, do-not-disturb, wrist raise) by its type. */
    public boolean setTimeSetting(int type, boolean open, int startHour, int endHour, int interval) {
        return isConnected() && watch.setTimeSetting(type, open, startHour, endHour, interval);
    }

    public boolean setWeather(int temperature, int maxTemperature, int minTemperature, int code) {
        return isConnected() && watch.setWeather(temperature, maxTemperature, minTemperature, code);
    }

    private void notifyState(boolean connected) {
        if (listener != null) {
            ConnectionListener l = listener;
            handler.post(() -> l.onConnectionStateChanged(connected));
        }
    }
}
