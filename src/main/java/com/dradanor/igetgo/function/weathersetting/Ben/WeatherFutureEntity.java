/*
 * Gson model of a forecast reply: a list of timed entries plus the city block with its name. Each
 * entry holds temperatures, condition ids and a dt_txt text timestamp. It declares its own
 * MainBean and WeatherBean, which are separate types from WeatherEntity's even though they have
 * the same shape, so the two cannot be swapped without conversion. The setters let callers replace
 * the list or rebuild entries after parsing.
 */
package com.dradanor.igetgo.function.weathersetting.Ben;

import java.util.List;

/**
 * OpenWeatherMap's 5-day forecast ("list" of 3-hour entries), as Gson reads it; only the fields
 * the watch services send, and the city's name.
 */
public class WeatherFutureEntity {

    /**
     * Null when the reply has no list key, because Gson leaves missing fields unset.
     */
    private List<ListBean> list;
    private CityBean city;

    public CityBean getCity() {
        return city;
    }

    public static class CityBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Replaces the whole list by reference, for example with a filtered subset of the parsed
     * entries.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private MainBean main;
        private List<WeatherBean> weather;
        /**
         * Kept as the raw text from the reply; nothing here parses or orders it.
         */
        private String dt_txt;

        public MainBean getMain() {
            return main;
        }

        public void setMain(MainBean main) {
            this.main = main;
        }

        public List<WeatherBean> getWeather() {
            return weather;
        }

        public void setWeather(List<WeatherBean> weather) {
            this.weather = weather;
        }

        public String getDt_txt() {
            return dt_txt;
        }

        public void setDt_txt(String dt_txt) {
            this.dt_txt = dt_txt;
        }

        /**
         * Nested inside ListBean, so it is a different type from WeatherEntity.MainBean even
         * though both have temp, temp_min and temp_max.
         */
        public static class MainBean {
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

        /**
         * The condition code is the only value kept from each weather entry, and it defaults to 0
         * if absent.
         */
        public static class WeatherBean {
            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
