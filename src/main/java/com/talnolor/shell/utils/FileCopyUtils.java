/*
 * Copies one asset from the APK to a file path on a background thread and reports the outcome
 * through an optional CallbackListener. The static copy builds an instance, sets the listener and
 * calls exec, which starts a thread running the private copy. That method creates missing parent
 * directories and streams the asset in chunks of at most 1 MiB. It reports true on completion or
 * false on an IOException.
 */
package com.talnolor.shell.utils;

import com.talnolor.shell.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @功能 拷贝assets目录下的文件到指定路径
 */
public class FileCopyUtils {
	private String mStrPath;
	private String mDestPath;
	private CallbackListener mListener;
	
	private static final int MaxFileBuffSize = 1024*1024;
	
	/**
	 * 拷贝assets目录下文件
	 * @param strPath assets目录的文件路径
	 * @param destPath 目标路径
	 * @param listener 回调接口
	 */
	public static void copy(String strPath, String destPath, CallbackListener listener) {
		FileCopyUtils copy = new FileCopyUtils(strPath, destPath);
		copy.setListener(listener);
		copy.exec();
	}
	
	public FileCopyUtils(String strPath, String destPath) {
		mStrPath = strPath;
		mDestPath = destPath;
	}
	
	public void setListener(CallbackListener listener) {
		mListener = listener;
	}
	
	/**
	 * 拷贝文件
	 */
	public void exec() {
		// The listener is called on this new thread, not on the caller's.
		new Thread(new Runnable(){

			@Override
			public void run() {
				copy();
			}
			
		}).start();
	}
	
	/**
	 * 拷贝目录和文件
	 */
	private void copy() {
		try {
			File f = new File(mDestPath);
			String name = f.getName();
			String path = mDestPath;
			// E.g. /sdcard/game/a.dat gives the name a.dat and dirPath /sdcard/game/, which is
			// created before the empty file.
			if (name.contains(".")) { //说明不是目录
				int index = path.lastIndexOf(name);
				String dirPath = path.substring(0, index);
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!f.exists()) {
					f.createNewFile();
				}
			}
			InputStream in = GameApplication.getContext().getResources().getAssets().open(mStrPath);
			FileOutputStream fout = new FileOutputStream(mDestPath); 
			int len = in.available();
			int offset = 0;
			byte[] buff = new byte[MaxFileBuffSize];
			while (offset < len) {
				// For a 2.5 MiB asset the chunks requested are 1 MiB, 1 MiB and 0.5 MiB; offset
				// advances by the bytes actually read.
				int chunkLen = len - offset > MaxFileBuffSize ? MaxFileBuffSize : len - offset;
				int readLen = in.read(buff, 0, chunkLen);
				fout.write(buff, 0, readLen); 
				offset += readLen;
			}
			in.close();
			fout.flush();
			fout.close();
			if (mListener != null) mListener.callBack(true);
		} catch (IOException e) {
			e.printStackTrace();
			if (mListener != null) mListener.callBack(false);
		}
	}
	
	/**
	 * 回调接口
	 */
	public interface CallbackListener {
		public void callBack(boolean success);
	}
}
