/*
 * Keeps one BLE GATT link to a KCT watch, with its state changed on the main looper: connect opens
 * the link, and the Android callback moves each event onto that looper. Service discovery picks
 * the write and notify characteristics and turns notifications on, and only then does the request
 * queue start. Requests are written head first, one at a time, in MTU-sized pieces, and a timeout
 * check writes again or fails a head that gets no answer. Notified bytes are joined into frames; a
 * frame matching the head request counts toward its answer, and others go to the listener.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valbelia.bluetooth.bean.BleUuids;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.pkt.FunDo;
import com.valbelia.bluetooth.pkt.Packet;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * One GATT link to a KCT watch. It finds the KCT service, turns on the watch's notifications,
 * writes the queued requests one at a time in pieces of (MTU - 3) bytes, and joins what the watch
 * notifies into FunDo packets: an answer goes to the request waiting for it, anything else to the
 * listener. All of its work runs on the main looper, one step after another.
 */
public class GattConnection {

    /**
     * Hears about the link on the main looper; each state argument is the GATT status Android
     * reported with the event.
     */
    public interface GattConnectionListener {
        void onGattConnected(GattConnection connection, int state);

        /** The KCT service is found and its notifications are on. */
        void onGattReady(GattConnection connection, int state);

        /** Connected, but the device has no KCT service. */
        void onGattNoop(GattConnection connection, int state);

        void onGattDisconnected(GattConnection connection, int state);

        /**
         * Every notification's bytes, before they are joined into frames.
         */
        void onGattRaw(GattConnection connection, byte[] data);

        /**
         * A frame that did not match the request at the head of the queue.
         */
        void onGattPacket(GattConnection connection, Packet pkt);
    }

    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the watch send its notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Checked in this order, and only the first service the watch has is used.
     */
    private static final UUID[] SERVICES = {BleUuids.KCT_SERVICE_UUID, BleUuids.ALT_SERVICE_UUID,
            BleUuids.SECONDARY_SERVICE_UUID, BleUuids.EXTRA_SERVICE_UUID};
    /**
     * Status values given to GattRequest.setStatus and read back in onRequestStatusChanged.
     */
    private static final int STATUS_DONE = 1;
    private static final int STATUS_FAILED = 2;

    /** Reconnects made on GATT error 133; counted by KCTBluetoothManager. */
    public int gattErrorRetries;

    private final Context context;
    private final BluetoothLeDevice device;
    private final GattConnectionListener listener;
    /**
     * The methods shown here change queue and link state from runnables posted to this handler,
     * one after another.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GattRequest> requests = new LinkedList<>();
    /**
     * Holds a partial frame between notifications; close replaces it so bytes from an old link
     * never join the next link's bytes.
     */
    private FunDo.Assembler assembler = new FunDo.Assembler();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * 23 is the default ATT MTU, kept until onMtuChanged reports an agreed size.
     */
    private int mtu = 23;
    /**
     * The head request's bytes while they are being written; while set, processRequest starts
     * nothing else.
     */
    private byte[] writing;
    /**
     * How many of those bytes have been handed to Android so far.
     */
    private int written;
    /**
     * The cause last given to fail, passed on to notifyError when the request ends.
     */
    private Throwable failure;

    public GattConnection(Context context, BluetoothLeDevice device, GattConnectionListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
    }

    public BluetoothDevice getDevice() {
        return device.getDevice();
    }

    public int getMtu() {
        return mtu;
    }

