/*
 * Returns a per-install device identifier that is cached in private shared preferences.
 * getDeviceUUID returns the stored value if there is one. Otherwise it tries the telephony device
 * id, then Settings.Secure.ANDROID_ID, and makes a random UUID when the result is empty or equals
 * a known bad value, then stores whatever it chose. obtain returns a new instance on each call,
 * and the synchronized lock belongs to each instance.
 */
package com.ixbetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 该类非线程安全，接口都需要通过synchronized来确保接口调用的时序性
 */
public class DeviceUUID {

    private Context context;

    private DeviceUUID(Context context) {
        this.context = context;
    }

    public static DeviceUUID obtain(Context context) {
        return new DeviceUUID(context);
    }

    public synchronized String getDeviceUUID() {
        SharedPreferences dataPrefs = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        String deviceId = dataPrefs.getString(PREFS_DEVICE_ID, null);
        if (!StringUtil.isEmpty(deviceId)) {
            return deviceId;
        }

        // no stored id yet, try the telephony device id first
        if (StringUtil.isEmpty(deviceId)
                || BROKEN_DEVICE_ID.equals(deviceId)) {
            deviceId = null;
            try {
                // Any exception, such as a refused phone-state permission, leaves deviceId null,
                // so the next source is tried.
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
            } catch (Exception ex) {
            }
        }
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = null;
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
            }
        }
        // A telephony id equal to the bad value skips the ANDROID_ID lookup above, but it is still
        // replaced here by a random UUID.
        if (StringUtil.isEmpty(deviceId) || BROKEN_DEVICE_ID.equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }

        // save it for next time
        dataPrefs.edit().putString(PREFS_DEVICE_ID, deviceId).commit();

        return deviceId;
    }

    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String PREFS_FILE = "device_id.xml";
    private static final String BROKEN_DEVICE_ID = "9774d56d682e549c";
}
