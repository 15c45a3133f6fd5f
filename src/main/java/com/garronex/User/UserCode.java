/*
 * Integer result codes for SDK init, login, logout and account switching, numbered 1 to 10.
 */
package com.garronex.User;

public class UserCode
{
	/**
	 * 初始化成功
	 */
	public static int INIT_SUCCESS = 1;
	
	/**
	 * 初始化失败
	 */
	public static int INIT_FAIL = 2;
	
	/**
	 * 登录成功
	 */
	public static int LOGIN_SUCCESS = 3;
	
	/**
	 * 可以返回游戏页面的登录失败
	 */
	public static int LOGIN_FAIL_RETURN = 4;
	
	/**
	 * 不能返回游戏页面的登录失败
	 */
	public static int LOGIN_FAIL_NOTRETURN = 5;
	
	/**
	 * 用户在登录界面点击返回的退出
	 */
	public static int LOGIN_CANCEL = 6;
	
	/**
	 * 注销成功
	 */
	public static int LOGOUT_SUCCESS = 7;
	
	/**
     * 注销失败
     */
	public static int LOGOUT_FAIL = 8;
	
	public static int ACCOUNTSWITCH_SUCCESS = 9;
	
	public static int ACCOUNTSWITCH_FAIL = 10;

	/**
	 * Shares the value 10 with ACCOUNTSWITCH_FAIL, so a code compared only by value cannot tell
	 * these two apart.
	 */
	public static int OPENSHOP = 10;
}
