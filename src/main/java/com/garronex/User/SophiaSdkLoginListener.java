package com.garronex.User;

/**
 * Login, account switch and logout results arrive through this one listener.
 */
public interface SophiaSdkLoginListener {
	/**
	 * 登录成功
	 * @param userInfo 用户信息
	 * @param token token信息
	 */
	void onLoginSuccess(SophiaSdkUser userInfo, String token);
	
	/**
	 * 登陆失败
	 * @param code 错误码
	 * @param desc 错误描述
	 */
	void onLoginFail(int code, String desc);

	/**
	 *  切换帐号回调
	 * @param userInfo 用户信息
	 * @param token token信息
     */

	void onSwitchSuccess(SophiaSdkUser userInfo,String token);
	/**
	 * 注销之后清理AuthData
	 */
	void onLogoutClearAuthData();
   	/**
	 * 注销回调
	 * @param hasUC 是否有UC平台，true 有 false没有
	 */
	void onLogout(boolean hasUC);
	
	
	/**
	 * Share result is delivered here even though it is unrelated to login.
	 */
	void OnFacebookShareSuccess();
}
