/*
 * Wraps Volley's StringRequest for GET and POST, passing each response or error unchanged to a
 * CallBackListener. The image calls are built on the POST path. Their helpers build a form body
 * with one field, "data", whose value is JSON text holding a command and a data object. That
 * object carries the stored username and password plus the image fields. uploadImage reports the
 * reply code with a toast, and getSportImage decodes a returned image for the sport details view.
 * Only the POST path rewrites the host through RequestUrl.server; a GET url is used as given.
 */
package com.dradanor.igetgo.loginAndRegistered.volleyRequest;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportmode.common.SportDetailsContract;
import com.dradanor.igetgo.loginAndRegistered.utils.IGetGoUtils;
import com.dradanor.igetgo.utils.FileUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Description:该类主要存放对String的get和post操作，留给具体的继承使用
 */

public class StringRequestVolley extends BaseVolleyRequest {

    public StringRequestVolley(Context context) {
        super(context);
    }


    /**
     * Volley delivers both callbacks on the main thread by default. The listener is called without
     * a null check.
     */
    public void StringRequstGet(String url,final CallBackListener<String> listener){
        StringRequest request = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
        addRequest(request);

    }

    /**
     * get请求，参数拼接到URL上
     *
     * @param url
     * @param params
     * @param listener
     */
    public void StringRequestGet(String url, Map<String, String> params, final CallBackListener<String> listener) {
        // If params is null, the url is used unchanged, as createGetUrlWithParams returns it as
        // is.
        String urlWithParams = createGetUrlWithParams(url,params);
        StringRequstGet(urlWithParams,listener);
    }

    /**
     * post请求，参数添到请求体中
     *  @param url
     * @param params
     * @param listener
     */
    public void StringRequestPost(String url, final Map<String, String> params, final CallBackListener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, RequestUrl.server(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        }) {
            // Volley form-encodes the returned map into the request body, so each entry becomes
            // one key=value field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        addRequest(request);
    }


    //上传图片
    public static void uploadImage(final Context context, String imgAbsoluteFilePath) {

        StringRequestVolley request = new StringRequestVolley(context);
        // The body sent is
        // data={"command":"store_image","data":{"username":…,"password":…,"image_name":…,"image_data":…}}.
        request.StringRequestPost(RequestUrl.Url, getStoreImageMaps(imgAbsoluteFilePath), new CallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {
                // This splits the reply on double quotes and takes the fourth piece. For
                // {"status":"SI0001",…} the pieces are {, status, :, SI0001, so index 3 is the
                // first key's value. A reply that splits into fewer than four pieces throws
                // ArrayIndexOutOfBoundsException here, and an unlisted code shows nothing.
                switch (response.split("\"")[3]) {
                    //上传成功
                    case "SI0001":
                        Toast.makeText(context,R.string.image_upload_success,Toast.LENGTH_SHORT).show();
                        break;
                    //存储图片失败
                    case "SI0002":
                        Toast.makeText(context, R.string.image_upload_fail,Toast.LENGTH_SHORT).show();
                        break;
                    //已存在同名图片
                    case "SI0003":
                        Toast.makeText(context, R.string.image_upload_fail,Toast.LENGTH_SHORT).show();
                        break;
                    //参数错误，用户名密码错误
                    case "SI0004":
                        Toast.makeText(context, R.string.fragment_sign_up_register_fail,Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the same string as code SI0004.
                Toast.makeText(context, R.string.fragment_sign_up_register_fail,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 将入参转成json格式的字符串放到data标签下
     *
     * @param imgAbsoluteFilePath 图片存储的路径
     */
    private static Map<String, String> getStoreImageMaps(String imgAbsoluteFilePath) {
        Map<String, String> paramsData = new LinkedHashMap<String, String>();
        paramsData.put("username", PreferencesHelper.getInstance().getiGetGoUserName());
        paramsData.put("password", PreferencesHelper.getInstance().getiGetGoPassword());
        // Example: for the path SDPORTRAITPATH + "me.2.png", the SDPORTRAITPATH text is removed
        // and the part before the first dot is kept, giving "me". A dot elsewhere in the remaining
        // path would cut the name there instead.
        paramsData.put("image_name", imgAbsoluteFilePath.replace(FileUtils.SDPORTRAITPATH, "").split("\\.")[0]);
        paramsData.put("image_data", IGetGoUtils.getImageStr(imgAbsoluteFilePath));

        Map<String, Object> mapData = new LinkedHashMap<String, Object>();
        mapData.put(RequestUrl.COMMAND, RequestUrl.STORE_IMAGE);
        mapData.put(RequestUrl.DATA, paramsData);

        // JSONObject wraps the nested map as a nested object, so data becomes a JSON object rather
        // than a quoted string.
        JSONObject jsonObject = new JSONObject(mapData);
        Map<String, String> results = new LinkedHashMap<String, String>();
        // The whole JSON text travels as one form field whose name equals RequestUrl.DATA.
        results.put("data", jsonObject.toString());
        return results;
    }

    /**
     * Builds the same shape as getStoreImageMaps, but with command get_image and no image_data.
     */
    public static Map<String, String> getImageMaps(String imgName) {

        Map<String, String> paramsData = new LinkedHashMap<String, String>();
        paramsData.put("username", PreferencesHelper.getInstance().getiGetGoUserName());
        paramsData.put("password",PreferencesHelper.getInstance().getiGetGoPassword());
        paramsData.put("image_name", imgName);

        Map<String, Object> mapData = new LinkedHashMap<String, Object>();
        mapData.put(RequestUrl.COMMAND, RequestUrl.GET_IMAGE);
        mapData.put(RequestUrl.DATA, paramsData);
        JSONObject jsonObject = new JSONObject(mapData);
        Map<String, String> results = new LinkedHashMap<String, String>();
        results.put("data", jsonObject.toString());
        return results;
    }


    //获取运动时候头像的照片
    public static void getSportImage(Context context, String imgNameFile, final SportDetailsContract.View mSportDetailsView) {

        StringRequestVolley request = new StringRequestVolley(context);
        request.StringRequestPost(RequestUrl.Url, getImageMaps(imgNameFile), new CallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {

                try {
                    // A missing status or payload key makes getString throw, and the catch only
                    // prints the stack trace, so the view is left unchanged. The payload is read
                    // before the status is checked, so a reply of any status that lacks a payload
                    // ends in the catch.
                    JSONObject responseJson = new JSONObject(response);
                    String status = responseJson.getString("status");
                    String payload = responseJson.getString(RequestUrl.PAYLOAD);
                    switch (status) {
                        //接口含有payload
                        case "GI001":
                            if (!TextUtils.isEmpty(payload)) {
                                // Only a GI001 reply with a non-empty payload reaches the view.
                                // The payload text is handed to IGetGoUtils.base64ToBitmap.
                                mSportDetailsView.showImgPortrait(IGetGoUtils.base64ToBitmap(payload));
                            }
                            break;
                        //接口不含有payload
                        case "GI002":
                        case "GI003":
                        case "GI004":
                        case "GI005":
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
