/*
 * Event-name strings for role creation, server entry, level-up and spending money.
 */
package com.garronex.User;

public class EventKey
{
	/** 创建角色 */
	public static String CREATE_ROLE = "createRole";

	/** 进入游戏 */
	public static String ENTER_SERVER = "enterServer";

	/** 等级变化 */
	public static String LEVEL_UP = "levelup";

	/** 消费元宝 */
	public static String UserCostMoney= "costMoney";
}
