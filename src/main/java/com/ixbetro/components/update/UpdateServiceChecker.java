package com.ixbetro.components.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Talks to the app update download (UpdateService, in the app's process) for IxbetroUpdate. The
 * service reports its state and progress here; each reply reaches its listener on the main thread.
 * State 1 is idle, 2 downloading, 3 an error, 4 downloaded.
 */
public class UpdateServiceChecker {

	public static final int STATE_IDLE = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_ERROR = 3;
	public static final int STATE_DOWNLOADED = 4;

	public interface Listener {
		void onReply();
	}

	private static final UpdateServiceChecker INSTANCE = new UpdateServiceChecker();

	public static UpdateServiceChecker getInstance() {
		return INSTANCE;
	}

	/**
	 * The application context, so the singleton does not hold an activity.
	 */
	private Context context;
	private Handler handler;
	private int state = STATE_IDLE;
	private int progress = 0;
	private Listener beginListener, stateListener, progressListener, finishListener;

	/**
	 * Must be called before any other method; it sets the context and the main-thread handler that
	 * replies use.
	 */
	public void connect(Context context, Listener listener) {
		this.context = context.getApplicationContext();
		handler = new Handler(context.getMainLooper());
		reply(listener);
	}

	/** Replies with the state now and when the download fails, until another listener (or null) is set. */
	public void checkServiceState(Listener listener) {
		// Kept until replaced, and replied to only on an error, never on completion.
		stateListener = listener;
		reply(listener);
	}

	public int getServiceState() {
		return state;
	}

	/** Starts the download service; the listener hears when it has begun. */
	public void beginDownload(String url, String title, String activityClass, String fileName, Listener listener) {
		beginListener = listener;
		// Set before the service starts, so getServiceState reads 2 at once.
		state = STATE_DOWNLOADING;
		progress = 0;
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("activity", activityClass);
		intent.putExtra("file", fileName);
		context.startService(intent);
	}

	/** Replies with the progress now and at each step; finishListener hears when the file is complete. */
	public void checkDownloadProgress(Listener progressListener, Listener finishListener) {
		this.progressListener = progressListener;
		this.finishListener = finishListener;
		reply(progressListener);
	}

	public int getDownloadProgress() {
		return progress;
	}

	// reports of UpdateService

	void onBegun() {
		reply(beginListener);
	}

	void onProgress(int value) {
		progress = value;
		reply(progressListener);
	}

	void onDownloaded() {
		state = STATE_DOWNLOADED;
		reply(finishListener);
	}

	void onError() {
		state = STATE_ERROR;
		reply(stateListener);
	}

	/**
	 * Listeners take no arguments; they read getServiceState and getDownloadProgress. Replies run
	 * on the main looper in the order they were posted.
	 */
	private void reply(final Listener listener) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onReply();
			}
		});
	}
}
