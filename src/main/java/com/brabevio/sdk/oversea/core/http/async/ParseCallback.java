/*
 * Adapts OkHttp's Callback: it parses each response with the given ResponseParser and posts either
 * onSuccess or onError to the main thread through one shared Handler. As a result, subclass
 * callbacks run on the main thread, not the network thread.
 */
package com.brabevio.sdk.oversea.core.http.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brabevio.sdk.oversea.core.http.client.parser.ResponseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// Parses the response and delivers the result on the main thread.
public abstract class ParseCallback<T> implements Callback {
    /**
     * Because it is static, all instances share one Handler bound to the main looper, created when
     * the class loads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResponseParser<T> parser;

    public abstract void onError(Throwable error);

    public abstract void onSuccess(int statusCode, T result);

    public ParseCallback(ResponseParser<T> parser) {
        if (parser == null) {
            throw new IllegalArgumentException("Parser can't be null");
        }
        this.parser = parser;
    }

    public void onStart() {
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ParseCallback.this.onError(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            Log.d("okHttpPlus", "onResponse is not successful. detail : " + response.toString());
        }
        try {
            final T result = this.parser.parseResponse(response);
            // Success needs both a 2xx status and a non-null parse result, so a 500 with a
            // parsable body still goes to onError.
            if (response.isSuccessful() && result != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The code passed on is the parser's getCode, not the HTTP status, and it
                        // is read when the runnable runs.
                        ParseCallback.this.onSuccess(ParseCallback.this.parser.getCode(), result);
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error message is just the parser's code as text.
                        ParseCallback.this.onError(new Exception(Integer.toString(ParseCallback.this.parser.getCode())));
                    }
                });
            }
        } catch (Exception ex) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ParseCallback.this.onError(ex);
                }
            });
        }
    }
}
