package com.dradanor.igetgo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Pace, speed and the mode rules that pick between them.
 */
public class UnitConversionTest {

    @Test
    public void paceOrSpeedByMode() {
        // MTK2502 watch (TodayAdapter shows pace for walking 0, running 1, trail 5).
        assertTrue(Utils.isPaceMode(0) && Utils.isPaceMode(1) && Utils.isPaceMode(5));
        assertFalse(Utils.isPaceMode(2) || Utils.isPaceMode(3) || Utils.isPaceMode(4));
        // BLE band codes: 1 walk, 2 run, 5 trail; 11 bike and 18 swim are speeds.
        assertTrue(Utils.isPaceModeBle(1) && Utils.isPaceModeBle(2) && Utils.isPaceModeBle(5));
        assertFalse(Utils.isPaceModeBle(0) || Utils.isPaceModeBle(11) || Utils.isPaceModeBle(18));

        // Seconds per km, e.g. 30 min over 5 km = 6'00".
        assertEquals(360, (int) Arith.div(30 * 60, 5.0));
        // BLE upload speed: km over minutes, times 60 = km/h.
        assertEquals("10.00", new java.text.DecimalFormat("0.00").format(Arith.div(5.0, 30) * 60));
        assertEquals(1.67, Arith.round(5 / 3.0, 2), 0);
        assertEquals(0.3333333333, Arith.div(1, 3), 0);
        assertEquals("12.3", Utils.DecimalAllFormat("0.0", 12.34f));
    }

    @Test
    public void dfuAddressAndAdvertisement() {
        assertEquals("C1:22:33:44:55:67", Utils.getDeviceDFUAddress("C1:22:33:44:55:66"));
        assertEquals("C1:22:33:44:55:00", Utils.getDeviceDFUAddress("C1:22:33:44:55:FF"));
        // Flags, then manufacturer data with company id 0x5448 (FitCloud) little-endian.
        byte[] record = {2, 0x01, 0x06, 9, (byte) 0xFF, 0x48, 0x54, 1, 2, 3, 4, 5, 6, 0, 0};
        assertEquals((short) 0x5448, Utils.parseData(record).getManufacturer());
        assertEquals(0, Utils.parseData(new byte[]{99}).getManufacturer());
    }
}
