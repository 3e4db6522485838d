/*
 * Sends JSON POST requests through one shared OkHttp client and hands each answer to a
 * TypedCallback on the main thread. The answer is parsed with Gson into the callback's type
 * argument, which send reads by reflection from the callback's class. A network failure reports
 * status -1. A non-2xx answer reports its code and reason phrase. A body that cannot be read or
 * parsed reports the code and the exception message. Every answer is closed once it has been
 * handled.
 */
package com.landatec.ads.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.landatec.ads.okhttp.callback.TypedCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON bodies. The answer is parsed into the callback's type argument, and the callback runs
 * on the main thread: onSuccess for a 2xx answer that parses, onFailure for anything else.
 */
public class HttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created lazily by the synchronized getInstance, so two threads never build two clients.
     */
    private static HttpHelper instance;

    /**
     * A single client lets all requests share one connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * The context tags the call, so that the calls of one view or activity can be told apart.
     */
    public <T> void postJson(Context context, String url, String json, TypedCallback<T> callback) {
        // The tag lets calls be picked out by the Context that sent them. sendJson builds the same
        // request with no tag.
        send(new Request.Builder().url(url).tag(context).post(RequestBody.create(JSON, json)).build(), callback);
    }

    public <T> void sendJson(String url, String json, TypedCallback<T> callback) {
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    private <T> void send(Request request, final TypedCallback<T> callback) {
        // The callback's class must itself declare TypedCallback with a concrete type as its first
        // interface, for example new TypedCallback<BaseResp>() {}, which yields BaseResp. A
        // lambda, or a class that gets TypedCallback through a superclass or a raw type, makes
        // this cast throw before any request is sent.
        final Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0])
                .getActualTypeArguments()[0];
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks that no HTTP answer came. String.valueOf turns a null message into the
                // text "null" instead of passing null.
                post(() -> callback.onFailure(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                try {
                    // The body is read before the status check, so a read error on a failed answer
                    // also ends in the catch below.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // On a non-2xx answer, the hint is the HTTP reason phrase, not the body.
                        post(() -> callback.onFailure(code, response.message()));
                        return;
                    }
                    // Gson parses an empty body to null, which still reaches onSuccess as null
                    // data.
                    T data = gson.fromJson(body, type);
                    post(() -> callback.onSuccess(code, data));
                } catch (IOException | RuntimeException e) {
                    // RuntimeException covers Gson's parse errors, so malformed JSON arrives as
                    // onFailure with the real status code.
                    post(() -> callback.onFailure(code, String.valueOf(e.getMessage())));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        // A new main-looper Handler per post is enough, since no message is ever removed or
        // delayed.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
