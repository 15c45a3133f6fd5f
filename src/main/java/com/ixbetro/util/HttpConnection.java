/*
 * Each instance carries one fixed request: create with a null params list gives a GET, and create
 * with a list gives a form POST. exec runs the request either inline or on a new thread. The
 * listener is called on whichever thread ran the request, so an async caller must move to its own
 * thread before touching UI.
 */
package com.ixbetro.util;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * One HTTP request: a GET, or a form POST when parameters are given. The listener gets the status
 * code and the body, or -1 and the error message when the request fails.
 */
public class HttpConnection {

	public interface CallbackListener {
		void callBack(int statusCode, String response);
	}

	private final String url;
	private final List<? extends NameValuePair> params;
	private final CallbackListener listener;

	private HttpConnection(String url, List<? extends NameValuePair> params, CallbackListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	public static HttpConnection create(String url, CallbackListener listener) {
		return new HttpConnection(url, null, listener);
	}

	public static HttpConnection create(String url, List<? extends NameValuePair> params, CallbackListener listener) {
		return new HttpConnection(url, params, listener);
	}

	/**
	 * @param async false runs the request in the caller's thread, true in a new thread
	 */
	public void exec(boolean async) {
		if (!async) {
			run();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpConnection.this.run();
			}
		}).start();
	}

	private void run() {
		int status;
		String body;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 15 s and each read up to 30 s, and either timeout ends in
			// the catch with status -1.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// An empty list is still not null, so it produces a POST with an empty body.
			if (params != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(formBody().getBytes("UTF-8"));
				out.close();
			}
			status = conn.getResponseCode();
			// For a status of 400 or more the body is in the error stream, and a null error stream
			// becomes an empty body.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			body = in == null ? "" : readAll(in);
			conn.disconnect();
		} catch (Exception e) {
			status = -1;
			// String.valueOf turns an exception with no message into the text "null", so the
			// listener never receives a null body.
			body = String.valueOf(e.getMessage());
		}
		// Without a listener the request is still sent, but its result is dropped.
		if (listener != null) {
			listener.callBack(status, body);
		}
	}

	/**
	 * Joins the pairs as name=value with '&'. For example, (a, "x y") and (b, null) give
	 * "a=x+y&b=", because URLEncoder encodes a space as '+' and a null value is sent as empty.
	 */
	private String formBody() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		// The body is always decoded as UTF-8, whatever charset the response declares.
		return bos.toString("UTF-8");
	}
}
