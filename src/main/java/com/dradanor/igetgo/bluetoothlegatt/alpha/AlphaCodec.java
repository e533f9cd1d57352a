/*
 * Encodes app-to-watch settings and requests as byte frames, builds watch-to-app record frames,
 * and parses those record frames into greenDAO rows. Each builder fills a 32-byte big-endian
 * ByteBuffer and passes it to frame, which copies only the bytes written. Each reader wraps the
 * payload with body and reads the fields in the order the matching builder wrote them, so a layout
 * change must be made on both sides together. Times travel as whole seconds and are turned back
 * into dates in the default time zone.
 */
package com.dradanor.igetgo.bluetoothlegatt.alpha;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import data.greendao.bean.AlphaHeartRate;
import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.AlphaSportHR;
import data.greendao.bean.AlphaSteps;

/**
 * Alpha 手表协议: one frame per GATT write or notification, [cmd][len][payload], numbers
 * big-endian, times in Unix seconds. A GET command is answered with one frame per record and
 * then an empty frame of the same command. A workout frame is followed by its heart-rate and GPS
 * frames.
 */
public class AlphaCodec {

    public static final UUID SERVICE_UUID = UUID.fromString("0000bba0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000bba1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000bba2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int SET_TIME = 0x01;
    public static final int SET_PERSON = 0x02;
    public static final int SET_HR_MONITOR = 0x03;
    /** state 0 delete, 1 open, 2 close */
    public static final int SET_REMIND = 0x04;
    public static final int SET_WEATHER = 0x05;
    /** a timed setting: type (AdvancedSettingActivity.TIME_TYPE_*), on, start hour, end hour, interval minutes */
    public static final int SET_TIME_SET = 0x06;
    public static final int GET_STEPS = 0x10;
    public static final int GET_HR = 0x11;
    public static final int GET_SPORT = 0x12;
    public static final int SPORT_HR = 0x13;
    public static final int SPORT_GPS = 0x14;

    /**
     * The payload length is the buffer's position, which is the count of bytes put so far, and it
     * is stored in one byte. A null body gives a bare two-byte [cmd][0] frame. Example: heartRate
     * puts 4 + 1 bytes, so its frame is 7 bytes: 0x11, 0x05 and then the payload.
     */
    public static byte[] frame(int cmd, ByteBuffer body) {
        int len = body == null ? 0 : body.position();
        byte[] f = new byte[2 + len];
        f[0] = (byte) cmd;
        f[1] = (byte) len;
        if (len > 0) System.arraycopy(body.array(), 0, f, 2, len);
        return f;
    }

    /**
     * The wrapped buffer starts at index 2 and ends after the declared length, read unsigned, so
     * the getters see only the payload. A frame shorter than its length byte claims makes wrap
     * throw IndexOutOfBoundsException.
     */
    public static ByteBuffer body(byte[] frame) {
        return ByteBuffer.wrap(frame, 2, frame[1] & 0xff);
    }

    /**
     * Any frame without a payload byte counts as the end of a GET answer, so a bare request frame
     * of the same command also tests true.
     */
    public static boolean isEnd(byte[] frame) {
        return frame.length < 3;
    }

    /**
     * 32 bytes is more than the largest body, the 21 bytes of sport (4 + 4 + 1 + 4 + 4 + 4).
     */
    private static ByteBuffer buf() {
        return ByteBuffer.allocate(32);
    }

    private static int secs(Date d) {
        return (int) (d.getTime() / 1000);
    }

    /**
     * Multiplying by 1000L does the product in long, so it does not overflow int once the time
     * passes about 24 days after the epoch.
     */
    private static Date date(int secs) {
        return new Date(secs * 1000L);
    }

    /* ---------------- app -> watch ---------------- */

    public static byte[] time(Date now) {
        return frame(SET_TIME, buf().putInt(secs(now)));
    }

    /** birthday "yyyy-MM-dd"; gender 0 woman, 1 man; height cm; weight kg */
    public static byte[] person(String birthday, int gender, int height, int weight) {
        // The birthday splits on '-' into a short year and byte month and day. A part that is not
        // a number, or a month or day over 127, throws NumberFormatException. Gender, height and
        // weight keep only their low 8 bits, so a height of 175 goes out as 0xAF.
        String[] ymd = birthday.split("-");
        return frame(SET_PERSON, buf().putShort(Short.parseShort(ymd[0].trim()))
                .put(Byte.parseByte(ymd[1].trim())).put(Byte.parseByte(ymd[2].trim()))
                .put((byte) gender).put((byte) height).put((byte) weight));
    }

    public static byte[] heartRateMonitor(boolean open) {
        return frame(SET_HR_MONITOR, buf().put((byte) (open ? 1 : 0)));
    }

    /** repeat is seven '0'/'1' flags, the first one becomes bit 0 */
    public static byte[] remind(int state, int slot, int hour, int minute, String repeat) {
        // Example: repeat "1000001" sets bits 0 and 6, giving mask 0x41. Characters past the
        // seventh are ignored, and a null repeat sends 0.
        int mask = 0;
        for (int i = 0; repeat != null && i < repeat.length() && i < 7; i++) {
            if (repeat.charAt(i) == '1') mask |= 1 << i;
        }
        return frame(SET_REMIND, buf().put((byte) state).put((byte) slot).put((byte) hour)
                .put((byte) minute).put((byte) mask));
    }

    public static byte[] timeSet(int type, boolean open, int startHour, int endHour, int interval) {
        return frame(SET_TIME_SET, buf().put((byte) type).put((byte) (open ? 1 : 0)).put((byte) startHour)
                .put((byte) endHour).putShort((short) interval));
    }

    /** current, highest and lowest temperature (°C, signed) and the OpenWeatherMap weather code */
    public static byte[] weather(int temp, int max, int min, int code) {
        // Temperatures go out as signed bytes, so -5 becomes 0xFB. The code is sent as a two-byte
        // short.
        return frame(SET_WEATHER, buf().put((byte) temp).put((byte) max).put((byte) min).putShort((short) code));
    }

    /**
     * Has the same shape as an end frame: the command byte and a zero length.
     */
    public static byte[] request(int cmd) {
        return frame(cmd, null);
    }

    /* ---------------- watch -> app ---------------- */

    public static byte[] steps(Date time, int steps, float distanceKm, float calorie) {
        return frame(GET_STEPS, buf().putInt(secs(time)).putInt(steps).putFloat(distanceKm).putFloat(calorie));
    }

    public static byte[] heartRate(Date time, int bpm) {
        return frame(GET_HR, buf().putInt(secs(time)).put((byte) bpm));
    }

    public static byte[] sport(Date start, Date end, int mode, int step, float distanceM, float calories) {
        return frame(GET_SPORT, buf().putInt(secs(start)).putInt(secs(end)).put((byte) mode)
                .putInt(step).putFloat(distanceM).putFloat(calories));
    }

    public static byte[] sportHeartRate(Date time, int bpm) {
        return frame(SPORT_HR, buf().putInt(secs(time)).put((byte) bpm));
    }

    /** speed is the pace of that point in seconds per km */
    public static byte[] sportGps(Date time, float lon, float lat, int height, int speed) {
        return frame(SPORT_GPS, buf().putInt(secs(time)).putFloat(lon).putFloat(lat)
                .putShort((short) height).putShort((short) speed));
    }

    /**
     * The date strings and the hour come from the default time zone, so the same frame gives
     * different rows on phones set to different zones.
     */
    public static void readSteps(byte[] f, AlphaSteps row) {
        ByteBuffer b = body(f);
        Date t = date(b.getInt());
        row.setDate(format(t, "yyyy-MM-dd"));
        row.setDateTime(format(t, "yyyy-MM-dd HH:mm:ss"));
        row.setDateHour(field(t, Calendar.HOUR_OF_DAY));
        row.setSteps(b.getInt());
        row.setDistance(b.getFloat());
        row.setCalorie(b.getFloat());
    }

    public static void readHeartRate(byte[] f, AlphaHeartRate row) {
        ByteBuffer b = body(f);
        Date t = date(b.getInt());
        row.setDate(format(t, "yyyy-MM-dd"));
        row.setDateTime(format(t, "yyyy-MM-dd HH:mm:ss"));
        row.setDateYear(field(t, Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the + 1.
        row.setDateMonth(field(t, Calendar.MONTH) + 1);
        row.setDateDay(field(t, Calendar.DAY_OF_MONTH));
        row.setDateHour(field(t, Calendar.HOUR_OF_DAY));
        // Masking with 0xff turns the byte back into 0 to 255, so 180 bpm, sent as 0xB4, reads as
        // 180 and not -76.
        row.setHeartRate(b.get() & 0xff);
    }

    public static void readSport(byte[] f, AlphaSport row) {
        ByteBuffer b = body(f);
        Date start = date(b.getInt());
        row.setStartTime(start);
        row.setEndTime(date(b.getInt()));
        // The mode byte is read signed, without a mask, so values above 127 come back negative.
        row.setMode((int) b.get());
        row.setStep(b.getInt());
        row.setDistance(b.getFloat());
        row.setCalories(b.getFloat());
        // The day fields come from the start time, so a workout that crosses midnight is filed
        // under the day it began.
        row.setDate(format(start, "yyyy-MM-dd"));
        row.setDateYear(field(start, Calendar.YEAR));
        row.setDateMonth(field(start, Calendar.MONTH) + 1);
        row.setDateDay(field(start, Calendar.DAY_OF_MONTH));
    }

    public static void readSportHeartRate(byte[] f, AlphaSportHR row) {
        ByteBuffer b = body(f);
        row.setDate(date(b.getInt()));
        row.setHeartRate(b.get() & 0xff);
    }

    public static void readSportGps(byte[] f, AlphaSportGPS row) {
        ByteBuffer b = body(f);
        row.setDate(date(b.getInt()));
        row.setLon(b.getFloat());
        row.setLat(b.getFloat());
        row.setHeight((int) b.getShort());
        row.setSpeed((int) b.getShort());
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * callers.
     */
    static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }

    static int field(Date d, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(field);
    }
}
