/*
 * Encodes and decodes the WDB watch protocol, with all layouts shared by both directions through
 * frame and body. Commands to the watch are built straight into frames, while the frames the watch
 * sends have builders with the same layouts as the read methods that fill greenDAO rows. Each read
 * method takes the fields in the order its builder puts them, turning Unix seconds into dates and
 * local date strings. All bodies are built in a fresh 64-byte buffer, and its write position
 * becomes the length byte.
 */
package com.dradanor.igetgo.bluetoothlegatt.wdb;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import data.greendao.bean.WdbHeartRate;
import data.greendao.bean.WdbSleep;
import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSportGPS;
import data.greendao.bean.WdbSportPace;
import data.greendao.bean.WdbSteps;

/**
 * WDB 手表协议: one frame per GATT write or notification, [cmd][len][payload], numbers
 * big-endian, times in Unix seconds. GET_TODAY is answered with the day's step total, heart-rate
 * and sleep frames, GET_SPORT with each workout followed by its GPS and pace frames; each ends
 * with an empty frame of the request's command.
 */
public class WdbCodec {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ccdb-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ccd1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ccd2-0000-1000-8000-00805f9b34fb");

    public static final int FIND = 0x01;
    public static final int RESET = 0x02;
    /** height, weight, gender, age, goal steps, then each alarm: open, hour, minute, repeat mask */
    public static final int PERSONAL = 0x03;
    public static final int WEATHER = 0x04;
    /** a timed setting: type (AdvancedSettingActivity.TIME_TYPE_*), on, start hour, end hour, interval minutes */
    public static final int TIME_SET = 0x05;
    public static final int GET_TODAY = 0x10;
    public static final int STEPS = 0x11;
    public static final int HEART_RATE = 0x12;
    /** one 10-minute sleep segment */
    public static final int SLEEP = 0x13;
    public static final int GET_SPORT = 0x20;
    public static final int SPORT = 0x21;
    public static final int SPORT_GPS = 0x22;
    public static final int SPORT_PACE = 0x23;

    /**
     * The length is the buffer's write position, so only the bytes put so far are copied, from the
     * start of the backing array; e.g. find(true) gives {0x01, 0x01, 0x01}.
     */
    public static byte[] frame(int cmd, ByteBuffer body) {
        int len = body == null ? 0 : body.position();
        byte[] f = new byte[2 + len];
        f[0] = (byte) cmd;
        f[1] = (byte) len;
        if (len > 0) System.arraycopy(body.array(), 0, f, 2, len);
        return f;
    }

    public static ByteBuffer body(byte[] frame) {
        // A view on the payload after the two header bytes; masking makes the length byte 0 to
        // 255, and reading past it throws BufferUnderflowException.
        return ByteBuffer.wrap(frame, 2, frame[1] & 0xff);
    }

    public static ByteBuffer buf() {
        // 64 bytes is larger than any fixed body here, the largest being the 21-byte workout, and
        // leaves PERSONAL room for 14 alarms.
        return ByteBuffer.allocate(64);
    }

    private static int secs(Date d) {
        // Milliseconds are cut to whole seconds and stored as a signed int.
        return (int) (d.getTime() / 1000);
    }

    private static Date date(int secs) {
        // Multiplying as long is needed because any value above 2,147,483 seconds would overflow
        // an int product.
        return new Date(secs * 1000L);
    }

    /* ---------------- app -> watch ---------------- */

    public static byte[] find(boolean start) {
        return frame(FIND, buf().put((byte) (start ? 1 : 0)));
    }

    public static byte[] timeSet(int type, boolean open, int startHour, int endHour, int interval) {
        // The interval goes out as a two-byte short and the other fields as single bytes, a 6-byte
        // body.
        return frame(TIME_SET, buf().put((byte) type).put((byte) (open ? 1 : 0)).put((byte) startHour)
                .put((byte) endHour).putShort((short) interval));
    }

    /** current, highest and lowest temperature (°C, signed) and the OpenWeatherMap weather code */
    public static byte[] weather(int temp, int max, int min, int code) {
        // Temperatures are single signed bytes, so -5 is sent as 0xFB; the code takes two bytes.
        return frame(WEATHER, buf().put((byte) temp).put((byte) max).put((byte) min).putShort((short) code));
    }

    public static byte[] request(int cmd) {
        return frame(cmd, null);
    }

    /** repeat is seven '0'/'1' flags, the first one becomes bit 0 */
    public static int repeatMask(String repeat) {
        int mask = 0;
        // A null string gives 0 and characters past the seventh are ignored; "1100000" gives 3.
        for (int i = 0; repeat != null && i < repeat.length() && i < 7; i++) {
            if (repeat.charAt(i) == '1') mask |= 1 << i;
        }
        return mask;
    }

