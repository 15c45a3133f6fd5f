/*
 * Mutable holder for the logged-in account. Only userId, token and channelId have setters. The
 * other nine fields have getters only, so nothing in this class changes them from their start
 * value.
 */
package com.garronex.User;

/**
 * The account the SDK logged in; every field starts as "".
 */
public class SophiaSdkUser {

	private String userId = "";
	private String token = "";
	private String userName = "";
	private String sign = "";
	private String sessionId = "";
	private String appId = "";
	private String channelId = "";
	private String openId = "";
	private String timeStamp = "";
	private String userType = "";
	private String account = "";
	private String version = "";

	public String getUserId() {
		return userId;
	}

	/**
	 * Accepts null, after which getUserId returns null rather than an empty string.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	/**
	 * No check is made, so the token can be replaced with null or an empty string.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUserName() {
		return userName;
	}

	public String getSign() {
		return sign;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getUserType() {
		return userType;
	}

	public String getAccount() {
		return account;
	}

	public String getVersion() {
		return version;
	}
}
