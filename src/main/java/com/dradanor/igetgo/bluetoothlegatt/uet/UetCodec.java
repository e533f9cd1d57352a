package com.dradanor.igetgo.bluetoothlegatt.uet;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * UET 手表协议: one frame per GATT write, [cmd][len][payload], numbers big-endian, flags one
 * byte (1 = on).
 */
public class UetCodec {

    public static final UUID SERVICE_UUID = UUID.fromString("00005554-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("00005551-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("00005552-0000-1000-8000-00805f9b34fb");

    public static final int RESET = 0x01;
    public static final int LOOKUP = 0x02;
    public static final int SHAKE = 0x03;
    /** height, weight, screen-off seconds, goal steps, raise-to-wake, heart alarm on, heart alarm
     * value, man, age, anti-lost */
    public static final int INFO = 0x04;
    public static final int WEATHER = 0x05;
    public static final int GET_HISTORY = 0x10;
    /** a timed setting: type (AdvancedSettingActivity.TIME_TYPE_*), on, start hour, end hour, interval minutes */
    public static final int TIME_SET = 0x06;
    /** an alarm: slot, hour, minute, on, repeat days (bit i = day i of the "0000000" string) */
    public static final int CLOCK = 0x07;

    public static byte[] frame(int cmd, ByteBuffer body) {
        int len = body == null ? 0 : body.position();
        byte[] f = new byte[2 + len];
        f[0] = (byte) cmd;
        f[1] = (byte) len;
        if (len > 0) System.arraycopy(body.array(), 0, f, 2, len);
        return f;
    }

    public static ByteBuffer body(byte[] frame) {
        return ByteBuffer.wrap(frame, 2, frame[1] & 0xff);
    }

    public static byte[] request(int cmd) {
        return frame(cmd, null);
    }

    public static byte[] shake(boolean on) {
        return frame(SHAKE, ByteBuffer.allocate(1).put(flag(on)));
    }

    public static byte[] info(int height, int weight, int delayScreenTime, int goalStep, boolean linkPhoneHealthy,
                              boolean careHeartIsOpen, int careHeartMinTime, boolean isMen, int age, boolean lostDevice) {
        return frame(INFO, ByteBuffer.allocate(16).put((byte) height).put((byte) weight).put((byte) delayScreenTime)
                .putInt(goalStep).put(flag(linkPhoneHealthy)).put(flag(careHeartIsOpen)).put((byte) careHeartMinTime)
                .put(flag(isMen)).put((byte) age).put(flag(lostDevice)));
    }

    public static byte[] timeSet(int type, boolean open, int startHour, int endHour, int interval) {
        return frame(TIME_SET, ByteBuffer.allocate(6).put((byte) type).put(flag(open)).put((byte) startHour)
                .put((byte) endHour).putShort((short) interval));
    }

    public static byte[] clock(String days, int position, int hour, int min, boolean on) {
        int repeat = 0;
        for (int i = 0; i < days.length(); i++) {
            if (days.charAt(i) == '1') repeat |= 1 << i;
        }
        return frame(CLOCK, ByteBuffer.allocate(5).put((byte) position).put((byte) hour).put((byte) min)
                .put(flag(on)).put((byte) repeat));
    }

    /** current, highest and lowest temperature (°C, signed) and the OpenWeatherMap weather code */
    public static byte[] weather(int temp, int max, int min, int code) {
        return frame(WEATHER, ByteBuffer.allocate(5).put((byte) temp).put((byte) max).put((byte) min).putShort((short) code));
    }

    private static byte flag(boolean on) {
        return (byte) (on ? 1 : 0);
    }
}
