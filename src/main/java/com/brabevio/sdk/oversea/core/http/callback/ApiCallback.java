/*
 * Turns a raw JSON body into a ResponseDate of ret, data and msg and hands it to the subclass's
 * onSuccess, or hands any error to onFailure. The object and array filters differ only in whether
 * data is read as a JSON object or a JSON array.
 */
package com.brabevio.sdk.oversea.core.http.callback;

import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiCallback {
    private static String TAG = "ApiCallback";

    public abstract void onFailure(Throwable error);

    public abstract void onSuccess(int code, ResponseDate responseDate);

    /**
     * A missing ret becomes 0 and a missing msg an empty string; data that is absent or not an
     * object is passed as "". For {"ret":1,"msg":"ok"}, onSuccess gets ret 1, data "" and msg
     * "ok".
     */
    public void onSuccessFilter(int responseCode, String responseData) {
        LogUtils.d(TAG, "onSuccessFilter  code--->" + responseCode + ",json--->" + responseData);
        try {
            JSONObject json = new JSONObject(responseData);
            JSONObject data = json.optJSONObject("data");
            String jsonData = data == null ? "" : data.toString();
            LogUtils.d("data : -->" + jsonData);
            onSuccess(responseCode, new ResponseDate(json.optInt("ret"), jsonData, json.optString("msg")));
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a JSON object goes to onFailure instead of onSuccess.
            onFailure(e);
        }
    }

    /**
     * Logs the transport or HTTP error and hands it to onFailure.
     */
    public void onFailureFilter(Throwable e) {
        LogUtils.d(TAG, "onFailureFilter  exception--->" + e.toString());
        onFailure(e);
    }

    public void onSuccessArrayFilter(int responseCode, String responseData) {
        LogUtils.d(TAG, "onSuccessFilter  code--->" + responseCode + ",json--->" + responseData);
        try {
            JSONObject json = new JSONObject(responseData);
            // Here a data object yields "", just as a data array does in onSuccessFilter.
            JSONArray data = json.optJSONArray("data");
            String jsonData = data == null ? "" : data.toString();
            LogUtils.d("data : -->" + jsonData);
            onSuccess(responseCode, new ResponseDate(json.optInt("ret"), jsonData, json.optString("msg")));
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(e);
        }
    }
}