    /**
     * Asks Android for this MTU; getMtu changes once the link has agreed to it.
     */
    public void setMtu(final int mtu) {
        // Posted so it acts on the link a pending connect creates; with no link the request is
        // dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gatt != null) gatt.requestMtu(mtu);
            }
        });
    }

    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Closing first releases an earlier link and fails its queued requests, so the
                // field holds one BluetoothGatt at a time.
                close();
                gatt = device.getDevice().connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
            }
        });
    }

    /**
     * Closes the link without telling the listener; the requests still queued fail.
     */
    public void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Kept because close clears the field; with gatt cleared, the callback's post
                // check drops the later disconnect event, which is why the listener is not told.
                BluetoothGatt g = gatt;
                close();
                if (g != null) g.disconnect();
            }
        });
    }

    public void send(final GattRequest request) {
        // The connection is attached at once on the caller's thread; queueing waits for the main
        // looper.
        request.setConnection(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                requests.add(request);
                processRequest(request);
            }
        });
    }

    /**
     * Starts writing the first queued request, unless one is already under way or the link is
     * not ready.
     */
    public void processRequest(GattRequest request) {
        // With no write characteristic yet, queued requests wait here until onServicesDiscovered
        // or onDescriptorWrite calls processRequest again.
        GattRequest head = requests.peek();
        // A head still being written (writing set) is under way too.
        if (head == null || head.state != GattRequest.State.INIT || writing != null || writeCharacteristic == null) return;
        head.notifyStart(this);
        write(head);
    }

    /**
     * A request has ended: it leaves the queue, its listener hears how, and the next one starts.
     */
    public void onRequestStatusChanged(GattRequest request) {
        // A request no longer queued has already ended, so a repeated status change is ignored.
        if (!requests.remove(request)) return;
        // The head's pending timeout check goes with it and cannot fire for the next request.
        handler.removeCallbacks(timeoutCheck);
        request.state = GattRequest.State.END;
        if (request.getStatus() == STATUS_DONE) {
            request.notifyComplete(this);
        } else {
            request.notifyError(this, failure);
        }
        // Starts the next head, if there is one.
        processRequest(null);
    }

    private void write(GattRequest request) {
        // Reset to INIT and its collected packets cleared, so writing again after a timeout starts
        // as if new.
        request.state = GattRequest.State.INIT;
        request.getPackets().clear();
        writing = request.getPacketBytes();
        written = 0;
        writeNext();
    }

    /**
     * Onward from onCharacteristicWrite; Android takes one write at a time.
     */
    private void writeNext() {
        GattRequest head = requests.peek();
        if (head == null || writing == null) return;
        if (written < writing.length) {
            // Piece size is mtu - 3 for the ATT header: with mtu 23, a 45-byte packet goes out as
            // 20, 20 and 5 bytes, each piece sent from the previous write's callback.
            byte[] piece = Arrays.copyOfRange(writing, written, Math.min(writing.length, written + mtu - 3));
            written += piece.length;
            writeCharacteristic.setValue(piece);
            // A refused write ends the request at once, since no write callback will come to
            // continue it.
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                fail(head, new IOException("write refused"));
            }
            return;
        }
        // All bytes are written: the head now waits for its answer, timed from this moment.
        writing = null;
        head.state = GattRequest.State.SENT;
        head.setTimestamp(SystemClock.uptimeMillis());
        // A request that is already complete needs no answer and ends here.
        if (head.isComplete()) {
            head.setStatus(STATUS_DONE);
        } else {
            // The first check comes after initialDelay; timeoutCheck then posts itself again for
            // whatever time is left.
            handler.postDelayed(timeoutCheck, head.initialDelay);
        }
    }

    private void fail(GattRequest request, Throwable cause) {
        failure = cause;
        // Clearing writing lets processRequest start another request later.
        writing = null;
        request.setStatus(STATUS_FAILED);
    }

    /**
     * A request without its answer is written again after its timeout, as often as its repeat
     * count allows, and then fails.
     */
    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            GattRequest head = requests.peek();
            if (head == null || head.state != GattRequest.State.SENT) return;
            // Example: timeout 5000 and initialDelay 1000, sent at 0: the check at 1000 finds 4000
            // left and posts again; a matching packet at 3000 resets the timestamp, so the
            // deadline moves to 8000.
            long left = head.getTimestamp() + head.timeout - SystemClock.uptimeMillis();
            if (left > 0) {
                handler.postDelayed(this, left);
                return;
            }
            head.notifyTimeout(GattConnection.this);
            // While the attempt count stays within the repeat count the same bytes go out again;
            // past it the request fails with a TimeoutException.
            if (head.incrementAttempts() <= head.getRepeatCount()) {
                write(head);
            } else {
                fail(head, new TimeoutException("no reply from " + getDevice()));
            }
        }
    };

    private void onPacket(Packet pkt) {
        GattRequest head = requests.peek();
        // Only a head that is fully written can claim a frame, and only a frame its packet
        // matches; for FunDo frames that means the same sequence.
        if (head != null && head.state == GattRequest.State.SENT && head.matches(pkt)) {
            head.addPacket(pkt);
            // Each answer piece restarts the timeout, so an answer spread over many frames is not
            // cut off.
            head.setTimestamp(SystemClock.uptimeMillis());
            head.notifyPacket(this, pkt);
            if (head.isComplete()) head.setStatus(STATUS_DONE);
        } else {
            // Frames no request claims, including ones that arrive while the head is still being
            // written, go to the listener.
            listener.onGattPacket(this, pkt);
        }
    }

    private void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // Without a write characteristic, processRequest starts nothing until the next discovery.
        writeCharacteristic = null;
        writing = null;
        assembler = new FunDo.Assembler();
        while (!requests.isEmpty()) {
            fail(requests.peek(), new IOException("disconnected"));
        }
    }

    private void onServicesDiscovered(BluetoothGatt g, int status) {
        BluetoothGattCharacteristic notify = null;
        // Characteristics come from the first service present; a later service is never tried,
        // even if that one lacks a suitable pair.
        for (UUID uuid : SERVICES) {
            BluetoothGattService service = g.getService(uuid);
            if (service == null) continue;
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int properties = c.getProperties();
                if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    // If several characteristics qualify, the last one in the service's list wins.
                    writeCharacteristic = c;
                }
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    notify = c;
                }
            }
            break;
        }
        // With either one missing the watch cannot be driven: the listener hears onGattNoop and
        // the queue stays idle.
        if (writeCharacteristic == null || notify == null) {
            listener.onGattNoop(this, status);
            return;
        }
        g.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
        // With no descriptor to write, the link is ready right away; otherwise readiness waits for
        // onDescriptorWrite.
        if (config == null) {
            listener.onGattReady(this, status);
            processRequest(null);
            return;
        }
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        g.writeDescriptor(config);
    }

    /**
     * Android calls back on its own threads; each call moves to the main looper and is dropped
     * when it comes from a link already closed.
     */
    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        // The g == gatt check drops events from a link that close has cleared or connect has
        // replaced.
        private void post(final BluetoothGatt g, final Runnable r) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt) r.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        listener.onGattConnected(GattConnection.this, status);
                        // Discovery starts on each connect, so onServicesDiscovered follows.
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // close comes first, so queued requests fail before the listener hears of
                        // the disconnect.
                        close();
                        listener.onGattDisconnected(GattConnection.this, status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    GattConnection.this.onServicesDiscovered(g, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    // Readiness is reported with the descriptor write's status, and the queue
                    // starts.
                    listener.onGattReady(GattConnection.this, status);
                    processRequest(null);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, final int newMtu, final int status) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    // A failed negotiation keeps the old MTU and piece size.
                    if (status == BluetoothGatt.GATT_SUCCESS) mtu = newMtu;
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    GattRequest head = requests.peek();
                    // A failed piece fails the head; otherwise the next piece goes out, and
                    // writeNext does nothing when no write is under way.
                    if (status != BluetoothGatt.GATT_SUCCESS && head != null) {
                        fail(head, new IOException("write failed: " + status));
                    } else {
                        writeNext();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The value is read on Android's thread, before a later notification can replace it.
            final byte[] data = characteristic.getValue();
            post(g, new Runnable() {
                @Override
                public void run() {
                    listener.onGattRaw(GattConnection.this, data);
                    // One notification may give no frame, when a piece is held for later, or
                    // several.
                    for (byte[] frame : assembler.add(data)) {
                        Packet pkt = FunDo.parse(frame);
                        // Bytes that are not one whole FunDo frame still reach onPacket, as a
                        // plain Packet.
                        onPacket(pkt != null ? pkt : new Packet(frame));
                    }
                }
            });
        }
    };
}
