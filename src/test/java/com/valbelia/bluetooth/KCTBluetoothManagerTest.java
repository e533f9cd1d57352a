/*
 * Drives the KCTBluetoothManager singleton through Robolectric's Bluetooth against a KctWatch
 * reached through KctWatchLink, while a Recorder stores every listener callback. After each step
 * idle() advances the main looper by 300 ms, so that posted GATT callbacks and the watch's
 * notifications run before the asserts. The second test starts a KctUpdateServer and checks both
 * the versions checkDFU_upgrade returns and the requests the server logged.
 */
package com.valbelia.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.pkt.FunDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import serverstub.KctUpdateServer;
import watchstub.kct.KctWatch;

/**
 * The type-1 watch link as the app's services use it: scan, connect, send, answer, drop,
 * reconnect; and the firmware check against a stand-in update server.
 */
@RunWith(RobolectricTestRunner.class)
public class KCTBluetoothManagerTest {

    /**
     * Keeps every callback in arrival order, so the asserts can check the whole sequence of
     * connect states.
     */
    static class Recorder implements IConnectListener {
        final List<Integer> states = new ArrayList<>();
        final List<BluetoothLeDevice> scanned = new ArrayList<>();
        final List<byte[]> commands = new ArrayList<>();
        BluetoothDevice connected;

        public void onConnectState(int state) { states.add(state); }
        public void onConnectDevice(BluetoothDevice device) { connected = device; }
        public void onScanDevice(BluetoothLeDevice device) { scanned.add(device); }
        public void onCommand_d2a(byte[] command) { commands.add(command); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void scanConnectSendReceiveDropAndReconnect() {
        // KctWatchLink registers a device under this address and name with Robolectric, and the
        // scan below must report that name.
        KctWatch watch = new KctWatch("KCT F2", "12:34:56:78:9A:BC");
        KctWatchLink link = new KctWatchLink(watch);
        KCTBluetoothManager kct = KCTBluetoothManager.getInstance();
        kct.init(RuntimeEnvironment.getApplication());
        Recorder listener = new Recorder();
        kct.addConnectListener(listener);

        // The advertisement goes only to scans started after it is added, so it must come before
        // scanDevice(true).
        link.advertise();
        kct.scanDevice(true);
        idle();
        kct.scanDevice(false);
        idle();
        assertEquals(1, listener.scanned.size());
        assertEquals("KCT F2", listener.scanned.get(0).getName());

        // States 2 and then 3 are reported on a connect, and 4 after a drop, as the asserts below
        // expect.
        kct.connect(listener.scanned.get(0).getDevice());
        idle();
        assertEquals(3, kct.getConnectState());
        assertEquals(Arrays.asList(2, 3), listener.states);
        assertEquals(link.device, listener.connected);
        // The handshake reached the watch and its answer stayed inside the engine.
        assertEquals(KctWatch.HANDSHAKE, FunDo.parse(watch.getReceived().get(0)).getCommand());
        assertTrue(listener.commands.isEmpty());

        // Longer than one 20-byte write at the watch's MTU of 23.
        byte[] payload = new byte[50];
        // With 20 bytes per write, the 50-byte payload plus the packet header takes at least three
        // writes. The watch still records the whole packet as one entry, at index 1 after the
        // handshake.
        Arrays.fill(payload, (byte) 0x5A);
        byte[] command = FunDo.CommandPacket.create().setCommand(0x30).setSequence(7).setPayload(payload).toBytes();
        // The watch answers command 0x30 with this payload; the reply carries the request's
        // command and sequence number 7 back.
        watch.setAnswer(0x30, new byte[]{1, 2, 3});
        // Returns true while connected; after the drop below the same call returns false.
        assertTrue(kct.sendCommand_a2d(command));
        idle();
        assertArrayEquals(command, watch.getReceived().get(1));
        assertEquals(1, listener.commands.size());
        FunDo.CommandPacket reply = FunDo.parse(listener.commands.get(0));
        assertEquals(0x30, reply.getCommand());
        assertEquals(7, reply.getSequence());
        assertArrayEquals(new byte[]{1, 2, 3}, reply.getPayload());

        // Disconnects the most recent GATT link, which the manager reports as state 4.
        link.drop();
        idle();
        assertEquals(4, kct.getConnectState());
        assertFalse(kct.sendCommand_a2d(command));

        // The reconnect opens a new GATT link, so the watch gets a second handshake, stored at
        // index 2.
        kct.connect(link.device);
        idle();
        assertEquals(3, kct.getConnectState());
        assertEquals(Arrays.asList(2, 3, 4, 2, 3), listener.states);
        assertEquals(KctWatch.HANDSHAKE, FunDo.parse(watch.getReceived().get(2)).getCommand());
        // Removed so that later uses of the singleton no longer call this test's listener.
        kct.removeConnectListener(listener);
    }

    @Test
    public void checkDfuUpgradeAsksTheUpdateServer() throws Exception {
        KctUpdateServer server = new KctUpdateServer();
        // Firmware for platform id 1234 is listed as version "V1.3.0".
        server.addFirmware(1234, "V1.3.0", new byte[]{1, 2, 3});
        try {
            assertEquals("V1.3.0", KCTBluetoothManager.getInstance().checkDFU_upgrade(1234));
            // No version for this platform: the callers read an empty answer as "up to date".
            assertEquals("", KCTBluetoothManager.getInstance().checkDFU_upgrade(99));
            // The server logs each request line, so the two checks must have caused exactly one
            // GET each, with the id as a query parameter.
            assertEquals(Arrays.asList("GET /dfu?id=1234", "GET /dfu?id=99"), server.asked);
        } finally {
            // Stopped in finally so the server also shuts down when an assert fails.
            server.stop();
        }
    }
}
