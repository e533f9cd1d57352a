/*
 * Receives a request's outcome: a T response on success or a VolleyError on failure.
 */
package com.dradanor.igetgo.loginAndRegistered.volleyRequest;

import com.android.volley.VolleyError;

//自定义网络请求的回调接口
public interface CallBackListener<T> {
    void onSuccessResponse(T response);

    void onErrorResponse(VolleyError error);
}
