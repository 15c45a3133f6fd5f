package com.brabevio.sdk.oversea.core.http.client;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds the one OkHttpClient the SDK uses and builds form POST requests on it.
 */
public class HttpClientManager {
    private static OkHttpClient client = new OkHttpClient();

    private HttpClientManager() {
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Every later enqueue uses this client, because enqueue reads the static field when it sends.
     */
    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }

    /**
     * A form POST: url, then the params as form fields, then enqueue sends it on the shared
     * client and answers on OkHttp's thread.
     */
    public static class PostRequestBuilder {
        private String url;
        private Map<String, String> params;

        public PostRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostRequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * url and params must both be set first; a null params map throws here before anything is
         * sent.
         */
        public void enqueue(Callback callback) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            // The shared client is read at this point, so a setClient call made before enqueue
            // takes effect for this request.
            client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(callback);
        }
    }
}
