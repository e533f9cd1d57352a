/*
 * Retrofit interface for HTTP GET calls that fetch current weather and forecasts by city id, city
 * name or GPS coordinates, search for cities, list the weather of nearby cities, and
 * reverse-geocode coordinates into an address. Each parameter becomes a query string entry. The
 * API key, units and language are passed on every call rather than stored. All calls except
 * getCity return RxJava Observables of parsed entity types; getCity returns a raw Retrofit Call of
 * the response body.
 */
package com.dradanor.igetgo.function.weathersetting.Service;

import com.dradanor.igetgo.function.weathersetting.Ben.AddressEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.CityEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherService {

    //按城市id来获得 当前天气
    @GET("/data/2.5/weather?")
    Observable<WeatherEntity> getWeatherForCityId(@Query("id") String cityId, @Query("APPID") String apikey, @Query("units") String units);

    //按城市名来查询 城市天气的状况
    @GET("/data/2.5/weather?")
    Observable<WeatherEntity> getWeatherForCity(@Query("q") String city, @Query("APPID") String apikey, @Query("units") String units, @Query("lang") String lang);

    //按城市名来查询 城市 未来的 天气预报
    @GET("/data/2.5/forecast?")
    Observable<WeatherFutureEntity> getFutureWeatherForCity(@Query("q") String city, @Query("APPID") String apiKey, @Query("units") String units, @Query("lang") String lang);


    //  根据城市的cityId，查看天气预报
    @GET("/data/2.5/forecast?")
    Observable<WeatherFutureEntity> getFutureWeatherForCityId(@Query("id") String id, @Query("APPID") String apiKey, @Query("units") String units,@Query("lang") String lang);

    //  根据GPS 定位获取天气的信息 该接口 检查实时天气情况
    @GET("/data/2.5/weather?")
    Observable<WeatherEntity> getWeatherForGps(@Query("lat") String lat,
                                                  @Query("lon") String lon, @Query("APPID") String apiKey, @Query("units") String units,@Query("lang") String lang);

    //  根据GPS 定位获取 天气预报的 信息
    @GET("/data/2.5/forecast?")
    Observable<WeatherFutureEntity> getFutureWeatherForGps(@Query("lat") String lat,
                                                              @Query("lon") String lon, @Query("APPID") String apiKey, @Query("units") String units,@Query("lang") String lang);
    //  按城市名查找 城市
    @GET("/data/2.5/find?callback=?")
    Call<ResponseBody> getCity(@Query("q") String city, @Query("units") String units, @Query("APPID") String apiKey);

    //  根据GPS 定位，来搜索 周围城市的 天气情况 （cnt：返回城市的个数）
    @GET("/data/2.5/find?")
    Observable<CityEntity> getAroundWeatherForGps(@Query("lat") String lat,@Query("lon") String lon, @Query("cnt") String cnt, @Query("APPID") String apiKey, @Query("units") String units);

    //  根据GPS 定位获取 城市 地址详细情况
    @GET("/reverse?")
    Observable<AddressEntity> getCityAddress(@Query("lat") String lat,@Query("lon") String lon,@Query("format") String format);

    //  根据城市ID  得到 城市的 天气情况
    @GET("/data/2.5/find?")
    Observable<CityEntity> getCityWeatherForId(@Query("id") String cityId, @Query("APPID") String apiKey,@Query("units") String units);
}
