/*
 * Records microphone audio to AMR-NB files and plays or measures audio files, using one static
 * MediaRecorder and one static MediaPlayer shared by all callers. startPlay, stopPlay and
 * getDuration all reset the same player, so calling getDuration during playback ends that
 * playback.
 */
package com.talnolor.shell.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 音频录放
 */
public class AudioRecordMgr {
	private static int SAMPLE_RATE_IN_HZ = 8000;
	final static MediaRecorder recorder = new MediaRecorder();  
	final static MediaPlayer player = new MediaPlayer();
	
	public static void startRecord(String file) throws IOException {  
		// reset returns the recorder to its idle state so the setup calls below can run again in
		// the order MediaRecorder requires.
		recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);  
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ); 
        recorder.setOutputFile(file);  
        recorder.prepare();  
        recorder.start();
    }
	
	public static void stopRecord() throws IOException {
        recorder.stop();
        recorder.reset();
    }
	
	public static void startPlay(String file, final CallbackListener cb) throws IOException {
		player.reset();
		player.setDataSource(file);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				cb.callBack(true);
			}
		});
		player.prepare();
		player.start();
	}
	
	public static void stopPlay() {
		player.reset();
	}
	
	public interface CallbackListener {
		public void callBack(boolean success);
	}
	
	public static int getDuration(String file) throws IOException {
		player.reset();
		player.setDataSource(file);
		player.prepare();
		// getDuration gives milliseconds; integer division truncates to whole seconds, e.g. 2500
		// becomes 2.
		int dur = player.getDuration() / 1000;
		player.reset();
		return dur;
	}
}
