/*
 * Gson model of one city's current weather: the name, a temperature block and a list of condition
 * entries, each reduced to an id. MainBean and WeatherBean are also used by CityEntity's search
 * results.
 */
package com.dradanor.igetgo.function.weathersetting.Ben;

import java.util.List;

/**
 * OpenWeatherMap's current weather of one city (/data/2.5/weather), as Gson reads it; only the
 * fields the app reads.
 */
public class WeatherEntity {

    private String name;
    private MainBean main;
    private List<WeatherBean> weather;

    public String getName() {
        return name;
    }

    public MainBean getMain() {
        return main;
    }

    public List<WeatherBean> getWeather() {
        return weather;
    }

    public static class MainBean {
        /**
         * The field names must match the JSON keys, such as temp_min and temp_max, because Gson
         * maps them by name without annotations. Renaming a field leaves it at 0.
         */
        private double temp;
        private double temp_min;
        private double temp_max;

        public double getTemp() {
            return temp;
        }

        public double getTemp_min() {
            return temp_min;
        }

        public double getTemp_max() {
            return temp_max;
        }
    }

    //天气状况代码
    public static class WeatherBean {
        /**
         * Read as an int, so a missing id becomes 0.
         */
        private int id;

        public int getId() {
            return id;
        }
    }
}
