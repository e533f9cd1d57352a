/*
 * Provides one shared object that fetches weather text for a city, caches it in a private file and
 * pushes results to registered listeners. requestWeather either replays the cached file or starts
 * a network request. Each reply comes back through the handler, tagged with a request code. The
 * handler parses it and may chain the next request: place id, then place name, then weather.
 * Preferences hold the last city and the time of the last accepted result, and the two are always
 * written together.
 */
package com.dradanor.igetgo.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.net.HTTPController;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityWeatherData {
    private static final String TAG = "CityWeatherData";
    /**
     * Application context taken once when the object is built, used for the cache file and the
     * permission check.
     */
    private Context context = UIUtils.getContext();
    private static CityWeatherData instance = null;
    private Location mLastLocation;
    /**
     * Cache lifetime: 6 h × 60 min × 60 s × 1000 ms = 21,600,000 ms; a non-empty cache younger
     * than this is replayed instead of refetched.
     */
    private final long REQUEST_INTERVAL = 6 * 60 * 60 * 1000;
    private PreferencesHelper preferencesHelper;
    /**
     * Receives replies from httpController with msg.obj holding the raw response body as a String
     * and msg.what holding the code passed with the request. The no-argument constructor binds it
     * to the looper of the thread that first builds the singleton.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_NETWORK_WEATHER:
                    String weather = (String) msg.obj;
                    resolveWeather(weather);
                    break;
                case WHAT_NETWORK_CITY_ID:
                    String cityId = (String) msg.obj;
                    Log.w(TAG, "handleMessage: cityId = "+ cityId);
                    // A null or empty id ends the chain here, so no details request is sent.
                    String id = resolveCityId(cityId);
                    if (!UtilTools.isNullOrEmpty(id)) {
                        getCityName(id);
                    }
                    break;
                case WHAT_NETWORK_CITY_NAME:
                    String cityname = (String) msg.obj;
                    String name = resolveCityName(cityname);
                    if (!UtilTools.isNullOrEmpty(name)) {
                        // City and timestamp are saved before the weather request goes out;
                        // listeners get onCity now, but onWeather only once the weather reply
                        // parses.
                        preferencesHelper.setWeatherTime(DateTools.millis());
                        preferencesHelper.setWeatherCity(name);
                        getWeather(name);
                        if (arrCityWeatherListener != null && arrCityWeatherListener.size() >= 1) {
                            for (int i = 0; i < arrCityWeatherListener.size(); i++) {
                                arrCityWeatherListener.get(i).onCity(name);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Request codes matched in handleMessage; each network call passes one so its reply reaches
     * the matching parser.
     */
    private final int WHAT_NETWORK_WEATHER = 0x00;
    private final int WHAT_NETWORK_CITY_ID = 0x01;
    private final int WHAT_NETWORK_CITY_NAME = 0x02;

    private HTTPController httpController = null;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Reverse-geocodes mLastLocation, keeping at most one address, and requests weather for that
     * address's locality. It returns without a request when no location is set or no address comes
     * back.
     */
    Runnable fetchAddress = new Runnable() {
        @Override
        public void run() {
            Geocoder geocoder = new Geocoder(UIUtils.getContext(), Locale.getDefault());
            try {
                if (mLastLocation == null) return;
                List<Address> addresses = geocoder.getFromLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 1);
                if (addresses != null && addresses.size() != 0) {
                    String city = addresses.get(0).getLocality();
                    getWeather(city);
                    Log.w(TAG, "1run: city = " + city);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Key read from string resources and sent with both place requests.
     */
    private final String CITY_KEY = UIUtils.getString(R.string.google_places_key);
    /**
     * App-private file holding the last accepted raw weather JSON; empty content means no cache.
     */
    private String fileName = "weather.txt";

    /**
     * Gets the shared preferences helper and opens the shared HTTP controller with the context;
     * the field starts null, so the open always runs here.
     */
    private CityWeatherData() {
        checkPermissions();
        preferencesHelper = PreferencesHelper.getInstance();
        if (httpController == null) {
            httpController = HTTPController.getInstance();
            httpController.open(context);
        }
    }

    /**
     * Creates the instance on first call; later calls return that same object.
     */
    public static CityWeatherData getInstance() {
        if (instance == null) {
            instance = new CityWeatherData();
        }
        return instance;
    }

    /**
     * Empties the cache file, so readFile returns "" and the next requestWeather always goes to
     * the network.
     */
    public void deleteWeatherData() {
        writeFile("");
    }

    /**
     * Example: last fetch at T, now T+2 h gives 7,200,000 < 21,600,000, so with a non-empty file
     * listeners get onCity(lastCity) then onWeather(cached JSON) and nothing is requested. At T+7
     * h, or with an empty file, it fetches: through startLocation when automatic location is on,
     * else for the saved city. Replaying does not touch preferences, so the interval keeps
     * counting from the original fetch.
     */
    public void requestWeather() {
        boolean enable = preferencesHelper.isAutomaticLocation();
        String lastCity = preferencesHelper.getWeatherCity();
        long lastTime = preferencesHelper.getWeatherTime();
        long now = DateTools.millis();
        String weather = readFile();
        if (now - lastTime < REQUEST_INTERVAL && !UtilTools.isNullOrEmpty(weather)) {
            Log.d(TAG, "requestWeather: 取消请求 发送天气数据");
            if (arrCityWeatherListener != null && arrCityWeatherListener.size() >= 1) {
                for (int i = 0; i < arrCityWeatherListener.size(); i++) {
                    arrCityWeatherListener.get(i).onCity(lastCity);
                }
            }
            if (arrCityWeatherListener != null && arrCityWeatherListener.size() >= 1) {
                for (int i = 0; i < arrCityWeatherListener.size(); i++) {
                    arrCityWeatherListener.get(i).onWeather(weather);
                }
            }
        } else {
            Log.d(TAG, "requestWeather: 开始请求 ");
            if (enable) {
                startLocation();
            } else {
                getWeather(lastCity);
            }
        }
    }

    /**
     * Sends the saved city to the autocomplete endpoint limited to cities; the reply arrives as
     * WHAT_NETWORK_CITY_ID and starts the id, name, weather chain.
     */
    public void getCityId() {
        String city = preferencesHelper.getWeatherCity();
        String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?" + "key=" + CITY_KEY + "&types=(cities)&input=" + encodeParam(city);
        httpController.getNetworkData(url, handler, WHAT_NETWORK_CITY_ID);
    }

    /**
     * Returns the place_id of the first prediction whose description and place_id are both
     * non-empty. It returns null when none qualifies or the JSON is malformed; a missing key
     * throws and ends the whole scan.
     */
    private String resolveCityId(String cityId) {
        try {
            JSONObject jsonObject = new JSONObject(cityId);
            JSONArray jsonArray = jsonObject.getJSONArray("predictions");
            for (int i = 0; i < jsonArray.length(); i++) {
                String description = jsonArray.getJSONObject(i).getString("description");
                String place_id = jsonArray.getJSONObject(i).getString("place_id");
                if (!UtilTools.isNullOrEmpty(description) && !UtilTools.isNullOrEmpty(place_id)) {
                    return jsonArray.getJSONObject(i).getString("place_id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * language=en requests English names for the details reply, which arrives as
     * WHAT_NETWORK_CITY_NAME.
     */
    private void getCityName(String placeId) {
        String url = "https://maps.googleapis.com/maps/api/place/details/json?" + "language=en&placeid=" + placeId + "&key=" + CITY_KEY;
        httpController.getNetworkData(url, handler, WHAT_NETWORK_CITY_NAME);
    }

    /**
     * Takes short_name from the first address component of result; a missing key or an empty array
     * yields null, which the handler treats as no name.
     */
    private String resolveCityName(String cityName) {
        try {
            JSONObject jsonObject = new JSONObject(cityName);
            JSONObject result = jsonObject.getJSONObject("result");
            JSONArray address_components = result.getJSONArray("address_components");
            JSONObject component = address_components.getJSONObject(0);
            return component.getString("short_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a query URL that embeds the encoded city text inside a quoted literal; the reply goes
     * to resolveWeather.
     */
    public void getWeather(String city) {
        String url = "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20" +
                "(select%20woeid%20from%20geo.places(1)" +
                "%20where%20text%3D%22" + encodeParam(city) + "%22)&format=json&diagnostics=true&callback=";
        httpController.getNetworkData(url, handler, WHAT_NETWORK_WEATHER);
    }

    /**
     * URLEncoder writes spaces as '+', which are swapped for %20, so "New York" becomes
     * "New%20York". A null value is returned as null.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Overload that queries by a numeric location id instead of city text; its reply goes to the
     * same parser.
     */
    public void getWeather(long woeid) {
        String url = "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%3D"
                + woeid + "&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
        httpController.getNetworkData(url, handler, WHAT_NETWORK_WEATHER);
    }

    /**
     * Accepts a reply only if query.results.channel.location.city exists and is non-empty. It then
     * saves city and time, caches the raw JSON, and notifies onWeather before onCity. A missing
     * path throws and the reply is dropped, leaving cache and preferences unchanged.
     */
    private void resolveWeather(String weather) {
        try {
            JSONObject jsonObject = new JSONObject(weather);
            String city = jsonObject.getJSONObject("query")
                    .getJSONObject("results").getJSONObject("channel")
                    .getJSONObject("location").getString("city");
            if (!UtilTools.isNullOrEmpty(city)) {
                preferencesHelper.setWeatherCity(city);
                preferencesHelper.setWeatherTime(DateTools.millis());
                // The raw reply is stored, so a later cache replay delivers exactly the text
                // listeners receive now.
                writeFile(weather);
                if (arrCityWeatherListener != null && arrCityWeatherListener.size() >= 1) {
                    for (int i = 0; i < arrCityWeatherListener.size(); i++) {
                        arrCityWeatherListener.get(i).onWeather(weather);
                    }
                }

                if (arrCityWeatherListener != null && arrCityWeatherListener.size() >= 1) {
                    for (int i = 0; i < arrCityWeatherListener.size(); i++) {
                        arrCityWeatherListener.get(i).onCity(city);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MODE_PRIVATE replaces any earlier content; closing the writer flushes its buffer and closes
     * the stream. Write errors are only printed.
     */
    private void writeFile(String input) {
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lines are joined with no separator. If the file is missing, the IOException is caught and ""
     * is returned, which callers treat as no cache.
     */
    private String readFile() {
        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            in = context.openFileInput(fileName);
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    private void startLocation() {
    }

    /**
     * True only when fine location permission is granted.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Created on first registration; null means no listener, which every notify loop checks.
     * Duplicates are kept, so a listener added twice gets each callback twice.
     */
    private ArrayList<ICityWeatherListener> arrCityWeatherListener = null;

    public void registerConnectListener(ICityWeatherListener listener) {
        if (listener != null) {
            if (arrCityWeatherListener == null) {
                arrCityWeatherListener = new ArrayList<>();
            }
            arrCityWeatherListener.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void unregisterCityWeatherListener(ICityWeatherListener listener) {
        if (arrCityWeatherListener != null && arrCityWeatherListener.contains(listener)) {
            arrCityWeatherListener.remove(listener);
        }
    }

    /**
     * onCity gets a city name; onWeather gets the full raw weather JSON text.
     */
    public interface ICityWeatherListener {
        void onCity(String city);

        void onWeather(String weather);
    }
}
