/*
 * Reports a numbered progress step for a game, qd and package key combination and remembers the
 * last step the server accepted. save runs on QueueExe's default executor and sends StepStatData
 * through HttpConnection. On HTTP 200 it stores the step in a private preferences file, which
 * getSavedStep reads.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbetro.util.HttpConnection;

public class StepStat {

    private final static String PREFS_FILE = "steps.xml";

    /**
     * The key adds "_step" to the joined keys, e.g. "g1_q2_p3_step"; returns 0 when no step has
     * been accepted yet.
     */
    public static int getSavedStep(Context cxt, String uuid, String gameKey, String qdKey, String packageKey) {
        SharedPreferences sharedPre = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sharedPre.getInt(gameKey + "_" + qdKey + "_" + packageKey + "_step", 0);
    }

    public static void save(final String statUrl, final Context context, final String uuid, final String gameKey, final String qdKey, final String packageKey, final int step, final String resVer) {
        QueueExe.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                StepStatData data = new StepStatData();
                data.gameKey = gameKey;
                data.packageKey = packageKey;
                data.qdKey = qdKey;
                data.resVer = resVer;
                data.step = step;
                data.uuid = uuid;
                HttpConnection.create(statUrl, data.toHttpParams(), new HttpConnection.CallbackListener() {
                    @Override
                    public void callBack(int code, String msg) {
                        if (code == 200) {
                            SharedPreferences sharedPre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                            String updateKey = gameKey + "_" + qdKey + "_" + packageKey + "_step";
                            // Overwrites any earlier value, so a lower step acknowledged later
                            // replaces a higher one.
                            sharedPre.edit().putInt(updateKey, step).commit();
                        }
                    }
                }).exec(false);
            }
        });
    }
}
