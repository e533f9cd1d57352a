/*
 * Fetches current weather, forecasts, nearby cities and place names over HTTP and hands each
 * result to the view passed to the constructor. Most methods follow one path. Each builds a fresh
 * Retrofit for BaseUrl, calls a WeatherService method on the IO scheduler and collects emissions
 * into a local list. Then, on the main thread, it delivers that list with setDate, setFutureDate,
 * setCity or setCityAddress on completion, or with DateError on failure. getCity instead enqueues
 * a plain Call, trims and parses the body itself, and keeps the text in jsonCity. getCityAddress
 * fires one request per city against a separate address server and merges the answers into a
 * shared list.
 */
package com.dradanor.igetgo.function.weathersetting.Presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.dradanor.igetgo.function.weathersetting.Ben.AddressEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.CityEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.function.weathersetting.Contract.MainContract;
import com.dradanor.igetgo.function.weathersetting.Factory.StringConverterFactory;
import com.dradanor.igetgo.function.weathersetting.Service.WeatherService;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WeatherPresenter implements MainContract.Presenter {
    private static final String TAG = "WeatherPresenter";
    /**
     * Receives every result and error. It is set once by the constructor and used without a null
     * check, so it must be non-null before any request starts.
     */
    MainContract.ContractView mView;
    /**
     * Base URL for every request except getCityAddress, which uses its own Nominatim base. The
     * system properties "weather.server" and "address.server" point them at other hosts.
     */
    String BaseUrl=System.getProperty("weather.server", "https://api.openweathermap.org");
       /**
        * Holds the trimmed raw body of the latest getCity response. It is written only inside the
        * getCity callback and overwritten on each response.
        */
       String jsonCity="";
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new WeatherInterceptor())
            .build();

   public WeatherPresenter(MainContract.ContractView view) {
       mView =view;
   }

    @Override
    public void getDate(String city) {
        Slog.d("getDate: ");
        List<WeatherEntity> weatherEntities =new ArrayList<>();
        // A new Retrofit with the Gson converter and the RxJava2 call adapter is built on every
        // call. The adapter is what lets WeatherService return an Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
       retrofit.create(WeatherService.class)
               .getWeatherForCity(city, Utils.getApiByIMEI(),"metric","zh_cn")
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<WeatherEntity>() {
                   @Override
                   public void onSubscribe(Disposable d) {

                   }

                   @Override
                   public void onNext(WeatherEntity weatherEntity) {
                       weatherEntities.add(weatherEntity);
                   }

                   @Override
                   public void onError(Throwable e) {
                       mView.DateError(e.toString());
                   }

                   @Override
                   public void onComplete() {
                       mView.setDate(weatherEntities);
                   }
               });
    }

    @Override
    public void getDateById(String cityId) {
        Slog.d("getDateById: ");
        List<WeatherEntity> weatherEntities =new ArrayList<>();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        retrofit.create(WeatherService.class)
                .getWeatherForCityId(cityId, Utils.getApiByIMEI(),"metric")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeatherEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WeatherEntity weatherEntity) {
                        weatherEntities.add(weatherEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.DateError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        mView.setDate(weatherEntities);
                    }
                });

    }

    @Override
    public void getCity(String city) {
        // Unlike the other lookups, this one uses StringConverterFactory and a plain enqueued
        // Call. The body is therefore read and parsed by hand below rather than by a Gson
        // converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        WeatherService weatherService=retrofit.create(WeatherService.class);
        Call<ResponseBody> call = weatherService.getCity(city, "metric",Utils.getApiByIMEI());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                 // Retrofit gives a null body() for non-2xx responses. That throws here and is
                 // reported through the generic catch below as DateError.
                 jsonCity=response.body().string();
                 // Drops the first two characters and the last one before parsing: a 10-character
                 // body keeps indices 2 to 8, seven characters in all. A body of length 3 becomes
                 // empty, and a shorter one throws StringIndexOutOfBoundsException, which the
                 // catch below reports.
                 jsonCity=jsonCity.substring(2,jsonCity.length()-1);
                    Slog.d("getCity: dierge  接收到数据   "+jsonCity);
                    Gson gson = new Gson();
                     // Gson returns null for empty input, so an empty trimmed body leaves the view
                     // with no callback at all. Malformed JSON throws JsonSyntaxException into the
                     // second catch.
                     CityEntity cityEntity = gson.fromJson(jsonCity, CityEntity.class);
                   if (cityEntity != null) {
                       Slog.d("getCity:  接收到数据   "+cityEntity.toString());
                       mView.setCity(cityEntity);
                   }
                }catch (IOException e){
                  e.printStackTrace();
                  Slog.d("onResponse:   "+e.toString());
                  mView.DateError(e.toString());
                }catch (Exception e){
                    e.printStackTrace();
                    Slog.d("onResponse: 解析异常  "+e.toString());
                    mView.DateError(e.toString());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mView.DateError(t.toString());

            }
        });
    }
    @Override
    public void getDateByLocation(double lat, double lon) {
        Slog.d("getDateByLocation: ");
        // Exactly 0.0 on either axis counts as no position. For example, lat 0.0 with lon 121.5 is
        // skipped and only logged, and the view hears nothing.
        if (lat!=0.0&&lon!=0.0){
            List<WeatherEntity> weatherEntities =new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofit.create(WeatherService.class)
                    .getWeatherForGps(String.valueOf(lat), String.valueOf(lon),Utils.getApiByIMEI(),"metric","zh_cn")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WeatherEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(WeatherEntity weatherEntity) {
                            weatherEntities.add(weatherEntity);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.DateError(e.toString());
                        }

                        @Override
                        public void onComplete() {
                            mView.setDate(weatherEntities);
                        }
                    });
        }else {
            Slog.d("getAroundWeatherForGps:  经纬度为空！ ");
        }
    }
    @Override
    public void getFutureDateById(String cityId) {
        Slog.d("getFutureDateById: ");
        List<WeatherFutureEntity> weatherEntities =new ArrayList<>();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        retrofit.create(WeatherService.class)
                .getFutureWeatherForCityId(cityId, Utils.getApiByIMEI(),"metric","zh_cn")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeatherFutureEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WeatherFutureEntity weatherEntity) {
                        weatherEntities.add(weatherEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.DateError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        mView.setFutureDate(weatherEntities);
                    }
                });

    }

    @Override
    public void getFutureDate(String city) {
        Slog.d("getFutureDate: ");
        List<WeatherFutureEntity> weatherEntities =new ArrayList<>();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        retrofit.create(WeatherService.class)
                .getFutureWeatherForCity(city, Utils.getApiByIMEI(),"metric","zh_cn")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeatherFutureEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WeatherFutureEntity weatherEntity) {
                        weatherEntities.add(weatherEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.DateError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        mView.setFutureDate(weatherEntities);
                    }
                });
    }
    @Override
    public void getFutureDateByLocation(double lat, double lon) {
        // Same zero-means-missing rule as getDateByLocation, so a request is made only when both
        // coordinates are non-zero.
        if (lat!=0.0&&lon!=0.0){
            List<WeatherFutureEntity> weatherEntities =new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            WeatherService weatherService=retrofit.create(WeatherService.class);
            Slog.d("getFutureDateByLocation:   请求参数   lat "+lat+"   lon "+lon+"  key   ");
            weatherService
                    .getFutureWeatherForGps(String.valueOf(lat), String.valueOf(lon),Utils.getApiByIMEI(),"metric","zh_cn")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WeatherFutureEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(WeatherFutureEntity weatherEntity) {
                            weatherEntities.add(weatherEntity);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.DateError(e.toString());
                        }

                        @Override
                        public void onComplete() {
                            mView.setFutureDate(weatherEntities);
                        }
                    });
        }else {
            Slog.d("getAroundWeatherForGps:  经纬度为空！！！ ");
        }
    }
    @Override
    public void getAroundWeatherForGps(String lat, String lon) {
        Slog.d("getAroundWeatherForGps: ");
        // Only empty strings are rejected. A null lat or lon passes this test, because
        // "".equals(null) is false.
        if (!"".equals(lat)&&!"".equals(lon)){
            List<CityEntity> weatherEntities =new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofit.create(WeatherService.class)
                    .getAroundWeatherForGps(lat, lon,"3",Utils.getApiByIMEI(),"metric")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CityEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CityEntity weatherEntity) {
                            weatherEntities.add(weatherEntity);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.DateError(e.toString());
                        }

                        @Override
                        public void onComplete() {
                            // The adapter emits one body before completing, so index 0 is that
                            // single CityEntity.
                            mView.setCity(weatherEntities.get(0));
                        }
                    });
        }else { Slog.d("getAroundWeatherForGps:  经纬度为空！！！ ");}
    }
    @Override
    public void getCityAddress(List<CityEntity.ListBean> list) {
        new HashMap<>();
       List<CityEntity.ListBean> resultList =new ArrayList<>();
        for (CityEntity.ListBean locBean:list
             ) {

            Slog.d("getCityAddress:   locBean "+locBean.toString());
            // Coordinates become text by string concatenation. A null getCoord() throws here and
            // ends the loop, so the remaining cities get no request.
            String lat=""+locBean.getCoord().getLat();
            String lon=""+locBean.getCoord().getLon();
            if (lat!=""&&lon!=""){
                List<AddressEntity> cityEntities =new ArrayList<>();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("address.server", "https://nominatim.openstreetmap.org"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
                retrofit.create(WeatherService.class)
                        .getCityAddress(lat,lon,"jsonv2")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<AddressEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(AddressEntity weatherEntity) {
                                cityEntities.add(weatherEntity);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure for one city reports DateError but leaves the other
                                // requests running, so the view may receive both errors and
                                // partial lists.
                                mView.DateError(e.toString());
                            }

                            @Override
                            public void onComplete() {

                                for (AddressEntity addressEntity:cityEntities
                                ) {
                                    Slog.d("setCityAddress: ----- 城市请求结果   "+addressEntity.toString());
                                    // locBean is the loop variable captured by this callback, so
                                    // the new name is written onto the caller's own list element.
                                    locBean.setName(addressEntity.getDisplay_name());
                                    // resultList is touched only from main-thread callbacks, so
                                    // these additions from separate requests do not run
                                    // concurrently.
                                    resultList.add(locBean);
                                }
                                mView.setCityAddress(resultList);
                            }
                        });
            }else { Slog.d("getAroundWeatherForGps:  经纬度为空！！！ ");}

        }
    }

    /**
     * Logs traffic for any client it is added to. It writes each request header and the URL at
     * error level, then, when the response has a body, reads it as UTF-8 and logs each line under
     * TAG.
     */
    public class WeatherInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            okhttp3.Response chainProceed = chain.proceed(request);
            // Despite the variable name, these are header names, taken from the request's header
            // multimap.
            Set<String> queryParameterNames = request.headers().toMultimap().keySet();
            for (String name : queryParameterNames) {
                Log.e(TAG, "header: {" + name + " : " + request.headers().toMultimap().get(name) + "}");
            }
            Log.e(TAG, "url: " + request.url().uri().toString());

            ResponseBody responseBody = chainProceed.body();
            if (HttpHeaders.hasBody(chainProceed) && responseBody != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream(), "utf-8"));
                String response = null;
                while ((response = reader.readLine()) != null) {
                    Log.e(TAG, "response: " + response);
                }
                responseBody.string();
            }
            return chainProceed.newBuilder().build();
        }
    }

}
