/*
 * Starts VideoPlayerActivity with the path in the "file" extra, stops and closes the running
 * instance if there is one, and forwards play and stop events to native code.
 */
package com.talnolor.shell;

import android.content.Intent;

import com.talnolor.shell.videoPlayer.VideoPlayerActivity;

public class IxbetroVideo
{
	public static void play(String path)
	{
		Intent intent = new Intent(IxbetroHelper.getActivity(), VideoPlayerActivity.class);
		intent.putExtra("file", path);
		IxbetroHelper.getActivity().startActivity(intent);
	}
	
	public static void stop()
	{
		// Does nothing when getInst() returns null.
		if (VideoPlayerActivity.getInst() != null)
		{
			VideoPlayerActivity.getInst().getPlayer().stop();
			VideoPlayerActivity.getInst().finish();
		}
	}

    public static void onPlay()
    {
        native_onPlay();
    }

    public static void onStop()
    {
        native_onStop();
    }

    private static native void native_onPlay();
    private static native void native_onStop();
}
