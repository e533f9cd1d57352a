package com.valbelia.command;

import android.content.Context;

import com.valbelia.bluetooth.pkt.FunDo;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Builds the command packets the app sends to the watch.
 * <p>
 * MTK2503 (through MTKBluetoothManager): a text frame "KCT_PEDOMETER kct_pedometer 0 0 &lt;len&gt;
 * &lt;body&gt;", len being the body's length, as MTKBluetoothPresenter's time packet is framed. A
 * body is GET,n[,arg] to ask for reply type n, SET,n,f1|f2|... to set something and RET,n[,...]
 * or RSP,n,... to acknowledge what the watch sent. KCTBluetoothCommand reads the watch's frames.
 * <p>
 * FunDo / KCT (device_type 1, through KCTBluetoothManager): one FunDo frame per packet
 * (com.valbelia.bluetooth.pkt.FunDo, which holds that framing), its command one of the KCT_*
 * numbers below and its payload little-endian. Each frame waits for the watch's answer under its
 * own sequence.
 */
public class BLEBluetoothManager {

    static final String MTK_HEAD = "KCT_PEDOMETER kct_pedometer 0 0";

    private static BLEBluetoothManager sInstance;

    public static synchronized BLEBluetoothManager getInstance() {
        if (sInstance == null) {
            sInstance = new BLEBluetoothManager();
        }
        return sInstance;
    }

    public static final int KCT_TIME = 0x20;
    public static final int KCT_UNIT = 0x21;
    public static final int KCT_INFORMATION = 0x22;
    public static final int KCT_ALARM = 0x23;
    public static final int KCT_FIND = 0x24;
    public static final int KCT_RESET = 0x25;
    public static final int KCT_BRACELET_SET = 0x26;
    public static final int KCT_FIRMWARE = 0x27;
    public static final int KCT_WEATHER = 0x28;
    /** The watch answers with one frame per record (see KCTBluetoothCommand.d2a_command_Parse). */
    public static final int KCT_HISTORY = 0x29;
    /** A timed setting (AdvancedSettingActivity.TIME_TYPE_*). */
    public static final int KCT_TIME_SET = 0x2A;

    /** The engine's handshake uses 0x3364, so app frames skip it. */
    private static int sequence;

    static synchronized byte[] packKCT(int command, byte[] payload) {
        sequence = sequence % 0xFFFF + 1;
        if (sequence == 0x3364) {
            sequence++;
        }
        return FunDo.CommandPacket.create().setCommand(command).setSequence(sequence).setPayload(payload).toBytes();
    }

    static byte[] packKCT(int command, int... fields) {
        byte[] payload = new byte[fields.length];
        for (int i = 0; i < fields.length; i++) {
            payload[i] = (byte) fields[i];
        }
        return packKCT(command, payload);
    }

    static byte[] packMTK(String body) {
        return (MTK_HEAD + " " + body.length() + " " + body).getBytes();
    }

    /** The body of an MTK frame, or null when the frame is not one. */
    static String unpackMTK(byte[] data) {
        String frame = new String(data);
        if (!frame.startsWith(MTK_HEAD + " ")) {
            return null;
        }
        String rest = frame.substring(MTK_HEAD.length() + 1);
        int space = rest.indexOf(' ');
        return space < 0 ? null : rest.substring(space + 1);
    }

    //------------------------------ MTK2503 a2d ------------------------------//

    /** Asks for the watch's configuration (reply type 0). */
    public static byte[] BLE_COMMAND_a2d_sendMTKConfig_pack() {
        return packMTK("GET,0");
    }

