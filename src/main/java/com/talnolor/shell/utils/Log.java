/*
 * Wraps android.util.Log so each call is dropped unless enable is true.
 */
package com.talnolor.shell.utils;

import com.talnolor.shell.Config;

public class Log {
	/**
	 * Computed once when the class loads: logging is on only if Config.instance() was non-null at
	 * that moment.
	 */
	public static final boolean enable = Config.instance() != null;
	
	public static void d(String tag, String msg) {
		if (!enable) return;
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (!enable) return;
		android.util.Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (!enable) return;
		android.util.Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (!enable) return;
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (!enable) return;
		android.util.Log.w(tag, msg);
	}
}
