/*
 * Hosts a VideoPlayer full screen, playing the file named by the intent extra "file" and closing
 * when touched. It forwards pause and resume to the player so the playback position survives them.
 */
package com.talnolor.shell.videoPlayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class VideoPlayerActivity extends Activity {
	private VideoPlayer mVideoPlayer = null;
	
	public VideoPlayer getPlayer() {
		return mVideoPlayer;
	}
	
	/**
	 * Holds the latest created instance until it is destroyed; it may point to a finishing
	 * activity.
	 */
	private static VideoPlayerActivity mInst;
	public static VideoPlayerActivity getInst() {
		return mInst;
	}
    
	@Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        mInst = this;
        // These window settings must come before new VideoPlayer below, because that constructor
        // calls setContentView and window features must be requested before it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);	//设置无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoPlayer = new VideoPlayer(this);
        Bundle bundel = this.getIntent().getExtras();
        if (bundel != null) {
        	String videoPath = bundel.getString("file");
        	if (videoPath != null) {
        		mVideoPlayer.play(videoPath);
        	}
        }
    }
	
	@Override
    public void onPause() {
		if (mVideoPlayer != null)
			mVideoPlayer.onPause();
	    super.onPause();
	}

    @Override
    public void onResume() {
	    if (mVideoPlayer != null)
	    	mVideoPlayer.onResume();
	    super.onResume();
    }

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced mInst, so it is cleared only while it still
		// refers to this one.
		if (mInst == this)
			mInst = null;
		super.onDestroy();
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first touch, the start of a gesture, stops playback and closes the activity.
		if (!isFinishing()) {
			// stop also notifies IxbetroVideo.onStop; the isFinishing check keeps later events of
			// the same gesture from stopping twice.
			mVideoPlayer.stop();
			finish();
		}
		return super.onTouchEvent(event);
	}
}
