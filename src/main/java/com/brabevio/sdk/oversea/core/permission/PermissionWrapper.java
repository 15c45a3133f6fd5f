package com.brabevio.sdk.oversea.core.permission;

/**
 * One Android permission the SDK is asked to request.
 */
public class PermissionWrapper {
    private final String permission;

    /**
     * The Android permission name that is passed to checkSelfPermission and requestPermissions.
     */
    public PermissionWrapper(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
