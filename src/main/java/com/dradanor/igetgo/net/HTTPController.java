package com.dradanor.igetgo.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradanor.igetgo.utils.Slog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests off the main thread: each reply body reaches the caller's handler as a
 * message with the caller's what and the body text as obj. A failed request sends nothing.
 */
public class HTTPController {

    private static HTTPController instance;
    private OkHttpClient client;

    public static synchronized HTTPController getInstance() {
        if (instance == null) {
            instance = new HTTPController();
        }
        return instance;
    }

    public void open(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    public void getNetworkData(String url, final Handler handler, final int what) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Slog.d("HTTPController 请求失败 " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message.obtain(handler, what, response.body().string()).sendToTarget();
            }
        });
    }
}
