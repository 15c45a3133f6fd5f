/*
 * Holds one install report: the caller's identifiers plus screen metrics and device build strings
 * captured when obtain runs. It turns them into an ordered form parameter list. obtain is the only
 * way to build one, since the constructor is private, and InstalledStat.save reads toHttpParams to
 * form the request body.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixbetro.util.BaseNameValuePair;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class InstalledStatData {

    public String uuid;
    public String gameKey;
    public String qdKey;

    public String packageKey;
    public String oldPackageKey;

    public int installType;

    public int widthPixels;
    public int heightPixels;
    public float density;
    public int densityDPI;

    public String manufacture;
    public String model;
    public String os;

    /**
     * Private, so every instance comes from obtain with the device fields filled.
     */
    private InstalledStatData() {
    }

    /**
     * The list always starts with action=install, then the identifiers, display metrics, device
     * strings, installType and oldPackageKey. Numbers go through String.valueOf, so density 2.0f
     * is sent as "2.0" and densityDPI 320 as "320"; string fields are passed as they stand, null
     * included.
     */
    public List<NameValuePair> toHttpParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BaseNameValuePair("action", "install"));
        params.add(new BaseNameValuePair("uuid", uuid));
        params.add(new BaseNameValuePair("gameKey", gameKey));
        params.add(new BaseNameValuePair("qdKey", qdKey));
        params.add(new BaseNameValuePair("packageKey", packageKey));

        params.add(new BaseNameValuePair("widthPixels", String.valueOf(widthPixels)));
        params.add(new BaseNameValuePair("heightPixels", String.valueOf(heightPixels)));
        params.add(new BaseNameValuePair("density", String.valueOf(density)));
        params.add(new BaseNameValuePair("densityDPI", String.valueOf(densityDPI)));

        params.add(new BaseNameValuePair("manufacture", manufacture));
        params.add(new BaseNameValuePair("model", model));
        params.add(new BaseNameValuePair("os", os));

        params.add(new BaseNameValuePair("installType", String.valueOf(installType)));
        params.add(new BaseNameValuePair("oldPackageKey", oldPackageKey));

        return params;
    }

    public static InstalledStatData obtain(Context context, String uuid, String gameKey, String qdKey, String packageKey, int type, String oldPackageKey) {
        InstalledStatData data = new InstalledStatData();
        data.uuid = uuid;
        data.gameKey = gameKey;
        data.qdKey = qdKey;
        data.packageKey = packageKey;

        // Metrics are read from the given context's resources at call time, so they reflect the
        // display configuration in effect at that moment.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        data.widthPixels = dm.widthPixels;
        data.heightPixels = dm.heightPixels;
        data.density = dm.density;
        data.densityDPI = dm.densityDpi;

        // These Build fields are the platform's manufacturer, model and user-visible OS release
        // strings.
        data.manufacture = Build.MANUFACTURER;
        data.model = Build.MODEL;
        data.os = Build.VERSION.RELEASE;

        data.oldPackageKey = oldPackageKey;
        data.installType = type;
        return data;
    }

}
