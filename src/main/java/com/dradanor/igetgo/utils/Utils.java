package com.dradanor.igetgo.utils;

import android.util.DisplayMetrics;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTKBluetoothPresenter;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBleService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * App-wide helpers: the connected protocol (UI version), day stepping, week of year, sport
 * modes, and small data conversions.
 */
public class Utils {

    /**
     * The protocol code of the connected device (1000-1011). It is the same int preference
     * PreferencesHelper keeps as "application_ui_version", so both views agree.
     */
    public static int getApplicationUIVersion() {
        return PreferencesHelper.getInstance().getApplicationUiVersion();
    }

    public static void setApplicationUIVersion(float version) {
        PreferencesHelper.getInstance().setApplicationUiVersion((int) version);
    }

    /** Week of the year of a "yyyy-MM-dd" date, weeks running Sunday to Saturday as in DateTools. */
    public static int getYearToWeek(String date) {
        Calendar c = dayOf(date);
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setMinimalDaysInFirstWeek(1);
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /** The next day of a "yyyy-MM-dd" date. */
    public static String getAddDay(String date) {
        return addDays(date, 1);
    }

    /** The previous day of a "yyyy-MM-dd" date. */
    public static String getSubtractDay(String date) {
        return addDays(date, -1);
    }

    private static String addDays(String date, int days) {
        Calendar c = dayOf(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return DateTools.getDay(c.getTimeInMillis());
    }

    private static Calendar dayOf(String date) {
        String[] ymd = date.split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()) - 1, Integer.parseInt(ymd[2].trim()));
        return c;
    }

    /** MTK2502 watch modes shown as pace (min/km): 0 walking, 1 running, 5 trail run. */
    public static boolean isPaceMode(int mode) {
        return mode == 0 || mode == 1 || mode == 5;
    }

    /** BLE band modes shown as pace (min/km): 1 walking, 2 running, 5 trail run. */
    public static boolean isPaceModeBle(int mode) {
        return mode == 1 || mode == 2 || mode == 5;
    }

    public static String DecimalAllFormat(String pattern, float value) {
        return new DecimalFormat(pattern).format(value);
    }

    /** The OpenWeatherMap APPID the weather requests carry. */
    public static String getApiByIMEI() {
        return UIUtils.getString(R.string.openweathermap_app_id);
    }

    /**
     * Weather found by location only: the forecast's first entry stands for the current weather.
     */
    public static void SendWeather2Device(WeatherFutureEntity weatherFuture) {
        if (weatherFuture.getList() == null || weatherFuture.getList().isEmpty()) {
            return;
        }
        WeatherFutureEntity.ListBean now = weatherFuture.getList().get(0);
        SendWeather2Device(weatherFuture, now.getMain().getTemp(), now.getMain().getTemp_max(),
                now.getMain().getTemp_min(), now.getWeather().get(0).getId());
    }

    /**
     * Sends the weather to the bound watch's service, by PreferencesHelper.getDeviceType() as
     * WeatherSelectActivity does; a service that is not running gets nothing.
     */
    public static void SendWeather2Device(WeatherFutureEntity weatherFuture, double temp, double tempMax, double tempMin, int code) {
        switch (PreferencesHelper.getInstance().getDeviceType()) {
            case Constants.DEVICE_TYPE_WATCH:
                if (DataProcessingService.getInstance() != null) {
                    DataProcessingService.getInstance().SendWeather2Device(weatherFuture, temp, tempMax, tempMin, code);
                }
                break;
            case Constants.DEVICE_TYPE_FUNDO:
                if (BLEBluetoothService.getInstance() != null) {
                    BLEBluetoothService.getInstance().SendWeather2Device(weatherFuture, temp, code);
                }
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                if (AlphaBleService.getInstance() != null) {
                    AlphaBleService.getInstance().SendWeather2Device(weatherFuture, temp, code);
                }
                break;
            case Constants.DEVICE_TYPE_UET:
                if (UETBleService.getInstance() != null) {
                    UETBleService.getInstance().SendWeather2Device(weatherFuture);
                }
                break;
            case Constants.DEVICE_TYPE_WDB:
                if (WDBBleService.getInstance() != null) {
                    WDBBleService.getInstance().SendWeather2Device(weatherFuture, temp, code);
                }
                break;
            case Constants.DEVICE_TYPE_2503:
                MTKBluetoothPresenter.SendWeather2Device(weatherFuture, temp, tempMax, tempMin, code);
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                if (FitCloudBluetoothService.getInstance() != null) {
                    FitCloudBluetoothService.getInstance().SendWeather2Device(weatherFuture, temp, code);
                }
                break;
        }
    }

    /**
     * The weather group (0 sunny, 1 cloudy, 2 rain, 3 snow) of an OpenWeatherMap code, as
     * MTKBluetoothPresenter groups it; -1 for a code in no group.
     */
    public static int getWeatherGroup(int code) {
        int[][] groups = {Constants.BLE_WEATHER_SUNNY, Constants.BLE_WEATHER_OVERCAST, Constants.BLE_WEATHER_RAIN, Constants.BLE_WEATHER_SNOW};
        for (int i = 0; i < groups.length; i++) {
            for (int id : groups[i]) {
                if (id == code) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Highest and lowest temperature of the forecast's first day, or null for an empty forecast. */
    public static double[] forecastDayRange(WeatherFutureEntity weatherFuture) {
        List<WeatherFutureEntity.ListBean> list = weatherFuture.getList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        String day = list.get(0).getDt_txt().split(" ")[0];
        double[] range = {list.get(0).getMain().getTemp_max(), list.get(0).getMain().getTemp_min()};
        for (WeatherFutureEntity.ListBean bean : list) {
            if (bean.getDt_txt().startsWith(day)) {
                range[0] = Math.max(range[0], bean.getMain().getTemp_max());
                range[1] = Math.min(range[1], bean.getMain().getTemp_min());
            }
        }
        return range;
    }

    /** Screen width in pixels, which the sleep line chart spreads its days over. */
    public static int getAndroiodScreenProperty() {
        DisplayMetrics dm = UIUtils.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** A Nordic DFU bootloader advertises at the device address plus one in its last byte. */
    public static String getDeviceDFUAddress(String address) {
        int last = (Integer.parseInt(address.substring(address.length() - 2), 16) + 1) & 0xFF;
        return address.substring(0, address.length() - 2) + String.format("%02X", last);
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Reads a BLE advertisement: [length][type][data] structures. The company id of the
     * manufacturer data (type 0xFF, first two bytes, little-endian) is kept.
     */
    public static AdvertisedData parseData(byte[] scanRecord) {
        AdvertisedData data = new AdvertisedData();
        ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0 || buffer.remaining() < length) {
                break;
            }
            byte type = buffer.get();
            int end = buffer.position() + length - 1;
            if (type == (byte) 0xFF && length >= 3) {
                data.manufacturer = buffer.getShort();
            }
            buffer.position(end);
        }
        return data;
    }

    public static class AdvertisedData {
        private short manufacturer;

        public short getManufacturer() {
            return manufacturer;
        }
    }
}
