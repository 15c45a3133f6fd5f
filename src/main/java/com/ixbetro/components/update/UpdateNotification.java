/*
 * Shows and updates one ongoing download notification built from a custom remote layout, covering
 * progress, errors and removal. The layout and view ids are looked up by name in the host app's
 * resources, so the app must ship ixbetro_update_notification with tvName, tvProcess and
 * pbDownload. Each public method posts its work to a handler on the main looper, so it can be
 * called from a download thread. start should run first; later calls reuse the same id, so each
 * one replaces the shown notification.
 */
package com.ixbetro.components.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

public class UpdateNotification {

    /**
     * One id for every post and for the cancel, so updates replace each other rather than stack.
     */
    private int notificationId = 1237;
    private Notification notification;
    private NotificationManager nm;
    private RemoteViews views;

    private int layoutId; // 布局
    private int tvNameId; // 名称ID
    private int tvProcessId; // 进度文本ID
    private int progressBarId;

    private Context context;
    private NotifyHandler handler;

    private String appLabel;

    public UpdateNotification(Context context, String title, Class<?> cls) {
        this.context = context;

        // getIdentifier returns 0 when a name is not found.
        layoutId = context.getResources().getIdentifier("ixbetro_update_notification", "layout", context.getPackageName());
        tvProcessId = context.getResources().getIdentifier("tvProcess", "id", context.getPackageName());
        progressBarId = context.getResources().getIdentifier("pbDownload", "id", context.getPackageName());
        tvNameId = context.getResources().getIdentifier("tvName", "id", context.getPackageName());

        appLabel = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));

        Log.i("UpdateNotification", context.getPackageName() + "" + layoutId + " " + tvNameId + " " + tvProcessId + " " + progressBarId);

        handler = new NotifyHandler(context);
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = String.format("正在更新:%s", appLabel);
        notification.when = System.currentTimeMillis();

        notification.defaults = Notification.DEFAULT_LIGHTS;
        // FLAG_NO_CLEAR keeps the user from dismissing the notification; only close removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;

        views = new RemoteViews(context.getPackageName(), layoutId);
        notification.contentView = views;

        views.setTextViewText(tvNameId, appLabel);

        try {
            // Tapping opens cls. If building the intent fails, the error is logged and the
            // notification has no tap action.
            Intent intent = new Intent(context, cls);
            notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nm.notify(notificationId, notification);
            }
        });
    }

    public void notify(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // progress is used as given against a maximum of 100, e.g. 42 shows "下载中 42%" and
                // a bar 42 percent full.
                views.setTextViewText(tvProcessId, "下载中 " + progress + "%");
                views.setProgressBar(progressBarId, 100, progress, false);
                notification.contentView = views;
                nm.notify(notificationId, notification);
            }
        });
    }

    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nm.cancel(notificationId);
            }
        });
    }

    public void error(final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Null or empty info gives the generic retry text, with the app label in the
                // toast; otherwise info is placed in front of the retry text.
                if (info == null || info.length() <= 0) {
                    views.setTextViewText(tvProcessId, "下载中断点击重试");
                    Toast.makeText(context.getApplicationContext(), appLabel + "更新中断,请重试", Toast.LENGTH_LONG).show();
                } else {
                    views.setTextViewText(tvProcessId, info + ",下载中断点击重试");
                    Toast.makeText(context.getApplicationContext(), info + ",下载中断,请重试", Toast.LENGTH_LONG).show();
                }

                notification.contentView = views;
                nm.notify(notificationId, notification);
            }
        });
    }

    private class NotifyHandler extends Handler {
        /**
         * Binding to the main looper makes every posted update run on the UI thread, whichever
         * thread called.
         */
        public NotifyHandler(Context context) {
            super(context.getMainLooper());
        }
    }
}
