/*
 * Gives each SDK flow its own activity request code: toRequestCode adds the constant's offset to
 * one shared base, so LineLogin yields 64306 + 8 = 64314. Because the offsets 0 to 8 are all
 * distinct, so are the nine codes.
 */
package com.brabevio.sdk.oversea.core.callback;

public enum RequestCodeOffset  {
    FBLogin                 (0),
    FBShare                 (1),
    GGLogin                 (2),
    GGIabBilling            (3),
    RequestPermission       (4),
    SettingPermission       (5),
    OneStoreLogin           (6),
    OneStorePay             (7),
    LineLogin              (8);

    private final int offset;

    private static int mCallbackRequestCodeOffset = 64306;

    RequestCodeOffset(int offset) {
        this.offset = offset;
    }

    public int toRequestCode() {
        return mCallbackRequestCodeOffset + offset;
    }
}
