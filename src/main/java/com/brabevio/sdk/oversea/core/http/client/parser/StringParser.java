/*
 * Reads the body as text and records the HTTP status first, so getCode is meaningful only after
 * parseResponse.
 */
package com.brabevio.sdk.oversea.core.http.client.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * The response body as text.
 */
public class StringParser implements ResponseParser<String> {
    private int code;

    @Override
    public String parseResponse(Response response) throws IOException {
        code = response.code();
        // body().string() reads the whole body once and closes it.
        return response.body().string();
    }

    @Override
    public int getCode() {
        return code;
    }
}
