/*
 * Retrofit interface for the dial server: a POST that lists dials for given hardware info, LCD and
 * tool version as a DialBean2, and a GET that fetches any file URL as a raw response body.
 */
package com.dradanor.igetgo.function.watchface.service;

import com.dradanor.igetgo.function.watchface.fitcloud.DialBean2;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface DailService {

    /**
     * 获取表盘列表
     */
    @POST("public/dial/list?")
    Observable<DialBean2> getDailList(
            @Query("hardwareInfo") String hardwareInfo
            , @Query("lcd") String lcd
            , @Query("toolVersion") String toolVersion
    );

    /**
     * 下载表盘文件
     */
    @GET
    Observable<ResponseBody> download(@Url String downloadUrl);
}
