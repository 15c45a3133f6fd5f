/*
 * Shows a full-screen video inside a host activity and reports play and stop to IxbetroVideo. The
 * constructor replaces the activity's content with a layout holding one FullScreenVideoView, and
 * play starts a file by path. onPause and onResume save and restore the position across the
 * activity lifecycle. Both stop and natural completion call IxbetroVideo.onStop.
 */
package com.talnolor.shell.videoPlayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.talnolor.shell.IxbetroVideo;

import java.util.HashMap;

/**
 * 管理视频的播放和暂停
 */
public class VideoPlayer {  
    private FullScreenVideoView mVideoView  = null;
    
    private HashMap<String,Integer> mPathVideoIDMap = null;

    /**
     * Position in milliseconds, recorded by onPause and sought to by onResume; it starts at 0, so
     * an onResume before any onPause seeks to the beginning.
     */
    private int            mStopPosition = 0;  
    
    private Activity        mActivity      = null;


    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			IxbetroVideo.onStop();
		}
	};
	
    public VideoPlayer (Activity activity) {
        mActivity = activity;
        
		ViewGroup.LayoutParams framelayout_params =
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout relLayout  = new RelativeLayout (activity);
		relLayout.setLayoutParams (framelayout_params);
		
        mVideoView = new FullScreenVideoView(activity);
        mVideoView.setOnCompletionListener(mCompletionListener);

        mPathVideoIDMap = new HashMap<String,Integer> ();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(params);
       
        relLayout.addView(mVideoView);
        // setContentView replaces whatever the activity showed before, so the video layout fills
        // the whole window.
        activity.setContentView(relLayout);
    }
    
    private Integer preLoad(String videoPath) {
        // getIdentifier returns 0 when no raw resource has that name, so only a positive id is
        // cached and returned; otherwise the result is null.
        int  videoId = mActivity.getResources().getIdentifier(videoPath, "raw", mActivity.getPackageName());

        if (videoId > 0) {
            mPathVideoIDMap.put(videoPath, Integer.valueOf(videoId));
            return Integer.valueOf(videoId);
        }
		return null;
    }

    public void onResume () {
    	if (mVideoView != null) {
    		// E.g. paused at 12000 ms, the view restarts from 12000 ms.
    		mVideoView.seekTo(mStopPosition);
    		mVideoView.start();
    	}
    }

    public void onPause() {
    	if (mVideoView != null) {
    		mStopPosition = mVideoView.getCurrentPosition();
    		mVideoView.pause();
    	}
    }

    public void play (String videoPath) {
        playVideo(videoPath);
    }

    public void stop () {
    	mVideoView.stopPlayback();
    	IxbetroVideo.onStop();
    }

    private void playVideo(int resId) {
        // Builds an android.resource URI from the package name and the numeric id to play a
        // bundled raw resource.
        mVideoView.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + resId));

        MediaController controller = new MediaController(mActivity);     
        // The controller is attached but hidden, so no playback controls appear on screen.
        controller.setVisibility(View.INVISIBLE);
        mVideoView.setMediaController(controller);
        
        mVideoView.start();
        IxbetroVideo.onPlay();
    }

    private void playVideo(String videoPath) {
        mVideoView.setVideoURI(Uri.parse("file://" + videoPath));
        MediaController controller = new MediaController(mActivity);
        controller.setVisibility(View.INVISIBLE);
        mVideoView.setMediaController(controller);
        
        mVideoView.start();

        IxbetroVideo.onPlay();
    }
}
