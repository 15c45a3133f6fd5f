/*
 * Lazily creates one client that, when created, resets the shared HTTP client's timeouts and then
 * sends form posts through it. Callers fill a param map with addCommonParams, then call post,
 * which signs the map, or postArray, which only trims it. Both log the request and enqueue it. The
 * reply reaches the ApiCallback through the matching wrapper in ApiRequests.
 */
package com.brabevio.sdk.oversea.core.http;

import android.os.Build;
import android.text.TextUtils;

import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.utils.AccountStore;
import com.brabevio.sdk.oversea.core.floatwindow.utils.DeviceIdProvider;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.client.HttpClientManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static ApiClient instance;

    /**
     * Replaces the client held by HttpClientManager with one derived from it that has a 10 s
     * connect timeout and 15 s read and write timeouts. Later requests through that manager use
     * these limits unless the client is replaced again.
     */
    private ApiClient() {
        HttpClientManager.setClient(HttpClientManager.getClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build());
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            return createInstance();
        }
        return instance;
    }

    /**
     * The lock and second null check let only one thread construct the client, and so only one
     * thread reconfigures the shared one.
     */
    private static ApiClient createInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    /**
     * Writes the device and SDK fields into the caller's own map and returns that same map; values
     * already under these keys are overwritten.
     */
    public HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        DeviceIdProvider deviceIdProvider = new DeviceIdProvider(TSdkCore.getInstance().activity);
        params.put("p_id", TSdkCore.getInstance().pid + "");
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        params.put("mobile_model", Build.MODEL.trim());
        params.put("mobile_imei", deviceIdProvider.getDeviceId());
        params.put("mobile_ver", Build.VERSION.INCREMENTAL.trim());
        params.put("mobile_sys", "Android");
        params.put("mobile_sys_ver", Build.VERSION.RELEASE);
        params.put("channel", "Android");
        // A missing or empty stored aid is sent as "0", never as an empty string.
        String mobileAid = new AccountStore("tr_sdk_config").getString("mobile_aid", "");
        if (TextUtils.isEmpty(mobileAid)) {
            params.put("mobile_aid", "0");
        } else {
            params.put("mobile_aid", mobileAid);
        }
        return params;
    }

    public void post(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> hashMap = ApiRequests.signedParams(params);
        ApiRequests.logRequest(url, null, hashMap);
        HttpClientManager.post().url(url).params(hashMap).enqueue(ApiRequests.wrapCallback(apiCallback));
    }

    /**
     * Unlike post, adds no timestamp or sign, and the reply's data field is read as a JSON array.
     */
    public void postArray(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> hashMap = ApiRequests.trimmedParams(params);
        ApiRequests.logRequest(url, null, hashMap);
        HttpClientManager.post().url(url).params(hashMap).enqueue(ApiRequests.wrapArrayCallback(apiCallback));
    }
}
