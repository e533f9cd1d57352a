package serverstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Nominatim (nominatim.openstreetmap.org; the setting "address.server",
 * WeatherService.getCityAddress): /reverse?lat=&lon= names the place nearest to that point among
 * the places it is given, or answers "Unable to geocode" when it has none.
 */
public class AddressServer extends StandInServer {
    private final List<double[]> points = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    public AddressServer() throws IOException {
        super("address.server");
    }

    public synchronized void addPlace(double lat, double lon, String displayName) {
        points.add(new double[]{lat, lon});
        names.add(displayName);
    }

    @Override
    protected byte[] answer(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception {
        if (!path.equals("/reverse")) return null;
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        int nearest = -1;
        for (int i = 0; i < points.size(); i++) {
            if (nearest < 0 || kilometres(lat, lon, points.get(i)[0], points.get(i)[1])
                    < kilometres(lat, lon, points.get(nearest)[0], points.get(nearest)[1])) {
                nearest = i;
            }
        }
        if (nearest < 0) return text("{\"error\":\"Unable to geocode\"}");
        return text(new JSONObject().put("lat", String.valueOf(points.get(nearest)[0]))
                .put("lon", String.valueOf(points.get(nearest)[1])).put("display_name", names.get(nearest)));
    }
}
