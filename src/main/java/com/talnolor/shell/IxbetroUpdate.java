/*
 * Drives the in-app update UI around UpdateServiceChecker: a version dialog, a download progress
 * view and a permission list view, each built lazily once and shown through the activity.
 * beginUpdate starts a download and registers listeners, while checkUpdateServices connects to the
 * service and resumes tracking if it is not idle or in error. DownloadListener pushes progress
 * into the progress view or, on an error state, reports it and reopens the version dialog;
 * DownloadFinishListener reopens the dialog when the download completes. The last version, URL and
 * force flag live in static fields so those reopenings reuse them.
 */
package com.talnolor.shell;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixbetro.components.update.UpdateServiceChecker;
import com.talnolor.shell.view.PermissionListView;
import com.talnolor.shell.view.UpdateDownloadView;
import com.talnolor.shell.view.UpdateVersionView;

import java.io.File;
import java.util.concurrent.Callable;

public class IxbetroUpdate {
    private static UpdateVersionView versionView;
    private static UpdateDownloadView progressView;
    private static PermissionListView permissionView;

    /**
     * Single shared instances, so every registerListener call hands the checker the same listener
     * objects.
     */
    private static DownloadListener downloadListener = new DownloadListener();
    private static DownloadFinishListener finishListener = new DownloadFinishListener();

    /**
     * Set by showNewVersionDlg and reused when an error or a finished download reopens the dialog;
     * before the first call they are empty and false.
     */
    private static String strNewVersion = "";
    private static String strUrl = "";

    private static boolean bForceUpdate = false;

    /**
     * Counts a visible progress view as an active download; returns false if the view was never
     * created.
     */
    public static boolean IsDownloading() {
        if (progressView == null)
            return false;
        return progressView.getView().getVisibility() == View.VISIBLE;
    }

