/*
 * Turns bytes into lowercase hex, two digits per byte with the high nibble first; masking with 0xF
 * handles negative bytes, so {0x0A, (byte) 0xFF} gives "0aff".
 */
package com.valbelia.bluetooth.utils;

public class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(out);
    }
}
