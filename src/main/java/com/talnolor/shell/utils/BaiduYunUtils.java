/*
 * Keeps a bound or not-bound flag for push binding in the app's default SharedPreferences under
 * the key bind_flag. It also defines paired success and failure result codes for push start, stop
 * and tag operations.
 */
package com.talnolor.shell.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 百度云的一些设置
 */
public class BaiduYunUtils {
	
	public static final int PushStart_Success = 1;
	public static final int PushStart_Fail = 2;
	public static final int PushStop_Success = 3;
	public static final int PushStop_Fail = 4;
	public static final int SetTags_Success = 5;
	public static final int SetTags_Fail = 6;
	public static final int RemoveTags_Success = 7;
	public static final int RemoveTags_Fail = 8;
	public static final int ListTags_Success = 9;
	public static final int ListTags_Fail = 10;
	
	public static boolean hasBind(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Only a stored "ok", in any letter case, counts as bound; a missing key falls back to the
		// empty string and yields false.
		if ("ok".equalsIgnoreCase(pref.getString("bind_flag", ""))) {
			return true;
		}
		return false;
	}
	
	public static void setBind(Context context, boolean isBind) {
		String flag = isBind ? "ok" : "not";
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();  
		editor.putString("bind_flag", flag);  
		// commit writes synchronously, so a following hasBind sees the new flag.
		editor.commit();
	}
}
