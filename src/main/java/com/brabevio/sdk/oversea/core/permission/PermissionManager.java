/*
 * Keeps a process-wide list of permissions that callers add, and asks Android for the ones not yet
 * granted. requestPermissions checks each cached permission against the activity and answers at
 * once when none is missing. Otherwise it stores the callback and starts one system request
 * covering every missing permission. The host activity must forward its permission result to
 * onRequestPermissionsResult, which takes the stored callback, clears it and answers it. A second
 * requestPermissions that reaches the system dialog before the first is answered overwrites the
 * stored callback.
 */
package com.brabevio.sdk.oversea.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.callback.RequestCodeOffset;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the cached permissions: 1005 when all are granted (at once when none is missing), 1006
 * when the user refuses one.
 */
public class PermissionManager {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static PermissionManager instance;

    /**
     * Keeps entries until clearCache: addPermissionWarppers appends without removing duplicates,
     * so a permission added twice and still missing appears twice in the request array.
     */
    private final List<PermissionWrapper> permissionWrappers = new ArrayList<>();
    /**
     * The callback waiting for the system result; null when no request is pending or the last one
     * was already answered.
     */
    private TSdkCallback callback;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        synchronized (PermissionManager.class) {
            if (instance == null) {
                instance = new PermissionManager();
            }
            return instance;
        }
    }

    public void addPermissionWarppers(List<PermissionWrapper> wrappers) {
        permissionWrappers.addAll(wrappers);
    }

    public void clearCache() {
        permissionWrappers.clear();
    }

    public void requestPermissions(Activity activity, TSdkCallback callback) {
        List<String> missing = new ArrayList<>();
        for (PermissionWrapper wrapper : permissionWrappers) {
            if (ContextCompat.checkSelfPermission(activity, wrapper.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(wrapper.getPermission());
            }
        }
        if (missing.isEmpty()) {
            // This immediate answer does not touch a callback that an earlier request left
            // pending.
            callback.onResult(new SDKResult(1005, null, "permissions granted"));
            return;
        }
        // Stored only on the path that shows the system dialog, because only that path gets its
        // answer later.
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]),
                RequestCodeOffset.RequestPermission.toRequestCode());
    }

    /**
     * The activity's permission result; other request codes are not the SDK's and are left alone.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RequestCodeOffset.RequestPermission.toRequestCode() || callback == null) {
            return;
        }
        // Clearing before answering means a repeated result for the same code finds null and
        // returns, so each request is answered once.
        TSdkCallback pending = callback;
        callback = null;
        // An empty result means the request was interrupted, which counts as refused.
        boolean granted = grantResults.length > 0;
        // Every entry must be granted. Example: results [GRANTED, DENIED] start granted as true,
        // keep it true, then turn it false, giving 1006.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            pending.onResult(new SDKResult(1005, null, "permissions granted"));
        } else {
            pending.onResult(new SDKResult(1006, null, "permissions denied"));
        }
    }
}
