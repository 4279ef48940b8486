/*
 * Stand-in for KJFrame's KJHttp (not served): real HTTP handed on to OkHttp (GET, form or
 * multipart POST, JSON POST, headers); the callback runs on the main thread.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class KJHttp {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;

    public KJHttp(HttpConfig config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /** Responses are not cached here, so there is nothing to drop. */
    public void removeCache(String url) {
    }

    public void get(String url, HttpCallBack callBack) {
        get(url, new HttpParams(), callBack);
    }

    public void get(String url, HttpParams params, HttpCallBack callBack) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
        }
        send(builder(sb.toString(), params).get().build(), callBack);
    }

    public void post(String url, HttpParams params, HttpCallBack callBack) {
        RequestBody body;
        if (params.fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            body = multipart.build();
        }
        send(builder(url, params).post(body).build(), callBack);
    }

    public void jsonPost(String url, HttpParams params, HttpCallBack callBack) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                params.jsonParams == null ? "" : params.jsonParams);
        send(builder(url, params).post(body).build(), callBack);
    }

    private Request.Builder builder(String url, HttpParams params) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : params.headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder;
    }

    /**
     * Only onSuccess or onFailure is ever called here, whereas KJFrame's KJHttp also calls the
     * callback's onPreStart before a request and onFinish after it.
     */
    private void send(Request request, final HttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(-1, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text = response.body() == null ? "" : response.body().string();
                response.close();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callBack.onSuccess(text);
                        } else {
                            callBack.onFailure(code, text);
                        }
                    }
                });
            }
        });
    }
}
