package com.talnolor.shell;

import android.content.pm.PackageInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.Callable;

/**
 * Static entry points the game and the shell share: the activity, small utilities and the update
 * and permission windows of IxbetroUpdate.
 */
public class IxbetroHelper {

	private static BaseActivity mActivity;

	/**
	 * platformMethodCallback, appUpdateType and getVersion all read mActivity, so init must come
	 * first or they throw NullPointerException.
	 */
	public static void init(BaseActivity activity) {
		mActivity = activity;
	}

	public static BaseActivity getActivity() {
		return mActivity;
	}

	/**
	 * Hands the result of a platform call (type 1: voice playback ended) back to the game.
	 */
	public static void platformMethodCallback(final int type, final String method) {
		// Runs the native call on the UI thread; called from another thread, it is queued and runs
		// after this method returns.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				native_platformMethodCallback(type, method);
			}
		});
	}

	/**
	 * Tells the game how the app update goes: type 1 is the choice (1 auto, 2 manual), type 2 the
	 * download (1 started, 2 finished, 3 failed).
	 */
	public static void appUpdateType(final int type, final int state) {
		// Same threading as platformMethodCallback: the native side always hears the state on the
		// UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				native_appUpdateType(type, state);
			}
		});
	}

	public static String urlDecode(String url) {
		try {
			return URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this fallback to the undecoded input is not
			// expected to run.
			return url;
		}
	}

	public static String getVersion() {
		try {
			PackageInfo pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static void updateClient(String url, String version, boolean force) {
		// Note the argument order: IxbetroUpdate takes version before url.
		IxbetroUpdate.showNewVersionDlg(version, url, force);
	}

	public static void ShowPermissionListView(Callable<Integer> onCloseCallback) {
		IxbetroUpdate.ShowPermissionListView(onCloseCallback);
	}

	public static void HidePermissionListView() {
		IxbetroUpdate.HidePermissionListView();
	}

	private static native void native_platformMethodCallback(int type, String method);

	private static native void native_appUpdateType(int type, int state);
}
