/*
 * Runs the app's Bluetooth LE side as a shared singleton: it scans for devices advertising any of
 * several service UUIDs, keeps one GATT connection at a time, sends command packets and fans
 * replies out to every registered IConnectListener. GattConnection reports link events through
 * gattListener to synchronized onGatt* methods, which ignore any connection other than the current
 * one and move connectState; each change reaches the listeners. When the link is ready a handshake
 * command is sent, and its reply sets the MTU and agpsIndex, which later picks the AGPS download.
 * On the singleton, init has to run before connecting or adding listeners, since it sets the
 * Context and adapter they use. Other helpers fetch firmware and AGPS data with a signed query,
 * start a Nordic DFU update, manage bonding and compress data in blocks, while the main-looper
 * handler runs the delayed scan start and stop and delivers scan results.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.valbelia.bluetooth.bean.BleUuids;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.valbelia.bluetooth.callback.StatusCallback;
import com.valbelia.bluetooth.conn.GattConnection;
import com.valbelia.bluetooth.conn.GattRequest;
import com.valbelia.bluetooth.kctmanager.DfuProgressListener;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;
import com.valbelia.bluetooth.pkt.FunDo.CommandPacket;
import com.valbelia.bluetooth.pkt.FunDo.ReplyPacket;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.ByteUtils;
import com.valbelia.bluetooth.utils.BondHelper;
import com.valbelia.bluetooth.utils.HexUtils;
import com.valbelia.bluetooth.utils.StringCodec;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.DataFormatException;

import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class KCTBluetoothManager {
    private static final String TAG = "[LogHelper]";

    /**
     * A result is reported when it matches any one of these six filters; toLeDevice then decides
     * which matches become BluetoothLeDevice objects.
     */
    private static final List<ScanFilter> SCAN_FILTERS = new ArrayList<ScanFilter>() {{
        add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.FILTER_ONLY_SERVICE_UUID)).build());
        add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.KCT_SERVICE_UUID)).build());
        add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.ALT_SERVICE_UUID)).build());
        add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.SECONDARY_SERVICE_UUID)).build());
        add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.EXTRA_SERVICE_UUID)).build());
        add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.RELAY_SERVICE_UUID)).build());
    }};

    /**
     * Extended advertising is accepted where the phone supports it, and filtering and batching are
     * handed to the controller when available, which is why scanCallback also handles batches.
     */
    private static final ScanSettings SCAN_SETTINGS = new ScanSettings.Builder()
            .setLegacy(false)
            .setScanMode(2)
            .setUseHardwareFilteringIfSupported(true)
            .setUseHardwareBatchingIfSupported(true)
            .build();

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private Context context;
    /**
     * connectedDevice is the device of the current or pending link and is cleared by disconnect2;
     * targetDevice is set with it but never cleared, so getConnectedDevice and getDeviceType keep
     * reporting the last device after a disconnect.
     */
    private BluetoothLeDevice connectedDevice;
    private BluetoothLeDevice targetDevice;
    /**
     * The current link; callbacks from any other GattConnection object are ignored or closed, so
     * nulling this field before disconnecting detaches the old link's callbacks.
     */
    private GattConnection gattConnection;
    /**
     * Takes 2 while connecting, 3 once the link is ready (the only state sendCommand accepts) and
     * 4 after a disconnect; it starts at 0.
     */
    private int connectState;

    private final List<IConnectListener> connectListeners = new ArrayList<>();

    private BluetoothStateReceiver connectReceiver;
    /**
     * When true, the default request listener reports each non-reply request's outcome to
     * statusCallback, and sendCommand stops asking for acks.
     */
    private boolean reportStatus = false;
    private StatusCallback statusCallback;

    private BondHelper bondHelper;

    private DfuProgressListener dfuListener;

    /**
     * Read from the handshake reply; 0 means none was reported yet, and downloadAgpsData returns
     * null for it.
     */
    private int agpsIndex;
    /**
     * True from onGattReady until the first command 20 or 21 reply arrives; only while it is set
     * does onGattPacket read such replies.
     */
    private boolean awaitingResponse;

    /**
     * Desired scan state written by setScanEnabled; the delayed start and stop tasks check it
     * again when they run, so only the latest request takes effect.
     */
    private boolean scanning;
    /**
     * Set when startScanTask starts the shared scan and cleared when stopScanTask stops it, which
     * prevents a double start or a stop with nothing running.
     */
    private BluetoothLeScannerCompat scanner;

    private static KCTBluetoothManager instance;

    /**
     * The one engine the app's screens and services share. It has no Context until init.
     */
    public static synchronized KCTBluetoothManager getInstance() {
        if (instance == null) {
            instance = new KCTBluetoothManager();
        }
        return instance;
    }

    private KCTBluetoothManager() {
        Log.i(TAG, "KCT Bluetooth version is s1.5.0");
    }

    public synchronized void init(Context context) {
        // Keeps the application context, so the singleton holds no Activity; initBluetooth then
        // caches the system BluetoothManager and adapter.
        this.context = context.getApplicationContext();
        initBluetooth();
    }

    // The names the app's screens and services call; each hands on to the engine method below.
    public boolean connect(BluetoothDevice device) {
        return connect2(new BluetoothLeDevice(device));
    }

    public void disConnect_a2d() {
        disconnect2();
    }

    public boolean sendCommand_a2d(byte[] command) {
        return sendCommand(command, true, null);
    }

    public void scanDevice(boolean scan) {
        setScanEnabled(scan);
    }

    public String checkDFU_upgrade(int dfuId) throws Exception {
        return getDfuVersion(dfuId);
    }

    public void registerDFUProgressListener(IDFUProgressCallback progressCallback) {
        registerDfuProgress(progressCallback);
    }

    public void unregisterDFUProgressListener() {
        unregisterDfuProgress();
    }

    /**
     * Builds an instance apart from the singleton and uses the given Context as it is, unlike
     * init.
     */
    KCTBluetoothManager(Context context) {
        this.context = context;
        Log.i(TAG, "KCT Bluetooth version is s1.5.0");
        initBluetooth();
    }

    /**
     * Releases the helper but keeps the field, so addDevice, removeDevice and hasDevice go on
     * using the same BondHelper object.
     */
    synchronized void resetBondHelper() {
        if (bondHelper != null) {
            bondHelper.release();
        }
    }


    /**
     * Caches the BluetoothManager once but reads the adapter again on each call; returns false
     * when either one is unavailable.
     */
    private boolean initBluetooth() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Returns whether a connection attempt is running or the link is already up. A null device, a
     * device type other than 1, or a missing or disabled adapter gives false. For the same device,
     * state 2 gives false and state 3 gives true, both without any action; in any other state the
     * existing GattConnection, if there is one, is told to connect again. A different device
     * replaces both device fields and drops the old link first.
     */
    synchronized boolean connect2(final BluetoothLeDevice device) {
        Log.i(TAG, "connect(" + (device == null ? null : device.getDevice()) + ")");
        if (device == null) {
            Log.w(TAG, "BluetoothLeDevice unspecified");
            return false;
        }
        if (device.getDeviceType() != 1) {
            Log.e(TAG, "this device not supported");
            return false;
        }

        if (bluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Log.w(TAG, "BluetoothAdapter is not enable");
            return false;
        }

        if (connectedDevice != null) {
            if (connectedDevice.equals(device)) {
                if (connectState == 2) {
                    Log.i(TAG, "connect: " + device.getDevice() + ": already in connecting");
                    return false;
                } else if (connectState == 3) {
                    Log.i(TAG, "connect: " + device.getDevice() + ": already connected");
                    return true;
                }
            } else {
                targetDevice = device;
                connectedDevice = device;

                // The old link is detached before it is disconnected, so its later callbacks fail
                // the identity check; gattConnection is then null below, so a fresh connection is
                // built for the new device.
                GattConnection connection = gattConnection;
                if (connection != null) {
                    gattConnection = null;
                    connection.disconnect();
                }
            }
        } else {
            targetDevice = device;
            connectedDevice = device;
        }

        // Listeners hear state 2 here directly, even when connectState was already 2 for another
        // device.
        connectState = 2;
        notifyConnectState(connectState);

        if (gattConnection == null) {
            gattConnection = new GattConnection(context, device, gattListener);
        }
        gattConnection.connect();

        return true;
    }

    /**
     * Bonds first when needed, then returns whatever BondHelper.connect reports; the helper is
     * created lazily, as in removeDevice and hasDevice.
     */
    synchronized boolean addDevice(BluetoothDevice device) {
        if (device == null) return false;
        if (bondHelper == null) {
            bondHelper = new BondHelper(context);
        }
        if (!bondHelper.isBonded(device)) {
            bondHelper.createBond(device);
        }
        return bondHelper.connect(device);
    }

    /**
     * Removes the bond only while BondHelper reports the device as not connected; a connected
     * device stays bonded and still yields true.
     */
    synchronized boolean removeDevice(BluetoothDevice device) {
        if (device == null) return false;
        if (bondHelper == null) {
            bondHelper = new BondHelper(context);
        }
        if (!bondHelper.isConnected(device)) {
            return bondHelper.removeBond(device);
        }
        return true;
    }

    synchronized boolean hasDevice(BluetoothDevice device) {
        if (device == null) return false;
        if (bondHelper == null) {
            bondHelper = new BondHelper(context);
        }
        return bondHelper.isConnected(device);
    }

    /**
     * Does nothing when no device is set. Otherwise the link is detached before it disconnects, so
     * its own disconnect callback is ignored and state 4 is announced here instead.
     */
    synchronized void disconnect2() {
        Log.i(TAG, "disconnect()");

        if (connectedDevice == null) return;
        connectedDevice = null;

        GattConnection connection = gattConnection;
        if (connection != null) {
            gattConnection = null;
            connection.disconnect();
        }

        setConnectState(4);
    }

    /**
     * The link is still being set up, so the state stays 2, and setConnectState keeps this silent
     * when connect2 already announced it. A callback from a stale connection closes that
     * connection.
     */
    private synchronized void onGattConnected(GattConnection gattConnection, int connection) {
        if (gattConnection != this.gattConnection) {
            Log.d(TAG, "we do not connect this devices, maybe disconnected");
            gattConnection.disconnect();
            return;
        }
        setConnectState(2);
    }

    /**
     * Arms awaitingResponse, clears agpsIndex, tells listeners the device and queues the handshake
     * before entering state 3, so sendCommand stays refused until the handshake is queued.
     */
    private synchronized void onGattReady(GattConnection gattConnection, int connection) {
        if (gattConnection != this.gattConnection) {
            Log.d(TAG, "we do not connect this devices, maybe disconnected");
            gattConnection.disconnect();
            return;
        }

        awaitingResponse = true;
        agpsIndex = 0;
        notifyConnectDevice(gattConnection.getDevice());

        // The handshake is command 0x14 (20) with sequence 0x3364; onGattPacket recognises its
        // reply by that sequence and keeps it from listeners.
        sendRequest(gattConnection, GattRequest.builder(CommandPacket.create().setCommand(0x14).setSequence(0x3364))
                .setAckRequired(Boolean.valueOf(true))
                .setRepeatCount(Integer.valueOf(1)));

        setConnectState(3);
    }

    private synchronized void onGattNoop(GattConnection gattConnection, int connection) {
    }

    /**
     * Retries once on status 133. The first 133 sees gattErrorRetries at 0, passes 0 < 1 and
     * reconnects with the counter now 1. A second 133 fails 1 < 1, so the counter is reset and
     * state 4 is set. Any other status goes straight to state 4.
     */
    private synchronized void onGattDisconnected(GattConnection gattConnection, int connection) {
        if (gattConnection != this.gattConnection) {
            return;
        }

        if (connection == 133 ) {
            if (gattConnection.gattErrorRetries++ < 1) {
                Log.w(TAG, gattConnection.getDevice() + ": onDisconnect GATT_ERROR[133 0x85]! gattErrorRetryTimes=" + gattConnection.gattErrorRetries + " we retry connect");
                gattConnection.connect();
                return;
            }
        }

        gattConnection.gattErrorRetries = 0;

        setConnectState(4);
    }



    private void onGattRaw(GattConnection gattConnection, byte[] data) {
    }

    /**
     * Only replies on the current link reach listeners. While awaitingResponse is set, a command
     * 20 or 21 reply ends the wait; a 21 reply with at least four payload bytes also sets the MTU
     * from the 16-bit value at offset 1 and agpsIndex from byte 3. The reply with the handshake
     * sequence is consumed here; all others go to notifyCommand as bytes.
     */
    private synchronized void onGattPacket(GattConnection gattConnection, Packet pkt) {
        if (gattConnection != this.gattConnection) return;

        if (pkt instanceof ReplyPacket) {
            if (awaitingResponse && (pkt instanceof CommandPacket)) {
                CommandPacket commandPacket = (CommandPacket) pkt;
                if (commandPacket.getCommand() == 21
                        || commandPacket.getCommand() == 20) {
                    if (commandPacket.getCommand() == 21) {
                        byte[] params = commandPacket.getPayload();
                        if (params.length >= 4) {
                            gattConnection.setMtu(ByteUtils.ByteIo.getInt16(params, 1));
                            // Masking keeps the index unsigned: a byte of 0xC8 gives 200, not -56.
                            agpsIndex = params[3] & 0xFF;
                        }
                    }
                    awaitingResponse = false;
                    if (commandPacket.getSequence() == 0x3364) return;
                }
            }
            notifyCommand(pkt.toBytes());
        }
    }

    /**
     * Refuses unless a device is set, the state is 3 and a link exists. Acks are asked for only
     * when the caller expects a response and status reporting is off; with hasResponse true and
     * reportStatus true the command is sent without an ack. The timeout goes to the builder as
     * given, null included.
     */
    synchronized boolean sendCommand(byte[] command, boolean hasResponse, Long timeout) {
        if (connectedDevice == null || connectState != 3 || gattConnection == null) {
            Log.d(TAG, "bluetooth is not connected");
            return false;
        }

        sendRequest(gattConnection, GattRequest.builder(Packet.Builder.parse(command))
                .setAckRequired(Boolean.valueOf(!reportStatus && hasResponse))
                .setTimeout(timeout));
        return true;
    }

    void sendRequest(GattConnection connection, GattRequest.GattRequestBuilder builder) {
        sendRequest(connection, builder.build());
    }

    /**
     * Installs the default listener only on requests that have none, then queues the request on
     * the given connection.
     */
    synchronized void sendRequest(GattConnection connection, GattRequest request) {
        if (request.getListener() == null) {
            request.setListener(new GattRequest.GattRequestCallback() {
                @Override
                public void onRequestDone(GattConnection connection, GattRequest request, boolean timeout) {
                    // Status reporting counts a finished request as success whether or not it
                    // timed out, and skips requests whose own packet is a ReplyPacket.
                    if (!(request.getPacket() instanceof ReplyPacket) && reportStatus) {
                        statusCallback.onResult(true);
                    }
                }

                @Override
                public void onRepliesReceived(GattConnection connection, GattRequest request, List<Packet> reply) {
                    // The manager lock is held over the whole batch, so its replies are routed in
                    // order with no state change between them; onGattPacket still applies the
                    // current-link check.
                    synchronized (KCTBluetoothManager.this) {
                        for (Packet pkt : reply) {
                            if (pkt instanceof ReplyPacket) {
                                onGattPacket(connection, pkt);
                            }
                        }
                    }
                }

                @Override
                public void onRequestFailed(GattConnection connection, GattRequest request, Throwable cause) {
                    if (!(request.getPacket() instanceof ReplyPacket)) {
                        synchronized (KCTBluetoothManager.this) {
                            if (reportStatus) {
                                statusCallback.onResult(false);
                            }
                        }
                    }
                }
            });
        }

        connection.send(request);
    }



    public synchronized int getConnectState() {
        return connectState;
    }

    /**
     * Reads targetDevice, which outlives a disconnect, so this can be non-null while connectState
     * is 4.
     */
    synchronized BluetoothDevice getConnectedDevice() {
        return targetDevice == null ? null : targetDevice.getDevice();
    }

    /**
     * Pending start and stop tasks are dropped, and the new one runs 250 ms later on the main
     * looper, where it checks scanning again; turning scanning on and then off within 250 ms
     * starts nothing. The scanCallback lock is shared with both tasks.
     */
    void setScanEnabled(boolean enabled) {
        Log.d(TAG, "scanDevice(scan=" + enabled + ")");
        synchronized (scanCallback) {
            if (enabled) {
                scanning = true;
                handler.cancelRunnable(startScanTask);
                handler.cancelRunnable(stopScanTask);
                handler.enqueueRunnableDelayed(startScanTask, 250);
            } else {
                scanning = false;
                handler.cancelRunnable(startScanTask);
                handler.cancelRunnable(stopScanTask);
                handler.enqueueRunnableDelayed(stopScanTask, 250);
            }
        }
    }

    /**
     * Starts the shared scan only if scanning is still wanted and no scanner is active, so
     * repeated enables never start a second scan with the same callback.
     */
    private Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            synchronized (scanCallback){
                if (!scanning) return;
                if (scanner == null) {
                    scanner = BluetoothLeScannerCompat.getScanner();
                    Log.d(TAG, "startScan");
                    scanner.startScan(SCAN_FILTERS, SCAN_SETTINGS, scanCallback);
                }
            }
        }
    };

    /**
     * Stops only while scanning is still unwanted, and clears scanner so the next start task can
     * begin a fresh scan.
     */
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            synchronized (scanCallback){
                if (scanning) return;
                if (scanner !=  null) {
                    Log.d(TAG, "stopScan");
                    scanner.stopScan(scanCallback);
                    scanner = null;
                }
            }
        }
    };


    /**
     * Moves each scan result onto the main looper before listeners see it.
     */
    private void postScanDevice(final BluetoothLeDevice device) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                notifyScanDevice(device);
            }
        });
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Drops results that arrive after scanning was turned off but before the delayed stop
            // has run.
            if (!scanning) return;

            BluetoothLeDevice device = toLeDevice(result);
            if (device != null) {
                postScanDevice(device);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Each batched result goes through the single-result path with callbackType 0.
            for (ScanResult result : results) {
                onScanResult(0, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "ScanCallback.onScanFailed(errorCode=" + errorCode + ")");
        }
    };

    private GattConnection.GattConnectionListener gattListener = new GattConnection.GattConnectionListener() {
        @Override
        public void onGattConnected(GattConnection connection, int state) {
            KCTBluetoothManager.this.onGattConnected(connection, state);
        }

        @Override
        public void onGattReady(GattConnection connection, int state) {
            KCTBluetoothManager.this.onGattReady(connection, state);
        }

        @Override
        public void onGattNoop(GattConnection connection, int state) {
            KCTBluetoothManager.this.onGattNoop(connection, state);
        }

        @Override
        public void onGattDisconnected(GattConnection connection, int state) {
            KCTBluetoothManager.this.onGattDisconnected(connection, state);
        }

        @Override
        public void onGattRaw(GattConnection connection, byte[] data) {
            KCTBluetoothManager.this.onGattRaw(connection, data);
        }

        @Override
        public void onGattPacket(GattConnection connection, Packet pkt) {
            KCTBluetoothManager.this.onGattPacket(connection, pkt);
        }
    };

    /**
     * Returns a device only for results that pass the checks below, else null. The name comes from
     * the advertisement, or else from the BluetoothDevice. A name containing DfuTarg is accepted
     * at once, even without a scan record.
     */
    private BluetoothLeDevice toLeDevice(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        String name = record != null ? record.getDeviceName() : null;
        if (name == null) {
            name = result.getDevice().getName();
        }
        if (name != null) {
            if (name.contains("DfuTarg")) return new BluetoothLeDevice(result, name);
        }

        if (record == null) {
            return null;
        }

        BluetoothLeDevice device = null;
        // Service UUIDs are checked in advertised order. The first of the four direct UUIDs wins
        // and ends the loop, while a relay UUID with a 6-byte address returns a device for that
        // address at once; a relay entry with missing or wrongly sized data is skipped and the
        // loop goes on.
        List<ParcelUuid> scanResultUuids = record.getServiceUuids();
        if (scanResultUuids != null) {
            for (ParcelUuid parcelUuid : scanResultUuids) {
                UUID uuid = parcelUuid.getUuid();
                if (uuid.equals(BleUuids.KCT_SERVICE_UUID) ||
                        uuid.equals(BleUuids.ALT_SERVICE_UUID) ||
                        uuid.equals(BleUuids.SECONDARY_SERVICE_UUID) ||
                        uuid.equals(BleUuids.EXTRA_SERVICE_UUID)) {
                    device = new BluetoothLeDevice(result, name);
                    break;
                } else if (uuid.equals(BleUuids.RELAY_SERVICE_UUID)) {
                    // the real device address is carried in the manufacturer data
                    byte[] temp = record.getManufacturerSpecificData(0x000B);
                    // getRemoteDevice(byte[]) takes exactly six bytes, the length of a Bluetooth
                    // address, hence the length check.
                    if (temp != null && temp.length == 6) {
                        BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(temp);
                        return new BluetoothLeDevice(btDevice, name, result.getRssi(), record, result);
                    }
                }
            }
        }
        return device;
    }

    /**
     * Adapts a platform scan callback to the app's callback type, passing on only results
     * toLeDevice accepts; a batch with no accepted result is not delivered.
     */
    private class ScanCallbackWrapper extends ScanCallback {
        private final com.valbelia.bluetooth.callback.ScanCallback appCallback;

        public ScanCallbackWrapper(com.valbelia.bluetooth.callback.ScanCallback callback) {
            appCallback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothLeDevice device = toLeDevice(result);
            if (device != null) {
                appCallback.onScanResult(callbackType, device);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            List<BluetoothLeDevice> devices = new ArrayList<>();
            for (ScanResult result : results) {
                BluetoothLeDevice device = toLeDevice(result);
                if (device != null) {
                    devices.add(device);
                }
            }
            if (!devices.isEmpty()) {
                appCallback.onBatchScanResults(devices);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            appCallback.onScanFailed(errorCode);
        }
    }

    /**
     * One wrapper per app callback, so the same wrapper instance can be handed to stopScan later;
     * these scans run apart from the shared scan driven by setScanEnabled.
     */
    private final Map<com.valbelia.bluetooth.callback.ScanCallback, ScanCallbackWrapper> scanCallbacks = new HashMap<>();

    /**
     * Returns false without starting when this callback already has a running scan.
     */
    boolean startScanWithCallback(ScanSettings settings, com.valbelia.bluetooth.callback.ScanCallback callback) {
        synchronized (scanCallbacks) {
            ScanCallbackWrapper wrapper = scanCallbacks.get(callback);
            if (wrapper == null) {
                wrapper = new ScanCallbackWrapper(callback);
                scanCallbacks.put(callback, wrapper);
                BluetoothLeScannerCompat.getScanner().startScan(SCAN_FILTERS, settings, wrapper);
                return true;
            } else {
                Log.e(TAG, "scanner already started with given scanCallback");
                return false;
            }
        }
    }

    /**
     * An unknown callback is only logged, so stopping twice just logs.
     */
    void stopScanWithCallback(com.valbelia.bluetooth.callback.ScanCallback callback) {
        synchronized (scanCallbacks) {
            ScanCallbackWrapper wrapper = scanCallbacks.remove(callback);
            if (wrapper != null) {
                BluetoothLeScannerCompat.getScanner().stopScan(wrapper);
            } else {
                Log.d(TAG, "given scanCallback not started scan yet");
            }
        }
    }

    /**
     * A listener already present is not added again. The first listener also registers a receiver
     * for adapter state broadcasts, and it stays until the last listener is removed.
     */
    public void addConnectListener(IConnectListener connectListener) {
        synchronized (this) {
            if (!connectListeners.contains(connectListener)) {
                connectListeners.add(connectListener);
            }

            if (!connectListeners.isEmpty() && connectReceiver == null) {
                connectReceiver = new BluetoothStateReceiver(context, this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                context.registerReceiver(connectReceiver, filter);
            }
        }
    }

    public void removeConnectListener(IConnectListener connectListener) {
        synchronized (this) {
            connectListeners.remove(connectListener);
            if (connectListeners.isEmpty() && connectReceiver != null) {
                context.unregisterReceiver(connectReceiver);
                connectReceiver = null;
            }
        }

    }

    /**
     * Listeners are called in order while the manager lock is held; a listener that calls a
     * synchronized method of this class re-enters the lock on the same thread.
     */
    synchronized void notifyConnectState(int connectState) {
        Log.d(TAG, "onConnectState(" + connectState + ")");
        for (int i = 0; i < connectListeners.size(); i++) {
            IConnectListener l = connectListeners.get(i);
            l.onConnectState(connectState);
        }
    }

    synchronized void notifyConnectDevice(BluetoothDevice device) {
        Log.d(TAG, "onConnectDevice(" + device + ")");

        for (int i = 0; i < connectListeners.size(); i++) {
            IConnectListener l = connectListeners.get(i);
            l.onConnectDevice(device);
        }
    }

    /**
     * Reached from the handler for scan results; unlike the other notify methods it is public.
     */
    public synchronized void notifyScanDevice(BluetoothLeDevice device) {
        for (int i = 0; i < connectListeners.size(); i++) {
            IConnectListener l = connectListeners.get(i);
            l.onScanDevice(device);
        }
    }

    /**
     * Used both for replies from onGattPacket and for MSG_COMMAND messages on the handler.
     */
    synchronized void notifyCommand(byte[] data) {
        for (int i = 0; i < connectListeners.size(); i++) {
            IConnectListener l = connectListeners.get(i);
            l.onCommand_d2a(data);
        }
    }

    /**
     * Announces only real changes, so setting the current state again is silent.
     */
    public synchronized void setConnectState(int connectState) {
        boolean notify = false;
        if (this.connectState == connectState) {
            notify = false;
        } else {
            this.connectState = connectState;
            notify = true;
        }
        if (notify) {
            notifyConnectState(connectState);
        }
    }

    public void postToHandler(Runnable runnable) {
        handler.enqueueRunnable(runnable);
    }

    public void postToHandlerDelayed(Runnable runnable, long delayMillis) {
        handler.enqueueRunnableDelayed(runnable, delayMillis);
    }

    /**
     * Both values are read by the default request listener; turning reporting on also makes
     * sendCommand stop asking for acks.
     */
    synchronized void setStatusCallback(boolean reportStatus, StatusCallback statusCallback) {
        this.reportStatus = reportStatus;
        this.statusCallback = statusCallback;
    }

    synchronized int getDeviceType() {
        return targetDevice == null ? 0 : targetDevice.getDeviceType();
    }

    /**
     * Builds the URL by appending dfuId to the prefix KCTLoadJNICommand supplies, and returns the
     * field it names. An empty response or any parse failure yields an empty string, though the
     * fetch itself, outside the try, may still throw.
     */
    String getDfuVersion(int dfuId) throws Exception {
        String dfuVersion = "";
        String url = KCTLoadJNICommand.getInstance().getDFUCommand() + dfuId;
        String result = StringCodec.fetch(url);
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                dfuVersion = jsonObject.getString(KCTLoadJNICommand.getInstance().getDFUVersion());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dfuVersion;
    }

    /**
     * Same request as getDfuVersion, but fetch and parse errors propagate; the data field is
     * decoded to text, and an empty response or field gives an empty string.
     */
    public String getDfuData(int dfuId) throws Exception {
        String url = KCTLoadJNICommand.getInstance().getDFUCommand() + dfuId;
        String result = StringCodec.fetch(url);
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = new JSONObject(result);
            String dfuData = jsonObject.getString(KCTLoadJNICommand.getInstance().getDFUData());
            if (!TextUtils.isEmpty(dfuData)) {
                return StringCodec.decodeString(dfuData);
            }
        }
        return "";

    }

    /**
     * Byte form of getDfuData: the decoded bytes, or null when the response or field is empty.
     */
    public byte[] getDfuBytes(int dfuId) throws Exception {
        String url = KCTLoadJNICommand.getInstance().getDFUCommand() + dfuId;
        String result = StringCodec.fetch(url);
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = new JSONObject(result);
            String dfuData = jsonObject.getString(KCTLoadJNICommand.getInstance().getDFUData());
            if (!TextUtils.isEmpty(dfuData)) {
                return StringCodec.decodeBytes(dfuData);
            }
        }
        return null;
    }

    byte[] getFlashData2() throws Exception {
        return StringCodec.decodeBytes(KCTLoadJNICommand.getInstance().getFlashData());
    }

    int getAgpsIndex() {
        return agpsIndex;
    }

    /**
     * Uses the agpsIndex from the latest handshake reply.
     */
    byte[] getAgpsData() throws Exception {
        return downloadAgpsData(agpsIndex);
    }

    /**
     * Index 0 returns null without a request. Otherwise the signed URL is fetched and the JSON is
     * checked in order: empty body, success false (its desc becomes the message), then empty data.
     * That success-false exception is not a JSONException, so it escapes the catch with its own
     * message; only malformed JSON or a missing key becomes "server error".
     */
    byte[] downloadAgpsData(int index) throws Exception {
        if (index == 0) return null;
        String url = signUrl(KCTLoadJNICommand.getInstance().getAGPSDataUrl(index));
        String result = StringCodec.fetch(url);
        if (TextUtils.isEmpty(result)) throw new Exception("no AGPS data found");
        String data;
        try {
            JSONObject all = new JSONObject(result);
            if (!all.getBoolean("success")) {
                throw new Exception(all.getString("desc"));
            }

            data = all.getString("data");
            if (TextUtils.isEmpty(data)) {
                throw new Exception("there is no AGPS data");
            }
        } catch (JSONException ignore) {
            throw new Exception("server error");
        }
        return StringCodec.decodeBytes(data);
    }

    /**
     * Parameters with empty values are dropped, the rest are sorted by String.compareTo (uppercase
     * keys before lowercase) and written as key then value, the KCTLoadJNICommand magic string is
     * appended, and the SHA-1 digest is hex-encoded. For ?b=2&a=1&c= the input is a1b2 plus the
     * magic. A repeated key is listed twice, both times with its last value; a URL without a
     * query, or a parameter without '=', makes this throw.
     */
    private static String computeSign(URL url) throws Exception {
        String query = url.getQuery();
        String[] params = query.split("&");
        Map<String, String> paramPair = new HashMap<>();
        List<String> keys = new ArrayList<>();
        for (String param : params) {
            int idx = param.indexOf("=");
            String key = param.substring(0, idx);
            String value = param.substring(idx + 1);
            if (!TextUtils.isEmpty(value)) {
                paramPair.put(key, value);
                keys.add(key);
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuilder source = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            source.append(key).append(paramPair.get(key));
        }
        source.append(KCTLoadJNICommand.getInstance().getMagic());
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(source.toString().getBytes());
        return HexUtils.toHexString(digest);
    }

    /**
     * Joins with '&', so the URL must already carry a query; the hex digest is uppercased here.
     */
    public static String signUrl(String url) throws Exception {
        return url + "&sign=" + computeSign(new URL(url)).toUpperCase();
    }

    int[] fetchData0(int dfuId) {
        return KCTLoadJNICommand.getInstance().getData0(dfuId);
    }

    int[] fetchData1(int dfuId, int dfuVersion) {
        return KCTLoadJNICommand.getInstance().getData1(dfuId, dfuVersion);
    }

    /**
     * An address the adapter cannot parse makes getRemoteDevice throw IllegalArgumentException, as
     * declared.
     */
    KCTDFUServiceController startDfuByAddress(Uri dfuUri, File binFile, String address, boolean foreground) throws IllegalArgumentException {
        return startDfu(dfuUri, binFile, bluetoothAdapter.getRemoteDevice(address), foreground);
    }

    KCTDFUServiceController startDfu(Uri dfuUri, File binFile, BluetoothDevice device, boolean foreground) {
        return startDfuService(dfuUri, binFile, device.getAddress(), device.getName(), foreground);
    }

    /**
     * The Nordic DFU library runs the update in KCTDFUService without keeping the bond; setZip
     * gets both the Uri and the file path, the path being null when no file is given.
     */
    private KCTDFUServiceController startDfuService(Uri dfuUri, File binFile, String address, String deviceName, boolean foreground) {
        final String firmwareFilePath = binFile == null ? null : binFile.getAbsolutePath();
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setDeviceName(deviceName)
                .setKeepBond(false)
                .setForeground(foreground)
                .setZip(dfuUri, firmwareFilePath);
        return new KCTDFUServiceController(starter.start(context, KCTDFUService.class));
    }

    /**
     * Builds the progress listener only when none exists, so while one is held a new callback is
     * not used and the first keeps receiving progress; the listener is registered again on each
     * call.
     */
    synchronized void registerDfuProgress(IDFUProgressCallback progressCallback) {
        if (dfuListener == null) {
            dfuListener = new DfuProgressListener(this, progressCallback);
        }
        DfuServiceListenerHelper.registerProgressListener(context, dfuListener);
    }

    /**
     * Clears the listener, so the next register call builds one around its own callback.
     */
    synchronized void unregisterDfuProgress() {
        if (dfuListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(context, dfuListener);
            dfuListener = null;
        }
    }

    /**
     * Falls back to 23, the default BLE ATT MTU, when no link exists; otherwise it returns the
     * connection's value, which the handshake reply updates.
     */
    synchronized int getMtu() {
        GattConnection cc = gattConnection;
        return cc == null ? 23 : cc.getMtu();
    }

    byte[] compressData(byte[] data) throws Exception {
        return KCTLoadJNICommand.getInstance().cmprs1(data);
    }

    byte[] decompressData(byte[] data, int uncompressedSize) throws Exception {
        return KCTLoadJNICommand.getInstance().dcmprs1(data, uncompressedSize);
    }

    /**
     * Reads chunks of at most blockSize bytes and writes each as a 4-byte header plus payload,
     * keeping the compressed form only when it is strictly smaller. A 4096-byte chunk that
     * compresses to 1000 bytes becomes flag 1, length 1000, then 1000 bytes; if it compressed to
     * 4096 or more, it becomes flag 0, length 4096 and the raw bytes.
     */
    void compressStream(InputStream inputStream, OutputStream outputStream, int blockSize) throws Exception {
        // block header: one flag byte (1 = compressed) followed by a 3-byte block length
        byte[] header = new byte[1 + 3];
        byte[] uncompressed = new byte[blockSize];
        int read;
        while ((read = inputStream.read(uncompressed)) > 0) {
            // A short read is copied to its exact length, so the compressor never sees leftover
            // bytes from an earlier chunk.
            byte[] data = read == uncompressed.length ? uncompressed : Arrays.copyOfRange(uncompressed, 0, read);
            byte[] cprs1 = compressData(data);
            if (cprs1.length < data.length) {
                header[0] = 1;
                ByteUtils.ByteIo.putInt24(header, 1, cprs1.length);
                outputStream.write(header);
                outputStream.write(cprs1);
            } else {
                header[0] = 0;
                ByteUtils.ByteIo.putInt24(header, 1, data.length);
                outputStream.write(header);
                outputStream.write(data);
            }
        }
        outputStream.flush();
    }

    /**
     * Reverses compressStream: each header's 24-bit length says how many bytes follow, and flagged
     * blocks are expanded with blockSize passed as the uncompressed size. A header or payload that
     * one read does not fill completely raises DataFormatException, and end of input ends the
     * loop.
     */
    void decompressStream(InputStream inputStream, OutputStream outputStream, int blockSize) throws Exception {
        byte[] header = new byte[1 + 3];
        int read;
        while ((read = inputStream.read(header)) > 0) {
            if (read == header.length) {
                int count = ByteUtils.ByteIo.getInt24(header, 1);
                byte[] data = new byte[count];
                if (inputStream.read(data) == data.length) {
                    if ((header[0] & 0x1) != 0) {
                        byte[] rawData = decompressData(data, blockSize);
                        outputStream.write(rawData);
                    } else {
                        outputStream.write(data);
                    }
                } else {
                    throw new DataFormatException("invalid subblock data");
                }
            } else {
                throw new DataFormatException("invalid subblock header");
            }
        }
        outputStream.flush();
    }

    /**
     * Runs on the main looper: what 0 carries a Runnable to run, and MSG_COMMAND carries bytes for
     * notifyCommand. It holds its owner weakly, and once the owner is collected, queued messages
     * are dropped.
     */
    static class MainHandler extends Handler {

        static final int MSG_COMMAND = 1;

        private WeakReference<KCTBluetoothManager> ownerRef;

        private MainHandler(KCTBluetoothManager owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            final KCTBluetoothManager owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    ((Runnable) msg.obj).run();
                    break;
                case MSG_COMMAND:
                    owner.notifyCommand((byte[]) msg.obj);
                    break;
            }
        }

        void enqueueRunnable(Runnable r) {
            obtainMessage(0, r).sendToTarget();
        }

        void enqueueRunnableDelayed(Runnable r, long delayMillis) {
            sendMessageDelayed(obtainMessage(0, r), delayMillis);
        }

        /**
         * Removes only queued what-0 messages holding this same Runnable, which is how
         * setScanEnabled cancels a pending start or stop.
         */
        void cancelRunnable(Runnable r) {
            removeMessages(0, r);
        }

    }

    /**
     * Field initializers run before any constructor body, so the handler exists before any method
     * can post to it.
     */
    private MainHandler handler = new MainHandler(this);

}
