package com.garronex.User;

import org.json.JSONObject;

/**
 * Exactly one of the two methods is expected per initialisation.
 */
public interface SophiaSdkInitListener {
	/**
	 * sdk初始化成功
	 * @param result 初始化结果
	 */
	void onInitSuccess(JSONObject result);
	/**
	 * sdk初始化失败
	 * @param code 错误码
	 * @param desc 错误描述
	 */
	void onInitFail(int code, String desc);
}
