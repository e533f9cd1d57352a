package com.valbelia.command;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Builds the command packets the app sends to the watch.
 * <p>
 * MTK2503 (through MTKBluetoothManager): a text frame "KCT_PEDOMETER kct_pedometer 0 0 &lt;len&gt;
 * &lt;body&gt;", len being the body's length, as MTKBluetoothPresenter's time packet is framed. A
 * body is GET,n[,arg] to ask for reply type n, SET,n,f1|f2|... to set something and RET,n[,...]
 * or RSP,n,... to acknowledge what the watch sent. KCTBluetoothCommand reads the watch's frames.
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
}
