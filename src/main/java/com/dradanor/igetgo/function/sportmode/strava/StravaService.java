package com.dradanor.igetgo.function.sportmode.strava;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Strava's API (https://www.strava.com): tokens and activity uploads.
 */
public interface StravaService {
    /**
     * Trades the refresh token for a new access token; grantType is "refresh_token".
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<TokenRespone> refreshToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                                          @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);

    /**
     * Trades the code of a login for the tokens; grantType is "authorization_code".
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<TokenRespone> getToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                                      @Field("code") String code, @Field("grant_type") String grantType);

    /**
     * Uploads an activity file; authorization is the stored "Bearer ..." token.
     */
    @Multipart
    @POST("api/v3/uploads")
    Observable<ResponseBody> upload(@Header("Authorization") String authorization, @Part MultipartBody.Part file,
                                    @Part("data_type") RequestBody dataType, @Part("name") RequestBody name);
}
