/*
 * Serves each start command as one download: the url, file, title and activity extras become an
 * UpdateHelper and an UpdateNotification, and each helper callback updates both the notification
 * and the UpdateServiceChecker singleton. The checker hears onBegun before the download thread
 * starts, and every outcome stops the service by the startId of the request that began it.
 */
package com.ixbetro.components.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads the app update in the app's process, as UpdateServiceChecker.beginDownload asks: the
 * file through UpdateHelper, its progress in an UpdateNotification, and each step reported to
 * UpdateServiceChecker.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final UpdateServiceChecker checker = UpdateServiceChecker.getInstance();
        Class<?> activityClass = null;
        try {
            // A class name that Class.forName cannot find is only logged, and activityClass stays
            // null when it is handed to UpdateNotification.
            activityClass = Class.forName(intent.getStringExtra("activity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        final UpdateNotification notification = new UpdateNotification(this, intent.getStringExtra("title"), activityClass);
        final UpdateHelper helper = new UpdateHelper(this, intent.getStringExtra("url"), intent.getStringExtra("file"));
        helper.setOnDownFileListener(new UpdateHelper.OnDownFileListener() {
            @Override
            public void onProgress(int value) {
                notification.notify(value);
                checker.onProgress(value);
            }

            @Override
            public void onCompleted() {
                notification.close();
                checker.onDownloaded();
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // newer download keeps it running.
                stopSelf(startId);
            }

            @Override
            public void onError(Exception e, String msg) {
                notification.error(msg);
                checker.onError();
                stopSelf(startId);
            }
        });
        notification.start();
        checker.onBegun();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // downFile does blocking network and file work, so it runs on its own thread and
                // not on the main thread that calls onStartCommand.
                helper.downFile();
            }
        }).start();
        // START_NOT_STICKY: if the process is killed, the system does not restart this service, so
        // an interrupted download is not resumed.
        return START_NOT_STICKY;
    }
}