    /* ---------------- watch -> app ---------------- */

    public static byte[] steps(Date day, int steps, float distance, float calorie) {
        // A 16-byte body: day, steps, then distance and calories as four-byte floats.
        return frame(STEPS, buf().putInt(secs(day)).putInt(steps).putFloat(distance).putFloat(calorie));
    }

    public static byte[] heartRate(Date time, int bpm) {
        return frame(HEART_RATE, buf().putInt(secs(time)).put((byte) bpm));
    }

    public static byte[] sleep(Date start, int mode) {
        return frame(SLEEP, buf().putInt(secs(start)).put((byte) mode));
    }

    public static byte[] sport(Date start, Date end, int mode, int step, float distanceKm, float calories) {
        // A 21-byte body: start, end, one mode byte, steps, distance in km and calories.
        return frame(SPORT, buf().putInt(secs(start)).putInt(secs(end)).put((byte) mode).putInt(step)
                .putFloat(distanceKm).putFloat(calories));
    }

    public static byte[] sportGps(Date time, double lon, double lat) {
        // A 20-byte body: the time, then longitude before latitude as eight-byte doubles.
        return frame(SPORT_GPS, buf().putInt(secs(time)).putDouble(lon).putDouble(lat));
    }

    public static byte[] sportPace(Date time, double pace) {
        return frame(SPORT_PACE, buf().putInt(secs(time)).putDouble(pace));
    }

    public static void readSteps(byte[] f, WdbSteps row) {
        ByteBuffer b = body(f);
        // The date string uses the device's default time zone, so the day shown is the local one.
        row.setDate(format(date(b.getInt()), "yyyy-MM-dd"));
        row.setSteps(b.getInt());
        row.setDistance(b.getFloat());
        row.setCalorie(b.getFloat());
    }

    public static void readHeartRate(byte[] f, WdbHeartRate row) {
        ByteBuffer b = body(f);
        Date t = date(b.getInt());
        row.setDate(format(t, "yyyy-MM-dd"));
        row.setDateTime(format(t, "yyyy-MM-dd HH:mm:ss"));
        // Masking reads the byte unsigned, so a rate of 200 comes back as 200 instead of -56.
        row.setHeartRate(b.get() & 0xff);
    }

    public static void readSleep(byte[] f, WdbSleep row) {
        ByteBuffer b = body(f);
        // The Calendar uses the default time zone too, so the numeric fields match the formatted
        // date.
        Calendar c = Calendar.getInstance();
        c.setTime(date(b.getInt()));
        row.setDate(format(c.getTime(), "yyyy-MM-dd"));
        row.setDateYear(c.get(Calendar.YEAR));
        // Calendar months start at 0, so one is added to store January as 1.
        row.setDateMonth(c.get(Calendar.MONTH) + 1);
        row.setDateDay(c.get(Calendar.DAY_OF_MONTH));
        row.setDateHour(c.get(Calendar.HOUR_OF_DAY));
        row.setDateMin(c.get(Calendar.MINUTE));
        // The mode byte is read signed.
        row.setSleepMode((int) b.get());
    }

    public static void readSport(byte[] f, WdbSport row) {
        ByteBuffer b = body(f);
        Date start = date(b.getInt());
        row.setStartTime(start);
        row.setEndTime(date(b.getInt()));
        row.setMode((int) b.get());
        row.setStep(b.getInt());
        // The watch counts in km, as in its step frame; the workout is kept in metres, as the
        // statistics screen reads it.
        row.setDistance(b.getFloat() * 1000);
        row.setCalories(b.getFloat());
        // Year and month come from the start time, so a workout is filed under the month it began
        // in.
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        row.setDate(format(start, "yyyy-MM-dd"));
        row.setDateYear(c.get(Calendar.YEAR));
        row.setDateMonth(c.get(Calendar.MONTH) + 1);
    }

    public static void readSportGps(byte[] f, WdbSportGPS row) {
        ByteBuffer b = body(f);
        row.setDate(date(b.getInt()));
        row.setLon(b.getDouble());
        row.setLat(b.getDouble());
    }

    public static void readSportPace(byte[] f, WdbSportPace row) {
        ByteBuffer b = body(f);
        row.setDate(date(b.getInt()));
        row.setPace(b.getDouble());
    }

    private static String format(Date d, String pattern) {
        // A new formatter on each call, with the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }
}
