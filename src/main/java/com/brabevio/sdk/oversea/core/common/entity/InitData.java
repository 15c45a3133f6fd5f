/*
 * Carries the switches and settings of an SDK initialization response. Most feature switches are
 * ints, where 0 means off and 1 means on. URLs, texts, the version update period, the OneStore key
 * and in_permission are strings. The class only stores values: its getters and setters copy them
 * in and out without checks or conversion, and toString renders them for logging.
 */
package com.brabevio.sdk.oversea.core.common.entity;

public class InitData {
    /**
     * An int switch that is never set keeps Java's default of 0, which the field comments define
     * as off; this holds for every int switch below.
     */
    private int is_fan;//是否开启用户反馈功能 0:关闭 1-开启
    private int is_user;//是否开启用户中心功能 0:关闭 1-开启
    private int is_suspension;//是否开启悬浮球功能 0:关闭 1-开启
    private int is_recharge;//是否开启充值功能 0:关闭 1-开启
    private int is_package;//是否开启兑换功能 0:关闭 1-开启
    private int is_customer;//是否开启客服中心功能 0:关闭 1-开启
    private int is_fb;//是否开启Facebook 0:关闭 1-开启
    /**
     * Despite its is_ prefix, this field is a String and stays null until set.
     */
    private String is_fanurl;//用户反馈地址
    private int is_screenshot;//是否开启悬浮球保存屏幕截图功能
    private String game_name;//游戏名（给第三方用的）
    private int v_type;//是否弹出版本更新 0-不弹 1-弹出
    /**
     * The period is kept as text, so any numeric use of it needs parsing first.
     */
    private String v_times;//版本更新周期
    private String v_url;//下载地址跟地址栏跳转地址一致
    private String v_content;//版本更新内容
    private int  notice_show_type;//公告开关 0 不展示 1展示
    private String onestorekey;//onestore的key
    /**
     * Unlike the int switches, this one is a String: compare it against "0" or "1" as text, and
     * expect null rather than "0" when it was never set.
     */
    private String in_permission;//是否取消权限设置，默认不取消，0-不取消 1-取消
    private String back_img;//loading背景图地址
    private int is_google;//是否开启google

    private int limit_level;// 实名制等级，针对游戏登录时候弹出的确认弹窗的等级拦截

    /**
     * A plain accessor. Like every getter and setter in this class, it neither validates nor
     * converts, so callers see exactly the value last set.
     */
    public String getBack_img() {
        return back_img;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getIn_permission() {
        return in_permission;
    }

    public int getIs_customer() {
        return is_customer;
    }

    public int getIs_fan() {
        return is_fan;
    }

    public String getIs_fanurl() {
        return is_fanurl;
    }

    public int getIs_fb() {
        return is_fb;
    }

    public int getIs_google() {
        return is_google;
    }

    public int getIs_package() {
        return is_package;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    public int getIs_screenshot() {
        return is_screenshot;
    }

    public int getIs_suspension() {
        return is_suspension;
    }

    public int getIs_user() {
        return is_user;
    }

    public int getLimit_level() {
        return limit_level;
    }

    public int getNotice_show_type() {
        return notice_show_type;
    }

    public String getOnestorekey() {
        return onestorekey;
    }

    public String getV_content() {
        return v_content;
    }

    public String getV_times() {
        return v_times;
    }

    public int getV_type() {
        return v_type;
    }

    public String getV_url() {
        return v_url;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setIn_permission(String in_permission) {
        this.in_permission = in_permission;
    }

    public void setIs_customer(int is_customer) {
        this.is_customer = is_customer;
    }

    public void setIs_fan(int is_fan) {
        this.is_fan = is_fan;
    }

    public void setIs_fanurl(String is_fanurl) {
        this.is_fanurl = is_fanurl;
    }

    public void setIs_fb(int is_fb) {
        this.is_fb = is_fb;
    }

    public void setIs_google(int is_google) {
        this.is_google = is_google;
    }

    public void setIs_package(int is_package) {
        this.is_package = is_package;
    }

    public void setIs_recharge(int is_recharge) {
        this.is_recharge = is_recharge;
    }

    public void setIs_screenshot(int is_screenshot) {
        this.is_screenshot = is_screenshot;
    }

    public void setIs_suspension(int is_suspension) {
        this.is_suspension = is_suspension;
    }

    public void setIs_user(int is_user) {
        this.is_user = is_user;
    }

    public void setLimit_level(int limit_level) {
        this.limit_level = limit_level;
    }

    public void setNotice_show_type(int notice_show_type) {
        this.notice_show_type = notice_show_type;
    }

    public void setOnestorekey(String onestorekey) {
        this.onestorekey = onestorekey;
    }

    public void setV_content(String v_content) {
        this.v_content = v_content;
    }

    public void setV_times(String v_times) {
        this.v_times = v_times;
    }

    public void setV_type(int v_type) {
        this.v_type = v_type;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

    /**
     * String fields are wrapped in single quotes and int fields are not. An unset game_name
     * therefore prints as game_name='null', while an unset is_fb prints as is_fb=0.
     */
    @Override
    public String toString() {
        return "InitData{" +
                "is_fan=" + is_fan +
                ", is_user=" + is_user +
                ", is_suspension=" + is_suspension +
                ", is_recharge=" + is_recharge +
                ", is_package=" + is_package +
                ", is_customer=" + is_customer +
                ", is_fb=" + is_fb +
                ", is_fanurl='" + is_fanurl + '\'' +
                ", is_screenshot=" + is_screenshot +
                ", game_name='" + game_name + '\'' +
                ", v_type=" + v_type +
                ", v_times='" + v_times + '\'' +
                ", v_url='" + v_url + '\'' +
                ", v_content='" + v_content + '\'' +
                ", notice_show_type=" + notice_show_type +
                ", onestorekey='" + onestorekey + '\'' +
                ", in_permission='" + in_permission + '\'' +
                ", back_img='" + back_img + '\'' +
                ", is_google=" + is_google +
                '}';
    }
}
