package serverstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for OpenWeatherMap (api.openweathermap.org; the setting "weather.server",
 * WeatherService): /data/2.5/find, /data/2.5/weather and /data/2.5/forecast, answered from the
 * cities, their current weather and their forecasts it is given (kept as given, in metric units).
 * A city is asked for by id, by name (find: the names that start with q, in any case; weather and
 * forecast: that name) or by lat and lon (weather and forecast: the nearest; find: the cnt nearest
 * within 500 km). find answers as JSONP when asked with a callback.
 */
public class WeatherServer extends StandInServer {
    private final List<JSONObject> cities = new ArrayList<>();
    private final Map<Long, JSONArray> forecasts = new HashMap<>();

    public WeatherServer() throws IOException {
        super("weather.server");
    }

    public synchronized void addCity(long id, String name, double lat, double lon, double temp, double tempMax, double tempMin,
                                     int code) throws JSONException {
        cities.add(new JSONObject().put("id", id).put("name", name).put("coord", new JSONObject().put("lat", lat).put("lon", lon))
                .put("main", main(temp, tempMax, tempMin)).put("weather", new JSONArray().put(new JSONObject().put("id", code))));
    }

    /** One 3-hour step ("yyyy-MM-dd HH:mm:ss") of the forecast of the city with that id. */
    public synchronized void addForecast(long cityId, String time, double temp, double tempMax, double tempMin, int code)
            throws JSONException {
        forecasts.computeIfAbsent(cityId, id -> new JSONArray()).put(new JSONObject().put("dt_txt", time)
                .put("main", main(temp, tempMax, tempMin)).put("weather", new JSONArray().put(new JSONObject().put("id", code))));
    }

    private static JSONObject main(double temp, double tempMax, double tempMin) throws JSONException {
        return new JSONObject().put("temp", temp).put("temp_max", tempMax).put("temp_min", tempMin);
    }

    @Override
    protected byte[] answer(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception {
        boolean find = path.equals("/data/2.5/find");
        if (!find && !path.equals("/data/2.5/weather") && !path.equals("/data/2.5/forecast")) return null;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject city : cities) {
            String name = city.getString("name").toLowerCase();
            if (query.containsKey("id") ? query.get("id").equals(city.getString("id"))
                    : query.containsKey("q") ? (find ? name.startsWith(query.get("q").toLowerCase()) : name.equals(query.get("q").toLowerCase()))
                    : query.containsKey("lat") && (!find || distance(city, query) <= 500)) {
                found.add(city);
            }
        }
        if (query.containsKey("lat") && !query.containsKey("id")) {
            found.sort(Comparator.comparingDouble(city -> distance(city, query)));
            int most = find ? Integer.parseInt(query.getOrDefault("cnt", "10")) : 1;
            found = new ArrayList<>(found.subList(0, Math.min(most, found.size())));
        }
        if (find) {
            String list = new JSONObject().put("message", "accurate").put("cod", "200").put("count", found.size())
                    .put("list", new JSONArray(found)).toString();
            return text(query.containsKey("callback") ? query.get("callback") + "(" + list + ")" : list);
        }
        if (found.isEmpty()) throw new Refusal(404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
        JSONObject city = found.get(0);
        if (path.endsWith("/weather")) return text(city);
        JSONArray steps = forecasts.getOrDefault(city.getLong("id"), new JSONArray());
        return text(new JSONObject().put("cod", "200").put("cnt", steps.length()).put("list", steps)
                .put("city", new JSONObject().put("id", city.getLong("id")).put("name", city.getString("name")).put("coord", city.get("coord"))));
    }

    private static double distance(JSONObject city, Map<String, String> query) {
        JSONObject coord = city.optJSONObject("coord");
        return kilometres(coord.optDouble("lat"), coord.optDouble("lon"),
                Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
    }
}
