package com.valbelia.command;

import com.valbelia.bluetooth.pkt.FunDo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Parses the frames the watch sends to the app.
 */
public class KCTBluetoothCommand {

    /** Reply types whose records come as a list of maps; the others come as one map. */
    private static final List<Integer> MTK_LIST_TYPES = Arrays.asList(10, 11, 12, 13, 14);

    /** FunDo history records: the first payload byte of each KCT_HISTORY answer frame. */
    public static final int RECORD_DAY_STEPS = 1;
    public static final int RECORD_HOUR_STEPS = 2;
    public static final int RECORD_SLEEP = 3;
    public static final int RECORD_HEART_RATE = 4;
    public static final int RECORD_GPS_SPORT = 5;
    public static final int RECORD_SPORT = 6;
    public static final int RECORD_SWIM = 7;
    public static final int RECORD_TEMP = 8;

    private static KCTBluetoothCommand sInstance;

    public static synchronized KCTBluetoothCommand getInstance() {
        if (sInstance == null) {
            sInstance = new KCTBluetoothCommand();
        }
        return sInstance;
    }

    /**
     * One MTK2503 frame (framed as in BLEBluetoothManager) to listener.onReceive(type, ok, objects):
     * <ul>
     * <li>RET,GET,n,payload / RET,SET,n,payload: the reply to GET,n / SET,n. An empty payload gives
     * "". A payload of records (split by ';', each key=value pairs split by ',') gives a
     * List&lt;HashMap&gt; for types 10 to 14 and one HashMap otherwise; any other payload is one
     * String (type 17: "3,7,9").</li>
     * <li>PACK,n,a,b[,c] (packet info) and SEND,n,a,... (sent by the watch): the fields as Strings.</li>
     * <li>REQ,n[,a] / RSP,n[,a] (camera 22, find phone 40): "REQ" or "RSP", then the fields.</li>
     * </ul>
     * A frame that is none of these gives onReceive(-1, false).
     */
    public void d2a_MTK_command(byte[] data, IReceiveListener listener) {
        String body = BLEBluetoothManager.unpackMTK(data);
        String[] fields = body == null ? new String[0] : body.split(",", -1);
        boolean ret = fields.length > 0 && fields[0].equals("RET");
        if (!ret && (fields.length == 0 || !Arrays.asList("PACK", "SEND", "REQ", "RSP").contains(fields[0]))) {
            listener.onReceive(-1, false);
            return;
        }
        int at = ret ? 2 : 1;
        int type;
        try {
            type = Integer.parseInt(fields[at]);
        } catch (RuntimeException e) {
            listener.onReceive(-1, false);
            return;
        }
        if (ret) {
            String payload = at + 1 < fields.length ? body.split(",", at + 2)[at + 1] : "";
            listener.onReceive(type, true, mtkPayload(type, payload));
            return;
        }
        List<Object> objects = new ArrayList<>();
        if (fields[0].equals("REQ") || fields[0].equals("RSP")) {
            objects.add(fields[0]);
        }
        objects.addAll(Arrays.asList(fields).subList(at + 1, fields.length));
        if (objects.isEmpty()) {
            objects.add("");
        }
        listener.onReceive(type, true, objects.toArray());
    }

