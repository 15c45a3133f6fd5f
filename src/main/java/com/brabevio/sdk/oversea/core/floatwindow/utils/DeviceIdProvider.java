package com.brabevio.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Gives the id that one-key login and the common request params send for this device.
 */
public class DeviceIdProvider {
    private Context context;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * ANDROID_ID when the system has one; otherwise a random id made once and kept in the SDK
     * config, so the same device keeps sending the same id.
     */
    public String getDeviceId() {
        // Settings.Secure.getString can return null. isEmpty treats null and "" alike.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // Kept under device_id in tr_sdk_config. Clearing the app's data makes a new id.
            AccountStore store = new AccountStore(context, "tr_sdk_config");
            deviceId = store.getString("device_id", "");
            if (TextUtils.isEmpty(deviceId)) {
                // ANDROID_ID is checked first on every call, so if it becomes available later it
                // wins over the stored id.
                deviceId = UUID.randomUUID().toString();
                store.putString("device_id", deviceId);
            }
        }
        return deviceId;
    }
}
