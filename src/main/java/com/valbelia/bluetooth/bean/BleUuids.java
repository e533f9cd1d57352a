package com.valbelia.bluetooth.bean;

import java.util.UUID;

/**
 * Service UUIDs of KCT watches. 0xFEA0 is the one the app itself scans for (ConnectActivity's
 * FunDo UUID); nothing in the app shows the others, so they stand in the same 16-bit range.
 */
public class BleUuids {
    public static final UUID KCT_SERVICE_UUID = from16(0xFEA0);
    public static final UUID ALT_SERVICE_UUID = from16(0xFEA1);
    public static final UUID SECONDARY_SERVICE_UUID = from16(0xFEA2);
    public static final UUID EXTRA_SERVICE_UUID = from16(0xFEA3);
    /** Advertised by a relay, which carries the watch's own address in manufacturer data 0x000B. */
    public static final UUID RELAY_SERVICE_UUID = from16(0xFEA4);
    /** Lets a scan find a watch without making it a KCT device. */
    public static final UUID FILTER_ONLY_SERVICE_UUID = from16(0xFEA5);

    private static UUID from16(int uuid16) {
        return new UUID(((long) uuid16 << 32) | 0x1000L, 0x800000805f9b34fbL);
    }
}