    private Object mtkPayload(int type, String payload) {
        if (!payload.contains("=")) {
            return payload;
        }
        ArrayList<HashMap<String, Object>> records = new ArrayList<>();
        for (String record : payload.split(";")) {
            HashMap<String, Object> map = new HashMap<>();
            for (String pair : record.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            records.add(map);
        }
        return MTK_LIST_TYPES.contains(type) ? records : records.get(0);
    }

    /**
     * One FunDo frame from the watch (framed as in BLEBluetoothManager) to
     * listener.onReceive(command, ok, objects):
     * <ul>
     * <li>KCT_FIRMWARE: battery, braceletType (1), platformCode (2), then the version in ASCII
     * ("V1.2.9") give (String version, int braceletType, int platformCode, int battery).</li>
     * <li>KCT_HISTORY: an empty payload (no records) gives nothing; else the record type, then a
     * HashMap of its fields. Every record starts with its date: year (2), month, day, which gives
     * "date" ("yyyy-MM-dd"); timed records go on with hour, minute, second ("dateTime",
     * "yyyy-MM-dd HH:mm:ss"). Then: DAY_STEPS steps, distance (m), calorie (kcal) (4 each); HOUR_STEPS
     * hour (1), then steps, distance, calorie (2 each); SLEEP (date the night ends) a count, then per state
     * change hour, minute, mode (0 awake, 1 light, 2 deep) as "sleep" List&lt;int[]&gt;;
     * HEART_RATE heartRate; GPS_SPORT and SPORT mode, time (s), distance (m), calorie (cal), steps (4
     * each), avgHeart, maxHeart, and for GPS_SPORT minPace and maxPace (the fastest and slowest, s/km,
     * 2 each), a count (2) and per point lat, lon (float), seconds since the start, pace (s/km) and
     * height (m, signed) (2 each) as "points" List&lt;float[]&gt;; SWIM time (s, 2), length (m),
     * number (2), calorie (2); TEMP temp (0.1 °C, 2).</li>
     * <li>KCT_BRACELET_SET: the payload as it came.</li>
     * <li>Any other command: its answer, nothing to read.</li>
     * </ul>
     * A frame that is not one gives onReceive(-1, false).
     */
    public void d2a_command_Parse(byte[] data, IReceiveListener listener) {
        FunDo.CommandPacket frame = FunDo.parse(data);
        if (frame == null) {
            listener.onReceive(-1, false);
            return;
        }
        int command = frame.getCommand();
        ByteBuffer in = ByteBuffer.wrap(frame.getPayload()).order(ByteOrder.LITTLE_ENDIAN);
        try {
            if (command == BLEBluetoothManager.KCT_FIRMWARE) {
                int battery = in.get() & 0xFF;
                int braceletType = in.get() & 0xFF;
                int platformCode = in.getShort() & 0xFFFF;
                byte[] version = new byte[in.remaining()];
                in.get(version);
                listener.onReceive(command, true, new String(version), braceletType, platformCode, battery);
            } else if (command == BLEBluetoothManager.KCT_HISTORY) {
                if (in.hasRemaining()) {
                    int record = in.get();
                    listener.onReceive(command, true, record, historyRecord(record, in));
                }
            } else if (command == BLEBluetoothManager.KCT_BRACELET_SET) {
                listener.onReceive(command, true, (Object) frame.getPayload());
            } else {
                listener.onReceive(command, true);
            }
        } catch (RuntimeException e) {
            listener.onReceive(command, false);
        }
    }

    private HashMap<String, Object> historyRecord(int record, ByteBuffer in) {
        HashMap<String, Object> map = new HashMap<>();
        String date = String.format("%04d-%02d-%02d", in.getShort() & 0xFFFF, in.get(), in.get());
        map.put("date", date);
        if (record == RECORD_HEART_RATE || record >= RECORD_GPS_SPORT) {
            int hour = in.get(), minute = in.get(), second = in.get();
            map.put("hour", hour);
            map.put("minute", minute);
            map.put("second", second);
            map.put("dateTime", String.format("%s %02d:%02d:%02d", date, hour, minute, second));
        }
        switch (record) {
            case RECORD_DAY_STEPS:
                map.put("steps", in.getInt());
                map.put("distance", in.getInt());
                map.put("calorie", in.getInt());
                break;
            case RECORD_HOUR_STEPS:
                map.put("hour", (int) in.get());
                map.put("steps", in.getShort() & 0xFFFF);
                map.put("distance", in.getShort() & 0xFFFF);
                map.put("calorie", in.getShort() & 0xFFFF);
                break;
            case RECORD_SLEEP:
                List<int[]> sleep = new ArrayList<>();
                for (int n = in.get() & 0xFF; n > 0; n--) {
                    sleep.add(new int[]{in.get(), in.get(), in.get()});
                }
                map.put("sleep", sleep);
                break;
            case RECORD_HEART_RATE:
                map.put("heartRate", in.get() & 0xFF);
                break;
            case RECORD_GPS_SPORT:
            case RECORD_SPORT:
                map.put("mode", in.getInt());
                map.put("time", in.getInt());
                map.put("distance", in.getInt());
                map.put("calorie", in.getInt());
                map.put("steps", in.getInt());
                map.put("avgHeart", in.get() & 0xFF);
                map.put("maxHeart", in.get() & 0xFF);
                if (record == RECORD_GPS_SPORT) {
                    map.put("minPace", in.getShort() & 0xFFFF);
                    map.put("maxPace", in.getShort() & 0xFFFF);
                    List<float[]> points = new ArrayList<>();
                    for (int n = in.getShort() & 0xFFFF; n > 0; n--) {
                        points.add(new float[]{in.getFloat(), in.getFloat(), in.getShort() & 0xFFFF,
                                in.getShort() & 0xFFFF, in.getShort()});
                    }
                    map.put("points", points);
                }
                break;
            case RECORD_SWIM:
                map.put("time", in.getShort() & 0xFFFF);
                map.put("length", in.get() & 0xFF);
                map.put("number", in.getShort() & 0xFFFF);
                map.put("calorie", in.getShort() & 0xFFFF);
                break;
            case RECORD_TEMP:
                map.put("temp", in.getShort() / 10f);
                break;
        }
        return map;
    }
}
