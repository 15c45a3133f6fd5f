/*
 * Carries one step report and converts it to form parameters headed by action=step, for
 * StepStat.save to send.
 */
package com.ixbetro.components.stat;

import com.ixbetro.util.BaseNameValuePair;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class StepStatData {
    public String gameKey;
    public String qdKey;
    public String packageKey;
    public String uuid;

    public int step;
    public String resVer; // 资源版本号

    public List<NameValuePair> toHttpParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BaseNameValuePair("action", "step"));
        params.add(new BaseNameValuePair("uuid", uuid));
        params.add(new BaseNameValuePair("gameKey", gameKey));
        params.add(new BaseNameValuePair("qdKey", qdKey));
        params.add(new BaseNameValuePair("packageKey", packageKey));

        // A null resVer is sent as an empty value; the field itself becomes "", so later calls see
        // it too.
        if (resVer == null) {
            resVer = "";
        }

        params.add(new BaseNameValuePair("resVer", resVer));
        params.add(new BaseNameValuePair("step", String.valueOf(step)));
        return params;
    }
}
