package com.valbelia.command;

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
}
