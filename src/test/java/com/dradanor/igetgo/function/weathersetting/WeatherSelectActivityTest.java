/*
 * Checks WeatherSelectActivity for a WDB watch. A city is found by search or from the stored
 * location, and a tapped row saves the city and sends its weather to the WdbWatch. The OK button
 * stays disabled while a lookup runs. Each test fills fresh WeatherServer and AddressServer
 * instances from CITIES and stops them afterwards. setUp also creates WDBBleService, announces the
 * device over EventBus and routes the link's writes into the watch's receive method, so what the
 * app sends arrives in watch.weather.
 */
package com.dradanor.igetgo.function.weathersetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.WatchLinkGlue;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WdbCodec;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import serverstub.AddressServer;
import serverstub.WeatherServer;
import watchstub.wdb.WdbWatch;

/**
 * With the WDB (type 4) stand-in watch bound and a stand-in weather and address server: the
 * settings row opens the screen, a city is searched or found near the phone, a row is picked,
 * and its forecast reaches the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSelectActivityTest {
    /** id, name, lat, lon, temp, max, min, code, address */
    private static final String[][] CITIES = {
            {"2996944", "Lyon", "45.75", "4.85", "18.4", "21", "15", "500", "Lyon, Rhône, France"},
            {"4899581", "Lyons", "41.81", "-87.82", "9.6", "11", "6", "800", "Lyons, Illinois, United States"},
            {"2988507", "Paris", "48.85", "2.35", "16.2", "19", "13", "801", "Paris, Île-de-France, France"}};

    /**
     * JUnit builds a new instance per test, so each test gets a new watch. Its weather stays null
     * until a weather command arrives.
     */
    private final WdbWatch watch = new WdbWatch();
    private WeatherServer weather;
    private AddressServer address;

    @Before
    public void setUp() throws Exception {
        weather = new WeatherServer();
        address = new AddressServer();
        // Each city gets a current reading, two forecasts for the same day and an address for its
        // coordinates. The list rows show that address, not the city name.
        for (String[] c : CITIES) {
            long id = Long.parseLong(c[0]);
            double lat = Double.parseDouble(c[2]), lon = Double.parseDouble(c[3]), max = Double.parseDouble(c[5]), min = Double.parseDouble(c[6]);
            int code = Integer.parseInt(c[7]);
            weather.addCity(id, c[1], lat, lon, Double.parseDouble(c[4]), max, min, code);
            weather.addForecast(id, "2026-05-01 12:00:00", Double.parseDouble(c[4]), max, min, code);
            // The second forecast lowers the maximum by 2 and the minimum by 3. For Lyon the day's
            // lowest becomes 15 - 3 = 12, while the highest stays 21 from the first forecast.
            weather.addForecast(id, "2026-05-01 15:00:00", 16, max - 2, min - 3, code);
            address.addPlace(lat, lon, c[8]);
        }

        Robolectric.buildService(WDBBleService.class).create();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:04");
        // The WDB service learns of the bound device through this EventBus post; the glue then
        // sends its GATT writes to watch.receive.
        EventBus.getDefault().post(new BluetoothDeviceInfo(4, device, 0, null));
        WatchLinkGlue.attach(device, WdbCodec.SERVICE_UUID, WdbCodec.WRITE_UUID, WdbCodec.NOTIFY_UUID, watch::receive);
        PreferencesHelper.getInstance().setDeviceType(4);
    }

    @After
    public void tearDown() {
        weather.stop();
        address.stop();
    }

    /**
     * Waits up to 250 rounds of 20 ms, about five seconds, draining the main looper each time. It
     * never fails by itself, so each call is followed by an assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** SettingsFragment's ll_setting_weather */
    private WeatherSelectActivity open() {
        return Robolectric.buildActivity(WeatherSelectActivity.class,
                new Intent(UIUtils.getContext(), WeatherSelectActivity.class)).setup().get();
    }

    private static void tapRow(RecyclerView rv, String address) {
        // measure(0, 0) passes unspecified specs; the explicit 1000 by 2000 layout is what creates
        // the row views searched below.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView row = rv.getChildAt(i).findViewById(R.id.tv_city_name);
            // Compares the shown address exactly and clicks every row that matches, or none if the
            // address is absent.
            if (row.getText().toString().equals(address)) rv.getChildAt(i).performClick();
        }
    }

    @Test
    public void searchedCityIsSavedAndItsWeatherReachesTheWatch() throws Exception {
        WeatherSelectActivity activity = open();
        Button ok = activity.findViewById(R.id.bt_weather_select_ok);
        RecyclerView rv = activity.findViewById(R.id.rv_weather);
        ((EditText) activity.findViewById(R.id.ed_weather)).setText("lyon");
        ok.performClick();
        // The button is disabled as soon as the search starts.
        assertFalse(ok.isEnabled());
        // The query returns Lyon and Lyons but not Paris.
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(2, rv.getAdapter().getItemCount()); // Lyon and Lyons, named by their addresses

        tapRow(rv, "Lyon, Rhône, France");
        // Tapping the row fetches that city's weather and sends it; the watch fills its weather
        // field when the command arrives.
        await(() -> watch.weather != null);
        // current 18.4, the first day's highest 21 and lowest 12 of the forecast, code from the row
        assertArrayEquals(new int[]{18, 21, 12, 500}, watch.weather);
        // The stored values are the city's id and name, not its address.
        assertEquals("2996944", PreferencesHelper.getInstance().getWeatherCityId());
        assertEquals("Lyon", PreferencesHelper.getInstance().getWeatherCity());
        // The screen closes after a pick.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aKnownLocationListsTheNearbyCitiesAndOkComesBackAfterTwoSeconds() throws Exception {
        // With a stored location, the screen searches near it as it opens, with nothing typed.
        PreferencesHelper.getInstance().setLocation("46.0", "5.0");
        WeatherSelectActivity activity = open();
        Button ok = activity.findViewById(R.id.bt_weather_select_ok);
        RecyclerView rv = activity.findViewById(R.id.rv_weather);
        // OK starts disabled while the nearby lookup runs.
        assertFalse(ok.isEnabled());
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(2, rv.getAdapter().getItemCount()); // Lyon and Paris; Lyons is far away
        // Still disabled right after the list fills; it comes back only after two seconds of
        // main-looper time.
        assertFalse(ok.isEnabled());
        // idleFor advances the looper's clock, so the delayed re-enable runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ok.isEnabled());
    }
}
