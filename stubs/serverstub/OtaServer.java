package serverstub;

import com.dradanor.igetgo.utils.CXAESUtil;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the firmware (OTA) server (the setting "igetgo.ota_server"; OTAService,
 * FirmwareUpdatePresenter): /ota/time gives its clock in seconds; /ota/checkFirm takes a check
 * signed with the key it carries (copyright: the MD5 of version, type, platform, resolution, time
 * and that key), refuses one whose signature doesn't match, and answers with the newest firmware it is given for that type and platform, saying
 * whether that is newer than the version asked about; the firmware's filePath serves its file.
 */
public class OtaServer extends StandInServer {
    /** type, platform, version, file name; the file at the same index. */
    private final List<String[]> firmware = new ArrayList<>();
    private final List<byte[]> files = new ArrayList<>();

    public OtaServer() throws IOException {
        super("igetgo.ota_server");
    }

    public synchronized void addFirmware(String type, String platform, String version, String fileName, byte[] file) {
        firmware.add(new String[]{type, platform, version, fileName});
        files.add(file);
    }

    @Override
    protected byte[] answer(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception {
        if (path.equals("/ota/time")) return text(new JSONObject().put("time", System.currentTimeMillis() / 1000));
        if (path.startsWith("/ota/firmware/")) {
            int id = Integer.parseInt(path.split("/")[3]);
            return id > 0 && id <= files.size() ? files.get(id - 1) : null;
        }
        if (!path.equals("/ota/checkFirm")) return null;
        String key = query.getOrDefault("key", "");
        String signed = query.get("version") + query.get("type") + query.get("platform") + query.get("resolution") + query.get("time") + key;
        if (!CXAESUtil.md5Decode32(signed).equals(query.get("copyright"))) {
            return text("{\"code\":401,\"msg\":\"unauthorized\"}");
        }
        int newest = -1;
        for (int i = 0; i < firmware.size(); i++) {
            String[] f = firmware.get(i);
            if (f[0].equals(query.get("type")) && f[1].equals(query.get("platform"))
                    && (newest < 0 || compareVersions(f[2], firmware.get(newest)[2]) > 0)) {
                newest = i;
            }
        }
        JSONObject data = new JSONObject().put("needUpdate", String.valueOf(newest >= 0
                && compareVersions(firmware.get(newest)[2], query.getOrDefault("version", "")) > 0));
        if (newest >= 0) {
            data.put("firmwareId", String.valueOf(newest + 1)).put("version", firmware.get(newest)[2])
                    .put("filePath", url + "/ota/firmware/" + (newest + 1) + "/" + firmware.get(newest)[3]);
        }
        return text(new JSONObject().put("code", 200).put("msg", "ok").put("data", data));
    }

    /** Compares the numbers in two versions ("V1.0.5", "1.0.12") one by one. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+"), y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int n = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (m != n) return Integer.compare(m, n);
        }
        return 0;
    }
}
