/*
 * Uses one OkHttpClient to send GET requests asynchronously and posts each outcome to a Handler on
 * the main looper. get enqueues the call, and OkHttp's callback thread reads the body. deliver
 * then posts a Runnable that reads the listener field only when it runs, so a listener set just
 * after get still gets the result. A null listener at that moment drops the result silently.
 */
package com.pelbelio.hsc.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//用 OkHttp 在后台线程发送 GET 请求，结果在主线程交给当时设置的监听器
public class OkHttpUtils {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //调用方先 get 再设置监听器，所以在结果到达时才读取
    private volatile OkHttpGetListener listener;

    public interface OkHttpGetListener {
        void success(String json);

        void error(String err);
    }

    public void setOnOkHttpListener(OkHttpGetListener listener) {
        this.listener = listener;
    }

    public void get(String url) {
        Request request = new Request.Builder().get().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on both branches, which frees its
                // connection. The body is read into a String before the close.
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        deliver(true, answer.body().string());
                    } else {
                        // A non-2xx answer reaches error as text such as "HTTP 500", so listeners
                        // never see the body of a failed answer.
                        deliver(false, "HTTP " + answer.code());
                    }
                }
            }
        });
    }

    private void deliver(final boolean success, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OkHttpGetListener current = listener;
                if (current == null) {
                    return;
                }
                if (success) {
                    current.success(text);
                } else {
                    current.error(text);
                }
            }
        });
    }
}
