/*
 * String keys for three groups of data: login and session fields, role and server details, and
 * user-event payloads such as money spent and items bought. The key text is not always the field
 * name: LOGIN_SESSIONID is "sessid" and LOGIN_TIMESTAMP is "tstamp". Login keys start lowercase
 * ("userId", "token"), while role and server keys start uppercase ("RoleId", "ServerId"), so
 * callers should refer to the fields and not retype the text.
 */
package com.garronex.User;

/**
 * Only static String fields and no methods; each key is read straight from the class.
 */
public class ParamKey
{
	/**
	 * 登录key
	 */
	
	public static String LOGIN_GAMEKEY = "gameKey";
	/**
	 * 渠道标识
	 */
	public static String LOGIN_CHANELKEY = "channelKey";
	/**
	 * 渠道ID
	 */
	public static String LOGIN_CHANNELID="channelId";
	/**
	 * 应用ID
	 */
	public static String LOGIN_APPID="appId";
	/**
	 *版本
	 */
	public static String LOGIN_VERSION="version";
	/**
	 * 用户ID
	 */
	public static String LOGIN_UID="userId";
	/**
	 * 唯一标识
	 */
	public static String LOGIN_UUID = "uuid";
	/**
	 * 登录会话ID
	 */
	public static String LOGIN_SESSIONID="sessid";
	/**
	 * 支付token
	 */
	public static String LOGIN_PAYTOKEN="paytoken";
	/**
	 * 用户名
	 */
	public static String LOGIN_USERNAME="userName";
	
	/**
	 * 游戏角色ＩＤ
	 */
	public static String LOGIN_GAME_UIN="game_uin";
	
	/**
	 * 游戏openid
	 */
	public static String LOGIN_GAME_OPENID="openid";
	/**
	 * 用户类型
	 */
	public static String LOGIN_USERTYPE="userType";

	/**
	 * 登录用户token
	 */
	public static String LOGIN_TOKEN="token";

	/**
	 * 包ID
	 */
	public static String LOGIN_PACKAGEID="packageId";

	/**
	 * 用户帐号
	 */
	public static String LOGIN_ACCOUNT="account";
	
	/**
	 * 时间戳
	 */
	public static String LOGIN_TIMESTAMP="tstamp";

	/**
	 * Last of the login keys, whose values start lowercase; the ROLE_ID group that follows
	 * switches to values starting uppercase, such as "RoleName".
	 */
	public static String LOGIN_SIGN = "sign";
	/**
	 * 角色ID
	 */
	public static String ROLE_ID = "RoleId";

	/**
	 * 角色名称
	 */
	public static String ROLE_NAME = "RoleName";

	/**
	 * 角色等级
	 */
	public static String ROLE_LEVEL = "RoleLevel";

	/**
	 * VIP等级
	 */
	public static String VIP_LEVEL = "VipLevel";

	/**
	 * 服务器ID
	 */
	public static String SERVER_ID = "ServerId";

	/**
	 * 服务器名称
	 */
	public static String SERVER_NAME = "ServerName";

	/**
	 * 区名称
	 */
	public static String ZONE_NAME = "ZoneName";

	/**
	 * 公会
	 */
	public static String UNION_NAME = "UnionName";

	/**
	 * 角色身上的货币
	 */
	public static String ROLE_MONEY = "RoleMoney";

	/**
	 * 角色出生年月
	 */
	public static String ROLE_BIRTHDAY = "RoleBirthday";

	/*****************用户事件***************/

	/**
	 * 消费绑定元宝
	 */
	public static String COST_BINDED_MONEY = "costbindedGold";

	/**
	 * 消费未绑定元宝
	 */
	public static String COST_UNBINDED_MONEY = "costunbindedGold";

	/**
	 * 剩余绑定元宝
	 */
	public static String ROLE_BINDED_MONEY = "bindedGold";

	/**
	 * 用户事件名称
	 */
	public static String EVENT_NAME = "EventName";

	/**
	 * User extend json
	 */
	public static String EXTEND = "Extend";
	
	/**
	 * 订单ID 
	 */
	public static String PAY_ORDER_ID = "PayOrderId";
	
	/**
	 * 用户购买物品名称
	 */
	public static String USER_BUYITEM_NAME = "userBuyItemName";
	
	/**
	 * 用户购买物品数量
	 */
	public static String USER_BUYITEM_NUMBER = "userBuyItemNumber";
}
