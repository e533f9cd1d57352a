/*
 * Defines the two sides of the weather-setting screen: the Presenter calls that start lookups by
 * city name, city id or coordinates, and the ContractView callbacks through which results or an
 * error message come back.
 */
package com.dradanor.igetgo.function.weathersetting.Contract;

import com.dradanor.igetgo.function.weathersetting.Ben.CityEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;

import java.util.List;

public interface MainContract {
    interface Presenter{
        void getCity(String city);
         void getDate(String city);
         void getDateById(String cityId);
         void getDateByLocation(double lat,double lon);
         void getFutureDateById(String cityId);
         void getFutureDate(String city);
         void getFutureDateByLocation(double lat,double lon);
         void getAroundWeatherForGps(String lat, String lon);
         void getCityAddress(List<CityEntity.ListBean> list);
    }
    /**
     * Each Presenter request ends in one of these callbacks, and DateError carries the failure
     * text instead of data.
     */
    interface ContractView{
         void DateError(String message);
         void setDate(List<WeatherEntity> weatherBean);
         void setFutureDate(List<WeatherFutureEntity>  weatherBean);
         void setCity(CityEntity weatherBean);
         void setCityAddress(List<CityEntity.ListBean>setCityAddress);
    }
}
