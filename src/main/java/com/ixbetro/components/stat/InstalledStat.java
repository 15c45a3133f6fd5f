/*
 * Reports an install event to a stats URL and records locally when the report succeeds, keyed by
 * the game, qd and package key combination. save queues work on QueueExe's default executor,
 * builds an InstalledStatData snapshot there and sends it through HttpConnection. Only an HTTP 200
 * reply marks the combination as saved and stores packageKey as the current version. isSaved and
 * getOldVersion read those marks back from the same private preferences file, so callers can skip
 * repeat reports and learn the last reported package key.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbetro.util.HttpConnection;

public final class InstalledStat {

    private final static String PREFS_FILE = "installed.xml";
    private final static String CUR_VERSION_KEY = "versionKey";
    private final static String INSTALL_TYPE = "installType";

    /**
     * The key is the three keys joined by underscores, e.g. "g1", "q2", "p3" gives "g1_q2_p3"; the
     * result stays false until a save for that exact combination got a 200.
     */
    public static boolean isSaved(Context cxt, String uuid, String gameKey, String qdKey, String packageKey) {
        SharedPreferences sharedPre = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(gameKey + "_" + qdKey + "_" + packageKey, false);
    }

    /**
     * Empty string when no save has succeeded yet.
     */
    public static String getOldVersion(Context cxt) {
        SharedPreferences sharedPre = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sharedPre.getString(CUR_VERSION_KEY, "");
    }

    /**
     * commit writes synchronously and returns whether the value reached storage.
     */
    public static boolean setInstallType(Context cxt, int type) {
        SharedPreferences sharedPre = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sharedPre.edit().putInt(INSTALL_TYPE, type).commit();
    }

    /**
     * Returns 0 when setInstallType was never called.
     */
    public static int getInstallType(Context cxt) {
        SharedPreferences sharedPre = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sharedPre.getInt(INSTALL_TYPE, 0);
    }

    public static void save(final String statUrl, final Context context, final String uuid, final String gameKey, final String qdKey, final String packageKey, final int installType, final String oldPackageKey) {
        QueueExe.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                final InstalledStatData data = InstalledStatData.obtain(context, uuid, gameKey, qdKey, packageKey, installType, oldPackageKey);
                HttpConnection.create(statUrl, data.toHttpParams(), new HttpConnection.CallbackListener() {
                    @Override
                    public void callBack(int code, String msg) {
                        // Any other code leaves both marks unset, so a later save can report the
                        // same combination again.
                        if (code == 200) {
                            SharedPreferences sharedPre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                            String updateKey = gameKey + "_" + qdKey + "_" + packageKey;
                            sharedPre.edit().putBoolean(updateKey, true).commit();
                            sharedPre.edit().putString(CUR_VERSION_KEY, packageKey).commit();
                        }
                    }
                }).exec(false);
            }
        });
    }
}
