/*
 * Fetches a list of recharge channels from a server URL taken from the caller's JSON, then hands
 * the channels and some order fields to the platform pay handler as EventArgs. Both entry points
 * work the same way. They parse the input and run an HttpConnection whose listener keeps a
 * status-200 body. They then post a Runnable to the activity's handler that fills the EventArgs
 * and calls SelritraAPI.getPayHandler().onPay. pay stops with a toast when no channel list came
 * back and delivers onPay on the UI thread; openPayWithCustomAmount always calls onPay from the
 * posted Runnable itself.
 */
package com.talnolor.shell;

import android.util.Log;
import android.widget.Toast;

import com.ixbetro.util.HttpConnection;
import com.selritra.api.EventArgs;
import com.selritra.api.SelritraAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxbetroPay
{

    /**
     * data must be a JSON object with a URL-encoded "serverURl"; invalid JSON or a missing key is
     * printed and the method returns with no toast and no onPay call. handler travels on as a
     * decimal string under "Handler", e.g. 7 becomes "7".
     */
    public static void pay(String data, final int handler)
    {
        try {
            final JSONObject dataJson = new JSONObject(data);
            String url = IxbetroHelper.urlDecode(dataJson.getString("serverURl"));
            final RechargeCallbackListener rmListener = new RechargeCallbackListener();
            HttpConnection conn  = HttpConnection.create(url, rmListener);
            conn.exec(false);

            // The listener's text is read as soon as exec returns; it stays "" unless callBack saw
            // status 200, so a failed or non-200 request lands in the no-channel branch below.
            final String json = rmListener.getJson();
            if (json == null || (json != null && "".equals(json)))
            {
                IxbetroHelper.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IxbetroHelper.getActivity(), "没有充值通道", Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
            final EventArgs eventArgs = new EventArgs();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (json != null && !"".equals(json))
                        {
                            Log.e("IxbetroPay", json);
                            // Expects an array of objects; each one adds its channelKey as a key
                            // with its name as value, e.g. [{"channelKey":"k1","name":"N"}] adds
                            // k1 → N.
                            JSONArray array = new JSONArray(json);
                            for (int i = 0; i < array.length(); ++i)
                            {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String channelKey = jsonObject.getString("channelKey");
                                String name = jsonObject.getString("name");
                                eventArgs.addEventData(channelKey, name);
                            }
                        }

                        // Optional order fields are copied only when present; getString also turns
                        // a numeric value such as 6 into "6".
                        if (dataJson.has("heroName")) {
                            eventArgs.addEventData("playerName", dataJson.getString("heroName"));
                        }
                        eventArgs.addEventData("Handler", "" + handler);
                        if (dataJson.has("productName")) {
                            eventArgs.addEventData("productName", dataJson.getString("productName"));
                        }
                        if (dataJson.has("amount")) {
                            eventArgs.addEventData("amount", dataJson.getString("amount"));
                        }
                        if (dataJson.has("yuanbao")) {
                            eventArgs.addEventData("yuanbao", dataJson.getString("yuanbao"));
                        }
                        if (dataJson.has("reward")) {
                            eventArgs.addEventData("reward", dataJson.getString("reward"));
                        }
                        if (dataJson.has("refId")) {
                            eventArgs.addEventData("refId", dataJson.getString("refId"));
                        }
                    } catch (JSONException e) {
                        // A malformed entry stops the filling early, but whatever was already
                        // added is still delivered to onPay below.
                        Log.e("IxbetroPay", e.getMessage(), e);
                    }

                    // onPay runs on the UI thread, one step after the handler Runnable itself.
                    IxbetroHelper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SelritraAPI.getPayHandler().onPay(eventArgs);
                        }
                    });
                }
            };
            IxbetroHelper.getActivity().getHandler().post(runnable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void init(){
    }

	public static void showPayOrder()
	{
	}

    /**
     * Same fetch as pay but with no empty-list check: onPay is still called, with an empty
     * EventArgs when no channels came back, and directly on the handler's thread rather than
     * through runOnUiThread.
     */
    public static void openPayWithCustomAmount(String data)
    {
        try {
            final JSONObject dataJson = new JSONObject(data);
            String url = IxbetroHelper.urlDecode(dataJson.getString("serverURl"));
            final RechargeCallbackListener rmListener = new RechargeCallbackListener();
            HttpConnection conn  = HttpConnection.create(url, rmListener);
            conn.exec(false);

            final String json = rmListener.getJson();
            final EventArgs eventArgs = new EventArgs();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (json != null && !"".equals(json))
                        {
                            Log.e("IxbetroPay", json);
                            JSONArray array = new JSONArray(json);
                            for (int i = 0; i < array.length(); ++i)
                            {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String channelKey = jsonObject.getString("channelKey");
                                String name = jsonObject.getString("name");
                                eventArgs.addEventData(channelKey, name);
                            }

                            // playerName is added only when channels were found; a missing
                            // heroName throws here, is logged, and onPay still runs with the
                            // channels already added.
                            eventArgs.addEventData("playerName", dataJson.getString("heroName"));
                        }
                    } catch (JSONException e) {
                        Log.e("IxbetroPay", e.getMessage(), e);
                    }

                    SelritraAPI.getPayHandler().onPay(eventArgs);
                }
            };
            IxbetroHelper.getActivity().getHandler().post(runnable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the body of a status-200 reply; any other status leaves the initial empty string,
     * which both callers treat as no channels.
     */
    private static class RechargeCallbackListener implements HttpConnection.CallbackListener
    {
        private String json = "";
        @Override
        public void callBack(int statusCode, String response)
        {
            if (statusCode == 200) {
                json = response;
            }
        }

        public String getJson()
        {
            return json;
        }
    }

    public static native void native_contactCustomerService();
}
