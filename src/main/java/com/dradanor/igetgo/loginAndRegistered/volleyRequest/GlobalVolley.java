/*
 * Creates one Volley request queue on the first call and returns that same queue afterwards. The
 * context passed to any later call is ignored.
 */
package com.dradanor.igetgo.loginAndRegistered.volleyRequest;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

//设置为单例模式
public class GlobalVolley {
    private static RequestQueue mRequestQueue;

    public static RequestQueue getInstance(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }
}
