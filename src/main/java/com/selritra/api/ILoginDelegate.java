package com.selritra.api;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.List;

/**
 * @brief ILoginDelegate
 */
public interface ILoginDelegate {

// -------------------------- OTHER METHODS --------------------------


    /**
     * 设置登陆常用的各项参数
     * @param args 账号id，服务器名称等
     */
    void setLoginParams(final List<NameValuePair> args);

    /**
     * @return 当前用户的gameId，zoneId，appId等信息
     */
    String getCurrentPlayerParam(String spec);

    /**
     * @return 当前选择了哪个服务器
     */
    int getSelectServer();

    /**
     * @param serverId
     * @return 返回选中服务器or其中某一个的某个配置
     */
    String getSelectServerParam(int serverId, String spec);

    /**
     * 平台不需要登陆
     */
    void platformInitFinish();

    /**
     * 用户点击登陆按钮
     * @param args 账号id，服务器名称等
     */
    void login(final List<NameValuePair> args);

    /**
     * 用户点击登陆按钮
     * @param args 账号id，服务器名称等
     * @param is_channel_sdk true-渠道的sdk管理登陆，false-魔方管理登陆
     */
    void login(final List<NameValuePair> args, final boolean is_channel_sdk);
}
