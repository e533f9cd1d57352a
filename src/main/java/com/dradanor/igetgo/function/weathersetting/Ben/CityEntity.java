/*
 * Gson model of a city search reply: a list of cities, each with an id, name, coordinates and the
 * temperature and condition types borrowed from WeatherEntity. A city found this way therefore
 * already carries its current weather. ListBean's equality uses the id and name only, so HashSet
 * or contains checks treat repeated results as one entry.
 */
package com.dradanor.igetgo.function.weathersetting.Ben;

import java.util.List;
import java.util.Objects;

/**
 * OpenWeatherMap's city search (/data/2.5/find): the cities found with their current weather.
 */
public class CityEntity {

    /**
     * Null when the reply has no list key, because Gson leaves missing fields unset.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "CityEntity{list=" + list + "}";
    }

    public static class ListBean {
        private long id;
        private String name;
        private CoordBean coord;
        /**
         * Reuses WeatherEntity's MainBean, so a search result and a single-city reply read
         * temperatures the same way.
         */
        private WeatherEntity.MainBean main;
        private List<WeatherEntity.WeatherBean> weather;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Changing the name also changes equals and hashCode, so an entry renamed after being put
         * into a HashSet can no longer be found there.
         */
        public void setName(String name) {
            this.name = name;
        }

        public CoordBean getCoord() {
            return coord;
        }

        public WeatherEntity.MainBean getMain() {
            return main;
        }

        public List<WeatherEntity.WeatherBean> getWeather() {
            return weather;
        }

        //同一城市 id 与名称只列一次
        @Override
        public boolean equals(Object o) {
            // instanceof is also false for null, so equals(null) returns false without a separate
            // check.
            if (!(o instanceof ListBean)) {
                return false;
            }
            ListBean other = (ListBean) o;
            // Coordinates and weather are ignored. Two entries with id 2643743 and the same name
            // are equal even if their coord values differ, but the same id with different names is
            // not equal.
            return id == other.id && Objects.equals(name, other.name);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the two fields that equals compares, which keeps hash-based
            // collections consistent with equals.
            return Objects.hash(id, name);
        }

        @Override
        public String toString() {
            return "ListBean{id=" + id + ", name=" + name + ", coord=" + coord + "}";
        }
    }

    public static class CoordBean {
        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        @Override
        public String toString() {
            // Prints as lat,lon, for example 51.5,-0.12, and ListBean.toString embeds this text.
            return lat + "," + lon;
        }
    }
}