    /** Tells the watch the app is in the foreground (1) or not (0). */
    public static byte[] BLE_COMMAND_a2d_sendMTKAPKState_pack(int state) {
        return packMTK("SET,20," + state);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKCurrentAllRun_pack() {
        return packMTK("GET,10");
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKBurstRun_pack() {
        return packMTK("GET,11");
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKCurrentAllSleep_pack() {
        return packMTK("GET,12");
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKBurstSleep_pack() {
        return packMTK("GET,13");
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKHeart_pack() {
        return packMTK("GET,14");
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKSportIndex_pack() {
        return packMTK("GET,17");
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKSportData_pack(int sportIndex) {
        return packMTK("GET,18," + sportIndex);
    }

    /** The phone's language, as its ISO 639 code. */
    public static byte[] BLE_COMMAND_a2d_sendMTKLanguage_pack() {
        return packMTK("SET,46," + Locale.getDefault().getLanguage());
    }

    /** Goal steps, gender, height (cm) and weight (kg); the watch answers type 21. */
    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfo_pack(Context context, int goal, int gender, int height, int weight) {
        return packMTK("SET,21," + goal + "|" + gender + "|" + height + "|" + weight);
    }

    /** The birthday in epoch seconds, the unit the configuration's "birth" comes back in. */
    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(Context context, Date birthday) {
        return packMTK("SET,26," + (birthday == null ? 0 : birthday.getTime() / 1000));
    }

    /**
     * The city, then one field per day: week:date:lowTem:highTem:curTem:code from the day maps
     * (MTKBluetoothPresenter.SendWeather2Device). The watch answers type 30.
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKWeatherData_pack(String city, HashMap<String, Object>... days) {
        StringBuilder body = new StringBuilder("SET,30,").append(city);
        for (HashMap<String, Object> day : days) {
            body.append('|').append(day.get("week")).append(':').append(day.get("date"))
                    .append(':').append(day.get("lowTem")).append(':').append(day.get("highTem"))
                    .append(':').append(day.get("curTem")).append(':').append(day.get("code"));
        }
        return packMTK(body.toString());
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKMeteorological_pack(int humidity, int uv, int pressure, int temperature,
                                                                 String sunrise, String sunset, int wind) {
        return packMTK("SET,31," + humidity + "|" + uv + "|" + pressure + "|" + temperature + "|" + sunrise + "|"
                + sunset + "|" + wind);
    }

    //------------------------------ MTK2503 acks ------------------------------//

    public static byte[] BLE_COMMAND_a2d_retMTKCurrentAllRun_pack() {
        return packMTK("RET,10");
    }

    public static byte[] BLE_COMMAND_a2d_retMTKBurstRun_pack(int packetSum, int packetIndex) {
        return packMTK("RET,11," + packetSum + "," + packetIndex);
    }

    public static byte[] BLE_COMMAND_a2d_retMTKCurrentAllSleep_pack() {
        return packMTK("RET,12");
    }

    public static byte[] BLE_COMMAND_a2d_retMTKBurstSleep_pack(int packetSum, int packetIndex) {
        return packMTK("RET,13," + packetSum + "," + packetIndex);
    }

    public static byte[] BLE_COMMAND_a2d_retMTKHeart_pack() {
        return packMTK("RET,14");
    }

    public static byte[] BLE_COMMAND_a2d_retMTKSportData_pack(int sportIndex, int packetSum, int packetIndex) {
        return packMTK("RET,18," + packetSum + "," + packetIndex + "," + sportIndex);
    }

    /** Answers the watch's camera request: camera open (true) or not. */
    public static byte[] BLE_COMMAND_a2d_retMTKCamera_pack(boolean open) {
        return packMTK("RSP,22," + (open ? 1 : 0));
    }

    //------------------------------ FunDo a2d ------------------------------//

    public static byte[] BLE_COMMAND_a2d_findDevice_pack() {
        return packKCT(KCT_FIND);
    }

    /** Asks for the watch's settings. */
    public static byte[] BLE_COMMAND_a2d_getBraceletSet_pack() {
        return packKCT(KCT_BRACELET_SET);
    }

    public static byte[] BLE_COMMAND_a2d_reset_pack() {
        return packKCT(KCT_RESET);
    }

    /** The watch answers battery, bracelet type, platform code and version. */
    public static byte[] BLE_COMMAND_a2d_getFirmwareInfo_pack() {
        return packKCT(KCT_FIRMWARE);
    }

    /** Asks for every record the watch holds. */
    public static byte[] BLE_COMMAND_a2d_getHistory_pack() {
        return packKCT(KCT_HISTORY);
    }

    /** Local time: year (2), month, day, hour, minute, second, then 1 for a 12-hour clock. */
    public static byte[] BLE_COMMAND_a2d_setTime_pack(Date time, boolean is12Hour) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        int year = c.get(Calendar.YEAR);
        return packKCT(KCT_TIME, year, year >> 8, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), is12Hour ? 1 : 0);
    }

    /** 0 metric, 1 imperial (PreferencesHelper.getUnitSystem). */
    public static byte[] BLE_COMMAND_a2d_setUnit_pack(int unit) {
        return packKCT(KCT_UNIT, unit);
    }

    /** sex, age, height (cm), weight (kg), then the step goal (4). */
    public static byte[] BLE_COMMAND_a2d_setInformation_pack(Context context, HashMap<String, Object> map) {
        int goal = ((Number) map.get("goal")).intValue();
        return packKCT(KCT_INFORMATION, ((Number) map.get("sex")).intValue(), ((Number) map.get("age")).intValue(),
                ((Number) map.get("height")).intValue(), ((Number) map.get("weight")).intValue(),
                goal, goal >> 8, goal >> 16, goal >> 24);
    }

    /**
     * The count, then per alarm: enable, hour, minute, the repeat flags ("1111100", Monday first)
     * as bits 0 to 6, type.
     */
    public static byte[] BLE_COMMAND_a2d_setAlarmClock_pack(List<HashMap<String, Object>> alarms) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(alarms.size());
        for (HashMap<String, Object> alarm : alarms) {
            String repeat = (String) alarm.get("repeat");
            int days = 0;
            for (int i = 0; i < repeat.length(); i++) {
                days |= repeat.charAt(i) == '1' ? 1 << i : 0;
            }
            out.write(Boolean.TRUE.equals(alarm.get("enable")) ? 1 : 0);
            out.write(((Number) alarm.get("hour")).intValue());
            out.write(((Number) alarm.get("minute")).intValue());
            out.write(days);
            out.write(((Number) alarm.get("type")).intValue());
        }
        return packKCT(KCT_ALARM, out.toByteArray());
    }

    /** The setting's type, 1 when on, start hour, end hour, then the interval in minutes (2). */
    public static byte[] BLE_COMMAND_a2d_setTimeSet_pack(int type, boolean open, int startHour, int endHour, int interval) {
        return packKCT(KCT_TIME_SET, type, open ? 1 : 0, startHour, endHour, interval, interval >> 8);
    }

    /** Weather group (Utils.getWeatherGroup: 0 sunny, 1 cloudy, 2 rain, 3 snow), then today's current, lowest and highest °C, signed. */
    public static byte[] BLE_COMMAND_a2d_setWeather_pack(int code, int temp, int lowTemp, int highTemp) {
        return packKCT(KCT_WEATHER, code, temp, lowTemp, highTemp);
    }
}