    public static void showNewVersionDlg(String newVersion, String url, boolean forceUpdate)
    {
        if (versionView == null)
            versionView = new UpdateVersionView();

        strNewVersion = newVersion;
        strUrl = url;
        bForceUpdate = forceUpdate;

        // The view is configured on the calling thread; only showView is posted to the UI thread.
        versionView.setVersion(IxbetroHelper.getVersion(), newVersion);
        versionView.setUpdateUrl(url);
        versionView.setForceUpdate(bForceUpdate);
        // Falls back to a built-in tip text when Config has no "QQTips" value.
        versionView.setQQTips(Config.instance().getString("QQTips", "如更新失败请联系客服QQ:123456789"));

        IxbetroHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run() {
                IxbetroHelper.getActivity().showView(versionView.getView());
            }
        });
    }

    /**
     * Does nothing, cancelUpdate included, until the dialog has been created once.
     */
    public static void hideNewVersionDlg() {
        if (versionView != null) {
            IxbetroHelper.getActivity().hideView(versionView.getView());
            IxbetroLogin.cancelUpdate();
        }
    }

    public static void showProgressDlg() {
        if (progressView == null)
            progressView = new UpdateDownloadView();

        IxbetroHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run() {
                IxbetroHelper.getActivity().showView(progressView.getView());
            }
        });
    }

    public static void hideProgressDlg() {
        if (progressView != null)
            IxbetroHelper.getActivity().hideView(progressView.getView());
    }

    /**
     * The callback is captured only when the view is first built; callbacks passed on later calls
     * are ignored and the first one stays in use.
     */
    public static void ShowPermissionListView(Callable<Integer> inOnCloseCallback)
    {
        if (permissionView == null)
        {
            permissionView = new PermissionListView(inOnCloseCallback);
        }

        IxbetroHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                IxbetroHelper.getActivity().showView(permissionView.getView());
            }
        });
    }

    public static void HidePermissionListView()
    {
        if (permissionView != null)
        {
            IxbetroHelper.getActivity().hideView(permissionView.getView());
        }
    }

    /** 判断SD卡已经挂载 */
    private static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void installApk()
    {
        // where UpdateHelper downloads it: the app's own folder
        File dir = IxbetroHelper.getActivity().getFilesDir();

        // This file name must match the one passed to beginDownload in beginUpdate.
        File path = new File(dir, "rxxt_install.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
        IxbetroHelper.getActivity().startActivity(intent);
    }

    public static void beginUpdate(String url)
    {
        Log.i("game123","complete beginUpdate beginUpdate beginUpdate");
        // The second argument differs per event: 1 here, 2 in DownloadFinishListener, 3 in
        // onDownloadError.
        IxbetroHelper.appUpdateType(2,1);

        String mainActClass = IxbetroHelper.getActivity().getClass().getName();
        try {
            // The progress view appears only when the checker replies to this request;
            // registerListener then attaches the progress, finish and error listeners. Any
            // exception is only logged with the URL, and no dialog appears.
            UpdateServiceChecker.getInstance().beginDownload(url, "update", mainActClass,
                    "rxxt_install.apk", new UpdateServiceChecker.Listener(){
                        @Override
                        public void onReply() {
                            showProgressDlg();
                        }
                    });
            registerListener();
        }
        catch (Exception e)
        {
            Log.i("IxbetroUpdate", "beginUpdate() :+" + url, e);
        }
    }

    private static void registerListener() {
        Log.i("AppUpdate","----registerListener");
        UpdateServiceChecker.getInstance().checkDownloadProgress(downloadListener, finishListener);
        // One-off state check: if the service already reports an error, the error path runs at
        // once rather than waiting for a progress event.
        UpdateServiceChecker.getInstance().checkServiceState(new UpdateServiceChecker.Listener(){
            @Override
            public void onReply() {
                int state = UpdateServiceChecker.getInstance().getServiceState();
                if (state == UpdateServiceChecker.STATE_ERROR) {
                    onDownloadError();
                }
            }
        });
    }

    /**
     * Reopens the version dialog with the remembered values so the update can be started again.
     */
    private static void onDownloadError() {
        IxbetroHelper.appUpdateType(2,3);
        Toast.makeText(IxbetroHelper.getActivity(), "下载更新出错, 请手动重试!", Toast.LENGTH_SHORT).show();
        showNewVersionDlg(strNewVersion, strUrl, bForceUpdate);
    }

    public static void checkUpdateServices() {
        // The state can only be queried once connect has replied, hence the nesting: connect, then
        // checkServiceState, then onReadyUpdateChecker.
        UpdateServiceChecker.getInstance().connect(GameApplication.getContext(), new UpdateServiceChecker.Listener() {
            @Override
            public void onReply() {
                UpdateServiceChecker.getInstance().checkServiceState(new UpdateServiceChecker.Listener() {
                    @Override
                    public void onReply() {
                        UpdateServiceChecker.getInstance().checkServiceState(null);
                        onReadyUpdateChecker();
                    }
                });
            }
        });
    }

    private static void onReadyUpdateChecker() {
        int state = UpdateServiceChecker.getInstance().getServiceState();
        // Error and idle leave nothing to resume; any other state gets the listeners and the
        // progress view, just as after beginUpdate.
        if (state == UpdateServiceChecker.STATE_ERROR || state==UpdateServiceChecker.STATE_IDLE)
            return ;

        registerListener();
        showProgressDlg();
    }


    static class DownloadFinishListener implements UpdateServiceChecker.Listener {
        @Override
        public void onReply() {
            Log.i("game123","complete DownloadFinishListener DownloadFinishListener DownloadFinishListener");
            IxbetroHelper.appUpdateType(2,2);
            // Reopens the dialog with the remembered version, URL and force flag.
            showNewVersionDlg(strNewVersion, strUrl, bForceUpdate);
        }
    }

    static class DownloadListener implements UpdateServiceChecker.Listener {
        @Override
        public void onReply() {
            // Runs on each progress event: an error state goes to onDownloadError and skips the
            // update; otherwise progress is passed on only if the progress view exists.
            int state = UpdateServiceChecker.getInstance().getServiceState();
            if (state == UpdateServiceChecker.STATE_ERROR) {
                onDownloadError();
                return ;
            }

            if (progressView != null)
                progressView.updateProgress(UpdateServiceChecker.getInstance().getDownloadProgress());
        }
    }
}
