package com.talnolor.shell.delegate;

import android.widget.Toast;

import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.IxbetroHelper;

/**
 * Common UI services the shell offers through SelritraAPI: toasts and the waiting view.
 */
public class CommonDelegate {

	public void showToast(final String msg, final int duration) {
		final BaseActivity activity = IxbetroHelper.getActivity();
		// The toast is posted to the UI thread, so this may be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, duration).show();
			}
		});
	}

	/**
	 * Shows the waiting view for timeSec seconds.
	 */
	public void showWaitView(int timeSec) {
		final BaseActivity activity = IxbetroHelper.getActivity();
		// Unlike the toast, this runs on the calling thread; only the hide is delayed through the
		// handler.
		activity.showWaiting();
		activity.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.hideWaiting();
			}
		}, timeSec * 1000L);
	}
}
