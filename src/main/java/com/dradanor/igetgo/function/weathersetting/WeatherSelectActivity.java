/*
 * Lets the user choose a weather city, then sends today's weather and the forecast to the
 * connected device. If a saved "lat,lon" location exists, the presenter first fetches weather
 * around it and setDate requests the forecast by city name. Otherwise the user types a city and
 * presses OK: setCity, then setCityAddress fill the list, and tapping a row requests the forecast
 * by city id. Both paths first store the current, max and min temperature and the weather code in
 * fields. They then end in setFutureDate, which sends everything through SendWeather2Device and
 * closes the screen. OK stays disabled during a request and comes back two seconds after results
 * or an error.
 */
package com.dradanor.igetgo.function.weathersetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.Adapter.CityAdapter;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bean.City;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTKBluetoothPresenter;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBleService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.weathersetting.Ben.CityEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.function.weathersetting.Contract.MainContract;
import com.dradanor.igetgo.function.weathersetting.Presenter.WeatherPresenter;
import com.dradanor.igetgo.net.HTTPController;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DevilUtil;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.WeakHandler;
import com.dradanor.igetgo.view.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class WeatherSelectActivity extends BaseActivity implements View.OnClickListener, MainContract.ContractView {


    private static final String TAG = "WeatherSelectActivity";
    private HTTPController hc = null;

    private CityAdapter adapter = null;

    private Button ok;

    private EditText etWeather;

    private RecyclerView rvWeather;

    private PreferencesHelper preferencesHelper;

    private final int CITY_WHAT = 0x00;
    private final String CITY_KEY = UIUtils.getString(R.string.google_places_key);

    /**
     * Rows from the last setCityAddress; it is the same list the adapter shows, so a tapped
     * position indexes it directly.
     */
    private List<CityEntity.ListBean> result;
    private ArrayList<City> cityArr;

    private WeatherPresenter mainPresenter;
    /**
     * Raw list from the last setCity; the row click only checks that it is not empty.
     */
    private List<CityEntity.ListBean> listBean;

    /**
     * 天气温度参数
     */
    private double currTmep;
    private double maxTmep;
    private double minTmep;
    /**
     * Weather condition id from the first weather entry; with the temperatures above it must be
     * set before the forecast arrives, because SendWeather2Device reads these fields.
     */
    private int code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_select);
        initToolbarView();
        preferencesHelper = PreferencesHelper.getInstance();
        mainPresenter = new WeatherPresenter(this);
        initView();

        String location = PreferencesHelper.getInstance().getLocation();
        Slog.d("天气设置   读取经纬度   "+location);
        // Splits on commas: "22.5,114.0" gives two parts and starts the GPS lookup, while "" or
        // "22.5," gives one part (trailing empty strings are dropped), so the user types a city
        // instead.
        String[] s = location.split("[,]");
        if (s.length <= 1) {
            Slog.d("天气设置   经纬度为空   ");
            ok.setEnabled(true);
        } else if (!s[0].isEmpty() && !s[1].isEmpty()) {
            mainPresenter.getAroundWeatherForGps(s[0], s[1]);
            // On success the flow ends in finish(); on error DateError re-enables OK after two
            // seconds.
            ok.setEnabled(false);
        } else {
            Slog.d("天气设置   经纬度为空   ");
            ok.setEnabled(true);
        }
    }

    @Override
    public void initView() {
        etWeather = (EditText) findViewById(R.id.ed_weather);
        // The field starts without focus; it becomes focusable only when tapped (see onClick) and
        // loses that again in hideSoftInput.
        etWeather.clearFocus();
        etWeather.setOnClickListener(this);
        // Prefilled with the city name saved by setDate or setFutureDate on an earlier visit.
        etWeather.setText(PreferencesHelper.getInstance().getWeatherCity());
        ok = (Button) findViewById(R.id.bt_weather_select_ok);
        ok.setOnClickListener(this);
        rvWeather = (RecyclerView) findViewById(R.id.rv_weather);
        rvWeather.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; setCityAddress supplies the rows.
        adapter = new CityAdapter(this, null);

        adapter.addOnItemClickListener(new CityRecyclerViewItemListener());

        rvWeather.setAdapter(adapter);
        hc = HTTPController.getInstance();
        hc.open(this);

        // The connect toolbar's reload and scan controls have no use on this screen, so both are
        // hidden.
        findViewById(R.id.tv_toolbar_connect_reload).setVisibility(View.GONE);
        findViewById(R.id.img_toolbar_connect_scan).setVisibility(View.GONE);

    }

    /**
     * 标题栏
     */
    private void initToolbarView() {
        Toolbar toolbar = findViewById(R.id.toolbar_connect);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        TextView toolbarConnectTitle = findViewById(R.id.tv_toolbar_connect_title);
        toolbarConnectTitle.setText(R.string.setting_weather_city_select);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_weather_select_ok:
                String city = etWeather.getText().toString();
                // Empty text does nothing and leaves OK enabled.
                if (!UtilTools.isNullOrEmpty(city)) {
                    // Old rows are cleared before a new search; OK stays off until the handler's
                    // delayed message turns it back on.
                    rvWeather.removeAllViews();
                    mainPresenter.getCity(city);

                    ok.setEnabled(false);
                }
                break;
            case R.id.ed_weather:
                // Focus is granted only on an explicit tap, so the keyboard appears only after the
                // user taps the field.
                etWeather.setFocusable(true);
                etWeather.setFocusableInTouchMode(true);
                etWeather.requestFocus();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Checked only on touch-down; the event is still passed to super, so the touched view
            // gets it either way.
            if (DevilUtil.isShouldHideInput(getCurrentFocus(), ev)) {
                hideSoftInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput() {
        DevilUtil.hideSoftInput(etWeather);
        etWeather.setFocusable(false);
        etWeather.setFocusableInTouchMode(false);
    }

    class CityRecyclerViewItemListener extends OnItemClickListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            // Both lists are null until a search returns, and both must be non-empty before a row
            // is read.
            if (result.size() > 0 && listBean.size() > 0) {
                currTmep = result.get(position).getMain().getTemp();
                maxTmep = result.get(position).getMain().getTemp_max();
                minTmep = result.get(position).getMain().getTemp_min();
                code = result.get(position).getWeather().get(0).getId();
                String id = String.valueOf(result.get(position).getId());
                // The id is stored before the forecast request, whose answer arrives in
                // setFutureDate.
                PreferencesHelper.getInstance().setWeatherCityId(id);
                mainPresenter.getFutureDateById(id);
            }
        }
    }

    private TextWatcher cityTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!UtilTools.isNullOrEmpty(editable)) {
                String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=" + CITY_KEY + "&types=(cities)" + "&input=" + editable;
            }
        }
    };

    private ArrayList<City> resolveCityData(String value) {
        try {
            JSONObject object = new JSONObject(value);
            JSONObject o = object.getJSONObject("query");
            int count = o.getInt("count");
            JSONObject results = o.getJSONObject("results");
            ArrayList<City> cityArr = null;

            if (results != null) {
                cityArr = new ArrayList<City>();

                //如果是一个对象 表明这个城市名称是唯一的 更加精确
                if (count == 1) {
                    JSONObject place = results.getJSONObject("place");

                    City city = new City();
                    String woeid = place.getString("woeid");
                    String name = place.getString("name");
                    JSONObject country = place.getJSONObject("country");
                    String countryContent = country.getString("content");
                    JSONObject areaObj = place.getJSONObject("admin1");

                    String area = "";
                    if (areaObj != null) {
                        area = areaObj.getString("content");
                    }

                    city.setCityName(name);
                    city.setWoeid(woeid);
                    city.setCountry(countryContent);
                    city.setAdmin1(area);

                    cityArr.add(city);

                } else if (count > 1) {
                    JSONArray place = results.getJSONArray("place");

                    for (int i = 0; i < place.length(); i++) {
                        City city = new City();
                        JSONObject cityObj = place.getJSONObject(i);
                        String woeid = cityObj.getString("woeid");
                        String name = cityObj.getString("name");
                        JSONObject country = cityObj.getJSONObject("country");
                        String countryContent = country.getString("content");
                        JSONObject areaObj = cityObj.getJSONObject("admin1");

                        String area = "";
                        if (areaObj != null) {
                            area = areaObj.getString("content");
                        }

                        city.setCityName(name);
                        city.setWoeid(woeid);
                        city.setCountry(countryContent);
                        city.setAdmin1(area);

                        cityArr.add(city);

                    }

                }
            }

            return cityArr;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    // handle for delay
    WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only what 1 is handled: it re-enables OK and is posted two seconds after results or
            // an error.
            if (message.what == 1) {
                ok.setEnabled(true);
            }
            return false;
        }
    });

    @Override
    public void setDate(List<WeatherEntity> data) {
        // Only the first entry is used. Today's weather gives the temperatures and the code, as a
        // tapped row does; the device takes them with the city's forecast, which setFutureDate sends.
        currTmep = data.get(0).getMain().getTemp();
        maxTmep = data.get(0).getMain().getTemp_max();
        minTmep = data.get(0).getMain().getTemp_min();
        code = data.get(0).getWeather().get(0).getId();
        // The forecast is looked up by the city name that came with the current weather.
        mainPresenter.getFutureDate(data.get(0).getName());
        Slog.d("setDate:    " + data.get(0).getName());
        // Saved so the next visit prefills the field with this city.
        PreferencesHelper.getInstance().setWeatherCity(data.get(0).getName());
    }

    @Override
    public void setFutureDate(List<WeatherFutureEntity> data) {
        // Only the first forecast entry is sent, together with the temperatures and code stored
        // earlier; the send also closes the screen.
        SendWeather2Device(data.get(0));
        Log.d(TAG, "setFutureDate:    " + data.get(0).getCity().getName());
        PreferencesHelper.getInstance().setWeatherCity(data.get(0).getCity().getName());
    }

    List<String> latlonList = new ArrayList<>();

    @Override
    public void setCity(CityEntity data) {
        listBean = data.getList();
        // A name that matches no city ends the search as an error does, so OK comes back.
        if (listBean.isEmpty()) {
            DateError("no city found");
        }
        mainPresenter.getCityAddress(listBean);
    }

    @Override
    public void setCityAddress(List<CityEntity.ListBean> data) {
        result = data;

        // removeDuplicate edits data in place and returns it, so result and the adapter end up
        // holding the same deduplicated list.
        adapter.setNewData(removeDuplicate(data));

        // Removing any pending message first means repeated results restart the two-second delay
        // instead of stacking timers.
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        handler.sendMessageDelayed(message, 2 * 1000);

    }

    /**
     * Keeps the first copy of each item in its original order, judging duplicates by ListBean's
     * equals and hashCode, e.g. [A, B, A] becomes [A, B]. It changes and returns the list it was
     * given.
     */
    public static List<CityEntity.ListBean> removeDuplicate(List<CityEntity.ListBean> list) {
        Set set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    @Override
    public void DateError(String error) {
        // Clears any rows shown from an earlier search.
        if (rvWeather != null) {
            rvWeather.removeAllViews();
        }

        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        handler.sendMessageDelayed(message, 2 * 1000);
    }

    /**
     * Picks the device service from the stored device type. The MTK2502 and 2503 branches send the
     * current, max and min temperature and the code. UET sends only the forecast, and the rest
     * send the current temperature and the code. Each branch casts the argument to
     * WeatherFutureEntity.
     */
    public void SendWeather2Device(Object mWeatherDay) {
        int deviceType = PreferencesHelper.getInstance().getDeviceType();
        switch (deviceType) {
            case Constants.DEVICE_TYPE_WATCH: //MTK2502
                DataProcessingService.getInstance().SendWeather2Device((WeatherFutureEntity) mWeatherDay, currTmep, maxTmep, minTmep, code);
                break;
            case Constants.DEVICE_TYPE_FUNDO: //FUNDO
                BLEBluetoothService.getInstance().SendWeather2Device((WeatherFutureEntity) mWeatherDay, currTmep, code);
                break;
            case Constants.DEVICE_TYPE_UET:
                UETBleService.getInstance().SendWeather2Device((WeatherFutureEntity) mWeatherDay);
                break;
            case Constants.DEVICE_TYPE_ALPHA: //ALPHA
                AlphaBleService.getInstance().SendWeather2Device((WeatherFutureEntity) mWeatherDay, currTmep, code);
                break;
            case Constants.DEVICE_TYPE_WDB:
                WDBBleService.getInstance().SendWeather2Device((WeatherFutureEntity) mWeatherDay, currTmep, code);
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                FitCloudBluetoothService.getInstance().SendWeather2Device((WeatherFutureEntity) mWeatherDay, currTmep, code);
                break;
            case Constants.DEVICE_TYPE_2503:
                MTKBluetoothPresenter.SendWeather2Device((WeatherFutureEntity) mWeatherDay, currTmep, maxTmep, minTmep, code);
                break;
            default: //未知
                Slog.d("SendWeather2Device:  未知设备类型   ");
                break;

        }
        // Runs for every device type, including unknown ones, so the screen closes even when
        // nothing was sent.
        finish();
    }
}
