package com.brabevio.sdk.oversea.core.http.client.parser;

import okhttp3.Response;

/**
 * Turns an HTTP response into a result and keeps the response's status code.
 */
public interface ResponseParser<T> {
    T parseResponse(Response response) throws Exception;

    /**
     * Holds the code of the last response parsed and is 0 before the first parseResponse call.
     */
    int getCode();
}
