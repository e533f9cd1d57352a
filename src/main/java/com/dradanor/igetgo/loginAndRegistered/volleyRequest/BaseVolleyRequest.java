/*
 * Base for request helpers. The constructor takes the process-wide Volley queue from GlobalVolley,
 * so every instance shares it. createGetUrlWithParams builds the query string for a GET request. A
 * subclass builds its request and then calls addRequest, and nothing is sent until that call.
 */
package com.dradanor.igetgo.loginAndRegistered.volleyRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

//网络请求的基类
public class BaseVolleyRequest<T> {
    private final static String TAG = "BaseVolleyRequest";
    private RequestQueue mRequestQueue;
    private final static String DEFAULT_PARAMS_ENCODING = "UTF-8";
    private Context mContext;

    public BaseVolleyRequest(Context context) {
        this.mContext = context;
        this.mRequestQueue = GlobalVolley.getInstance(context);
    }

    /**
     * get请求 参数拼接
     *
     * @param url
     * @param params
     * @return
     */
    public String createGetUrlWithParams(String url, Map<String, String> params) {
        if (params != null) {
            StringBuffer sb = new StringBuffer(url);
            if (!url.contains("?")) {
                sb.append("?");
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                sb.append("&");
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(key).append("=");
                try {
                    // Every Java platform must support UTF-8, so this catch is not reached in
                    // practice.
                    sb.append(URLEncoder.encode(value, DEFAULT_PARAMS_ENCODING));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sb.append("&");
            }
            // This drops the "&" after the last pair. With an empty map it drops the "?" or "&"
            // just added, so the url comes back as given.
            if (sb.length() > url.length()) {
                sb.deleteCharAt(sb.length() - 1);
            }
            String newUrl = sb.toString();
            Log.e(TAG, "请求的新地址:" + newUrl);
            return newUrl;
        } else {
            return url;
        }
    }

    /**
     * 添加请求 请求队列。
     *
     * @param request
     */
    public void addRequest(Request request) {
        this.mRequestQueue.add(request);
    }

}
