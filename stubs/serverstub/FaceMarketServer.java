package serverstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the FitCloud watch-face market (Constants.FitcloudDailUri; the setting
 * "fitcloud.dial.server", DailService): POST /public/dial/list?lcd= lists the faces it is given for
 * that watch screen, each with the addresses of its preview and its package, and those addresses
 * serve the files.
 */
public class FaceMarketServer extends StandInServer {
    /** lcd and face number; the preview and the package at the same index. */
    private final List<String[]> faces = new ArrayList<>();
    private final List<byte[][]> files = new ArrayList<>();

    public FaceMarketServer() throws IOException {
        super("fitcloud.dial.server");
    }

    public synchronized void addFace(String lcd, int dialNum, byte[] preview, byte[] file) {
        faces.add(new String[]{lcd, String.valueOf(dialNum)});
        files.add(new byte[][]{preview, file});
    }

    @Override
    protected byte[] answer(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception {
        if (path.equals("/public/dial/list")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < faces.size(); i++) {
                if (faces.get(i)[0].equals(query.get("lcd"))) {
                    list.put(new JSONObject().put("dialNum", Integer.parseInt(faces.get(i)[1]))
                            .put("imgUrl", url + "/dial/" + i + ".png").put("binUrl", url + "/dial/" + i + ".bin"));
                }
            }
            return text(new JSONObject().put("errorCode", 0).put("errorMsg", "").put("data", list));
        }
        Matcher file = Pattern.compile("/dial/(\\d+)\\.(png|bin)").matcher(path);
        if (!file.matches() || Integer.parseInt(file.group(1)) >= files.size()) return null;
        return files.get(Integer.parseInt(file.group(1)))[file.group(2).equals("png") ? 0 : 1];
    }
}
