package com.dradanor.igetgo.function.firmware.ota.service;

import com.dradanor.igetgo.bean.FirmAuthorization;
import com.dradanor.igetgo.function.firmware.ota.bean.FirmVersionBean;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The OTA server: its time (the access time signed into a check), the version check, and the
 * firmware download by the path the check returned.
 */
public interface OTAService {

    @GET("ota/time")
    Observable<FirmAuthorization> getTime();

    @GET("ota/checkFirm")
    Observable<FirmVersionBean> checkFirm(@Query("version") String version, @Query("type") String type,
                                          @Query("platform") String platform, @Query("resolution") String resolution,
                                          @Query("time") String time, @Query("key") String key,
                                          @Query("copyright") String copyright);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
