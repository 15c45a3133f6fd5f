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

    private InstalledStatData() {
    }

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
        InstalledStatData obj = new InstalledStatData();
        obj.uuid = uuid;
        obj.gameKey = gameKey;
        obj.qdKey = qdKey;
        obj.packageKey = packageKey;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        obj.widthPixels = dm.widthPixels;
        obj.heightPixels = dm.heightPixels;
        obj.density = dm.density;
        obj.densityDPI = dm.densityDpi;

        obj.manufacture = Build.MANUFACTURER;
        obj.model = Build.MODEL;
        obj.os = Build.VERSION.RELEASE;

        obj.oldPackageKey = oldPackageKey;
        obj.installType = type;
        return obj;
    }

}
