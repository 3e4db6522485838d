/*
 * Receives a parsed answer or a failure hint, each with its HTTP status (-1 when no answer came).
 */
package com.landatec.ads.okhttp.callback;

/**
 * HttpHelper parses the answer into T, the type argument given where the callback is created, and
 * calls back on the main thread.
 */
public interface TypedCallback<T> {
    void onSuccess(int statusCode, T data);

    void onFailure(int statusCode, String hint);
}
