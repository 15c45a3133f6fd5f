/*
 * Implements the platform's ILoginDelegate. login completes the parameter list with game, channel,
 * package and device values, then passes it to IxbetroLogin.LoginSuccess. Server lookups read a
 * server-list JSON set through setSrvListJson, which is parsed lazily into a map keyed by server
 * id.
 */
package com.talnolor.shell.delegate;

import android.annotation.SuppressLint;

import com.ixbetro.util.BaseNameValuePair;
import com.selritra.api.ILoginDelegate;
import com.talnolor.shell.Config;
import com.talnolor.shell.IxbetroDeviceInfo;
import com.talnolor.shell.IxbetroHelper;
import com.talnolor.shell.IxbetroLogin;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class LoginDelegate implements ILoginDelegate {
    private String srvListJson = null;
    /**
     * Built from srvListJson on the first lookup; setting a new list clears it so the next lookup
     * parses again.
     */
    private Map<Integer, JSONObject> serverMap = null;

    public void setSrvListJson(String srvListJson) {
        this.srvListJson = srvListJson;
        serverMap = null; // parsed again from the new list
    }

    @Override
    public void setLoginParams(List<NameValuePair> param) {

    }

    @Override
    public void login(List<NameValuePair> loginParams) {
        login(loginParams, false);
    }

    @Override
    public void login(List<NameValuePair> loginParams, boolean isPay) {
        // A null list skips all additions and reaches LoginSuccess as null.
        if (loginParams != null) {
            boolean hasGameKey = false;
            Iterator<NameValuePair> iter = loginParams.iterator();
            while (iter.hasNext()) {
                NameValuePair pair = iter.next();
                if ("gameKey".equals(pair.getName())) {
                    hasGameKey = true;
                    break;
                }
            }
            // gameKey is added only when absent, but the four entries below are appended on every
            // call, so passing the same list twice adds them twice.
            if (!hasGameKey) {
                loginParams.add(new BaseNameValuePair("gameKey", Config.instance().Game_Key));
            }

            String uuid = IxbetroDeviceInfo.getUUid();
            String pkg = IxbetroHelper.getActivity().getPackageName();

            loginParams.add(new BaseNameValuePair("channelKey", IxbetroHelper.getActivity().GetConfigValue("QD_Key", Config.instance().QD_Key)));
            loginParams.add(new BaseNameValuePair("qdCode1", IxbetroHelper.getActivity().GetConfigValue("QD_Code1", "" + Config.instance().QD_Code1)));
            loginParams.add(new BaseNameValuePair("packageId", pkg));
            loginParams.add(new BaseNameValuePair("uuid", uuid));
        }

        IxbetroLogin.LoginSuccess(loginParams, isPay);
    }

    @Override
    public int getSelectServer() {
        return IxbetroLogin.getSelectServer();
    }

    @Override
    public String getSelectServerParam(int serverId, String param) {
        // Example: with {"serversList":[{"id":3,"name":"A"}]}, (3, "name") gives "A", (4, "name")
        // gives "", and a param missing from the entry throws and also gives "".
        if (serverMap == null)
            parseServers();
        try {
            // no servers, or none with that id
            JSONObject server = serverMap == null ? null : serverMap.get(serverId);
            return server == null ? "" : server.getString(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void platformInitFinish() {

    }

    private void parseServers() {
        try {
            JSONObject json = new JSONObject(srvListJson);
            JSONArray servers = json.getJSONArray("serversList");
            // An empty array leaves serverMap null, so every lookup parses again and returns "". A
            // duplicate id keeps the later entry; an entry without an id stops parsing and keeps
            // the entries before it.
            if (servers.length() > 0)
                serverMap = new HashMap<Integer, JSONObject>();
            for (int i = 0; i < servers.length(); i++) {
                JSONObject server = servers.getJSONObject(i);
                serverMap.put(server.getInt("id"), server);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCurrentPlayerParam(String param) {
        // Returns the native player info string; param is not used.
        return IxbetroLogin.native_getCurrentPlayerInfo();
    }
}
