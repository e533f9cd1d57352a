package serverstub;

import com.sun.net.httpserver.HttpExchange;
import com.valbelia.bluetooth.KCTLoadJNICommand;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the KCT firmware update server (the setting "kct.update.server";
 * KCTLoadJNICommand, KCTBluetoothManager.getDfuVersion and getDfuBytes): /dfu?id=<platform code>
 * answers with the version and the Base64 data of the firmware last given for that platform, and
 * with "{}" for a platform it has none for.
 */
public class KctUpdateServer extends StandInServer {
    private final Map<String, JSONObject> firmware = new HashMap<>();

    public KctUpdateServer() throws IOException {
        super(KCTLoadJNICommand.UPDATE_SERVER);
    }

    public synchronized void addFirmware(int platformCode, String version, byte[] data) throws Exception {
        KCTLoadJNICommand names = KCTLoadJNICommand.getInstance();
        firmware.put(String.valueOf(platformCode), new JSONObject().put(names.getDFUVersion(), version)
                .put(names.getDFUData(), Base64.getEncoder().encodeToString(data)));
    }

    @Override
    protected byte[] answer(HttpExchange exchange, String path, Map<String, String> query, byte[] body) {
        if (!path.equals("/dfu")) return null;
        return text(firmware.getOrDefault(query.get("id"), new JSONObject()));
    }
}
