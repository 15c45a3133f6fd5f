package com.ixbetro.components.update;

import android.content.Context;

/**
 * Talks to the app update download for IxbetroUpdate. State 1 is idle, 3 an error.
 */
public class UpdateServiceChecker {

	public interface Listenner {
		void onReply();
	}

	private static final UpdateServiceChecker INSTANCE = new UpdateServiceChecker();

	public static UpdateServiceChecker getInstance() {
		return INSTANCE;
	}

	public void connect(Context context, Listenner listener) {
		listener.onReply();
	}

	public void checkServiceState(Listenner listener) {
		if (listener != null) {
			listener.onReply();
		}
	}

	public int getServiceState() {
		return 1;
	}

	public void beginDownload(String url, String title, String activityClass, String fileName, Listenner listener) {
	}

	public void checkDownloadProgress(Listenner progressListener, Listenner finishListener) {
	}

	public int getDownloadProgress() {
		return 0;
	}
}
