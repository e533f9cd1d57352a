package com.mediatek.wearable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import watchstub.mtk.MtkWatch;

/**
 * Stand-in for the MediaTek wearable SDK's WearableManager (not served by any registry), with the
 * members the app calls. The watch it scans for and connects to is the stand-in watch
 * (watchstub.mtk.MtkWatch) in range: working mode 0 (classic) reaches MTK2502 watches, mode 1 (LE)
 * MTK2503 watches. Scan results, link results and the watch's frames arrive on the main thread,
 * posted after the call that asked for them: a watch in reach links at once, one out of reach fails
 * after {@link #CONNECT_TIMEOUT}, as a real stack gives up on it.
 */
public class WearableManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECT_FAIL = 4;
    public static final int STATE_DISCONNECTED = 5;
    /** ms until a link to a watch out of reach fails */
    public static final long CONNECT_TIMEOUT = 10000;

    private static WearableManager sInstance;
    private final List<WearableListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Controller> controllers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int workingMode = 0;
    private int state = STATE_NONE;
    private boolean reConnecting;
    private BluetoothDevice remoteDevice;
    private MtkWatch watch;

    public static synchronized WearableManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearableManager();
        }
        return sInstance;
    }

    public void registerWearableListener(WearableListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterWearableListener(WearableListener listener) {
        listeners.remove(listener);
    }

    public void addController(Controller controller) {
        if (!controllers.contains(controller)) controllers.add(controller);
    }

    public void removeController(Controller controller) {
        controllers.remove(controller);
    }

    public int getWorkingMode() {
        return workingMode;
    }

    public void switchMode() {
        if (isAvailable()) disconnect();
        workingMode = workingMode == 0 ? 1 : 0;
        for (WearableListener l : listeners) l.onModeSwitch(workingMode);
    }

    public void scanDevice(boolean start) {
        if (!start) return;
        for (final MtkWatch w : MtkWatch.NEARBY) {
            if (inMode(w)) {
                final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (WearableListener l : listeners) l.onDeviceScan(device);
                    }
                });
            }
        }
    }

    public void setRemoteDevice(BluetoothDevice device) {
        if (device != null && !device.equals(remoteDevice)) {
            remoteDevice = device;
            for (WearableListener l : listeners) l.onDeviceChange(device);
        }
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    public void connect() {
        if (remoteDevice == null) {
            throw new IllegalStateException("no remote device");
        }
        reConnecting = state == STATE_DISCONNECTED;
        setState(STATE_CONNECTING);
        handler.removeCallbacks(connectFail);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MtkWatch w : MtkWatch.NEARBY) {
                    if (inMode(w) && w.address.equals(remoteDevice.getAddress())) {
                        watch = w;
                        w.connect(link);
                        setState(STATE_CONNECTED);
                        return;
                    }
                }
                handler.postDelayed(connectFail, CONNECT_TIMEOUT);
            }
        });
    }

    private final Runnable connectFail = new Runnable() {
        @Override
        public void run() {
            setState(STATE_CONNECT_FAIL);
        }
    };

    public void disconnect() {
        if (watch != null) {
            watch.connect(null);
            watch = null;
            setState(STATE_DISCONNECTED);
        }
    }

    public boolean isAvailable() {
        return state == STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return state == STATE_CONNECTING;
    }

    public boolean isReConnecting() {
        return reConnecting && state == STATE_CONNECTING;
    }

    public int getConnectState() {
        return state;
    }

    public int getRemoteDeviceVersion() {
        return watch == null ? 0 : watch.remoteVersion;
    }

    /** Stand-in glue: the connected stand-in watch, for the other SDK stand-ins. */
    public MtkWatch getWatch() {
        return watch;
    }

    void write(byte[] data) {
        if (watch != null) watch.fromApp(data);
    }

    private boolean inMode(MtkWatch w) {
        return (w.deviceType == 0) == (workingMode == 0);
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        if (newState != STATE_CONNECTING) reConnecting = false;
        for (WearableListener l : listeners) l.onConnectChange(old, newState);
    }

    private final MtkWatch.Link link = new MtkWatch.Link() {
        @Override
        public void toApp(final byte[] frame) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Controller c : controllers) c.onReceive(frame);
                }
            });
        }

        @Override
        public void dropped() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    watch = null;
                    // A lost link is reported as 4, the state SettingsPresenter and the MTK2502
                    // connect screens read as the link gone; 5 follows a disconnect by the app.
                    setState(STATE_CONNECT_FAIL);
                }
            });
        }
    };
}
