/*
 * Reads and writes unsigned little-endian numbers in byte arrays, low byte first: getInt16 of
 * {0x34, 0x12} is 0x1234, and putInt16 or putInt24 drops any bits above their 16 or 24.
 */
package com.valbelia.bluetooth.utils;

public class ByteUtils {

    /**
     * Unsigned little-endian numbers inside byte arrays.
     */
    public static class ByteIo {
        public static int getInt16(byte[] data, int offset) {
            return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
        }

        public static int getInt24(byte[] data, int offset) {
            return getInt16(data, offset) | (data[offset + 2] & 0xFF) << 16;
        }

        public static void putInt16(byte[] data, int offset, int value) {
            data[offset] = (byte) value;
            data[offset + 1] = (byte) (value >> 8);
        }

        public static void putInt24(byte[] data, int offset, int value) {
            putInt16(data, offset, value);
            data[offset + 2] = (byte) (value >> 16);
        }
    }
}
